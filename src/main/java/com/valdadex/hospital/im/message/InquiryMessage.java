/*
 * Decodes an inquiry message from its UTF-8 JSON payload in the byte constructor and writes it
 * back as JSON in encode. The getters expose the fields to the code that shows the card.
 */
package com.valdadex.hospital.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * An online inquiry: the patient, the inquiry type and text, the images or the renewal (renewInfo,
 * a RenewInfoBean as JSON text), and an extra JSON object with the consultId.
 */
@MessageTag("app:InquiryMsg")
public class InquiryMessage extends MessageContent {
    private String name;
    private String gender;
    private String age;
    private String patientMonths;
    private String patientDays;
    private String typeName;
    private String content;
    private List<String> images;
    private String renewInfo;
    private String extra;

    public InquiryMessage(byte[] data) {
        // Each field is read by its key. A key missing from the payload leaves that field null.
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        name = json.getString("name");
        gender = json.getString("gender");
        age = json.getString("age");
        patientMonths = json.getString("patientMonths");
        patientDays = json.getString("patientDays");
        typeName = json.getString("typeName");
        content = json.getString("content");
        // The images value is taken as JSON text and parsed again as a list of strings. A payload
        // without images gives a null list, not an empty one.
        images = JSON.parseArray(json.getString("images"), String.class);
        renewInfo = json.getString("renewInfo");
        extra = json.getString("extra");
    }

    /**
     * The fields as a JSON object, under their own names.
     */
    @Override
    public byte[] encode() {
        // fastjson writes the object through its public getters, so every field goes out under the
        // key the byte constructor reads back.
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getPatientMonths() {
        return patientMonths;
    }

    public String getPatientDays() {
        return patientDays;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getRenewInfo() {
        return renewInfo;
    }

    public String getExtra() {
        return extra;
    }
}
