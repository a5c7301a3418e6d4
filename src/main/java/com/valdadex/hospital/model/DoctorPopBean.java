package com.valdadex.hospital.model;

/**
 * What DoctorPopWindow shows of the conversation's doctor.
 */
public class DoctorPopBean {
    private String avatar;
    private String name;
    /**
     * Department name.
     */
    private String deps;
    /**
     * The doctor's IM id.
     */
    private String doctorId;
    /**
     * Technical title.
     */
    private String thetitle;
    private String hospital;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeps() {
        return deps;
    }

    public void setDeps(String deps) {
        this.deps = deps;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getThetitle() {
        return thetitle;
    }

    public void setThetitle(String thetitle) {
        this.thetitle = thetitle;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
}
