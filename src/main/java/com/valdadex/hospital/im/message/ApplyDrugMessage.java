/*
 * A RongCloud custom message registered under the tag app:ApplyDrugMsg. The byte constructor
 * decodes UTF-8 JSON into eleven fields. encode serialises the object back through fastjson, which
 * reads the getters. Each getter's name gives the same key the constructor reads, so encoding and
 * decoding again restores these fields.
 */
package com.valdadex.hospital.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A patient's request for medicine: the patient, the disease, the description with its images and
 * the liver, kidney, pregnancy and allergy states.
 */
@MessageTag("app:ApplyDrugMsg")
public class ApplyDrugMessage extends MessageContent {
    private String name;
    private String gender;
    private String age;
    private String diseaseName;
    private String content;
    private List<String> images;
    private String liverFunctionStatus;
    private String renalFunctionStatus;
    private String pregnancyStatus;
    private String allergyFunctionStatus;
    private String allergyHistory;

    /**
     * Bytes that are not UTF-8 JSON object text fail in parseObject, so no message is built.
     * getString returns null for a missing key and turns numbers into text, so an age sent as 35
     * is stored as "35".
     */
    public ApplyDrugMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        name = json.getString("name");
        gender = json.getString("gender");
        age = json.getString("age");
        diseaseName = json.getString("diseaseName");
        content = json.getString("content");
        // The array is read back out as its JSON text and parsed again into strings:
        // ["a.jpg","b.jpg"] gives two urls. A missing key leaves the list null, so callers must
        // check before iterating.
        images = JSON.parseArray(json.getString("images"), String.class);
        liverFunctionStatus = json.getString("liverFunctionStatus");
        renalFunctionStatus = json.getString("renalFunctionStatus");
        pregnancyStatus = json.getString("pregnancyStatus");
        allergyFunctionStatus = json.getString("allergyFunctionStatus");
        allergyHistory = json.getString("allergyHistory");
    }

    /**
     * The fields as a JSON object, under their own names.
     */
    @Override
    public byte[] encode() {
        // fastjson builds the JSON from the public getters, so adding a getter also adds a key to
        // the encoded message.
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

    public String getDiseaseName() {
        return diseaseName;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getLiverFunctionStatus() {
        return liverFunctionStatus;
    }

    public String getRenalFunctionStatus() {
        return renalFunctionStatus;
    }

    public String getPregnancyStatus() {
        return pregnancyStatus;
    }

    public String getAllergyFunctionStatus() {
        return allergyFunctionStatus;
    }

    public String getAllergyHistory() {
        return allergyHistory;
    }
}
