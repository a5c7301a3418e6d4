/*
 * Holds doctor and patient counts, each defaulting to 0.
 */
package com.valdadex.hospital.model;

public class UserNumBean {

    /**
     * doctorCount : 6
     * patientCount : 2
     */
    //医生的数量
    private int doctorCount;
    //患者数量
    private int patientCount;

    public int getDoctorCount() {
        return doctorCount;
    }

    /**
     * Returns this so setters chain, for example new
     * UserNumBean().setDoctorCount(6).setPatientCount(2).
     */
    public UserNumBean setDoctorCount(int doctorCount) {
        this.doctorCount = doctorCount;
        return this;
    }

    public int getPatientCount() {
        return patientCount;
    }

    public UserNumBean setPatientCount(int patientCount) {
        this.patientCount = patientCount;
        return this;
    }

}
