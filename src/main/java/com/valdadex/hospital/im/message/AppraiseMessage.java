/*
 * A RongCloud custom message registered under the tag app:AppraiseMsg. The byte constructor reads
 * level, content and tags from UTF-8 JSON. encode writes them back through the getters under the
 * same keys.
 */
package com.valdadex.hospital.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The patient's evaluation of the service: its level, text and tags.
 */
@MessageTag("app:AppraiseMsg")
public class AppraiseMessage extends MessageContent {
    private String level;
    private String content;
    private List<String> tags;

    public AppraiseMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        // A level sent as a number is kept as text: 5 becomes "5".
        level = json.getString("level");
        content = json.getString("content");
        // tags is parsed again from the array's JSON text. When the key is missing, the list is
        // null rather than empty.
        tags = JSON.parseArray(json.getString("tags"), String.class);
    }

    /**
     * The fields as a JSON object, under their own names.
     */
    @Override
    public byte[] encode() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public List<String> getTags() {
        return tags;
    }
}
