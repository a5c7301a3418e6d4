/*
 * Holds one boolean, whether the patient already exists, with a getter and a setter.
 */
package com.valdadex.hospital.model;

public class ExistPatientBean {


    /**
     * isExistPatient : true
     */

    private boolean isExistPatient;

    public boolean isExistPatient() {
        return isExistPatient;
    }

    public void setExistPatient(boolean existPatient) {
        isExistPatient = existPatient;
    }
}
