package com.valdadex.hospital.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A report of the kind subType names (1 prescription, 2 doctor's summary, 3 outpatient record, 4
 * self-check result, 5 admission request) and its time.
 */
@MessageTag("app:UnifyReportMsg")
public class UnifyReportMessage extends MessageContent {
    private String subType;
    private String time;

    public UnifyReportMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        subType = json.getString("subType");
        time = json.getString("time");
    }

    /**
     * The fields as a JSON object, under their own names.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public String getSubType() {
        return subType;
    }

    public String getTime() {
        return time;
    }
}
