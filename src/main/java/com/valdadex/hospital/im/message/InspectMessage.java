package com.valdadex.hospital.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * An examination (inspectType "1") or laboratory test order, issued by the doctor (source "2") or
 * bought by the patient.
 */
@MessageTag("app:InspectMsg")
public class InspectMessage extends MessageContent {
    private String inspectType;
    private String source;

    public InspectMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        inspectType = json.getString("inspectType");
        source = json.getString("source");
    }

    /**
     * The fields as a JSON object, under their own names.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public String getInspectType() {
        return inspectType;
    }

    public String getSource() {
        return source;
    }
}
