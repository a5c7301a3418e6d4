package com.valdadex.hospital.im.message;

import java.util.List;

/**
 * The renewal part of an InquiryMessage (its renewInfo JSON): the drug, the days of use and the
 * online prescription or the offline prescription images.
 */
public class RenewInfoBean {
    private String drugName;
    private String drugDay;
    private String onlinePrescription;
    private List<String> prescriptionList;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugDay() {
        return drugDay;
    }

    public void setDrugDay(String drugDay) {
        this.drugDay = drugDay;
    }

    public String getOnlinePrescription() {
        return onlinePrescription;
    }

    public void setOnlinePrescription(String onlinePrescription) {
        this.onlinePrescription = onlinePrescription;
    }

    public List<String> getPrescriptionList() {
        return prescriptionList;
    }

    public void setPrescriptionList(List<String> prescriptionList) {
        this.prescriptionList = prescriptionList;
    }
}
