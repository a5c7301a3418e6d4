package com.valdadex.hospital.model;

/**
 * An appraisal tag the user can check in EvaluateDoctorDialog.
 */
public class TagBean {
    private String title;
    private boolean check;

    public TagBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
