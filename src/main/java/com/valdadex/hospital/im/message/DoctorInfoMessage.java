/*
 * A RongCloud custom message registered under the tag app:DoctorInfoMsg. The byte constructor
 * reads seven string fields from UTF-8 JSON. encode serialises them back through the getters,
 * under the same keys the constructor reads, so an encoded card decodes into the same values.
 */
package com.valdadex.hospital.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A recommended doctor's card.
 */
@MessageTag("app:DoctorInfoMsg")
public class DoctorInfoMessage extends MessageContent {
    /**
     * Kept as text; getString turns a numeric id such as 1024 into "1024".
     */
    private String doctorId;
    private String name;
    private String avatar;
    private String technicalTitles;
    private String deptName;
    private String hospitalName;
    private String speciality;

    /**
     * getString returns null for each key that is missing, so a partial card still builds, and its
     * getters return null for the absent fields.
     */
    public DoctorInfoMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        doctorId = json.getString("doctorId");
        name = json.getString("name");
        avatar = json.getString("avatar");
        technicalTitles = json.getString("technicalTitles");
        deptName = json.getString("deptName");
        hospitalName = json.getString("hospitalName");
        speciality = json.getString("speciality");
    }

    /**
     * The fields as a JSON object, under their own names.
     */
    @Override
    public byte[] encode() {
        // fastjson reads the getters, so renaming one also renames its key and breaks decoding by
        // the constructor above.
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTechnicalTitles() {
        return technicalTitles;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getSpeciality() {
        return speciality;
    }
}
