/*
 * Thin typed wrapper over SPManager storage: each getter and setter reads or writes one fixed key,
 * so any caller sees what another stored.
 */
package com.valdadex.hospital.manager;

import com.lib.utils.SPManager;

public class AppPreferenceManager {
    /**
     * These are the stored key names; renaming one leaves values saved under the old name unread.
     */
    private static String HOSPITAL = "doctor_hospital";
    private static String AMAP_CODE = "AMAP_CODE";
    private static String AMAP_LAT = "AMAP_LAT";
    private static String AMAP_LNG = "AMAP_LNG";

    public static String EXISTPATIENT = "SP_EXISTPATIENT";

    private static AppPreferenceManager instance;

    private AppPreferenceManager() {

    }

    /**
     * Lazy creation without locking; the object holds no state of its own, only key lookups.
     */
    public static final AppPreferenceManager getInstance() {
        if (instance == null) {
            instance = new AppPreferenceManager();
        }
        return instance;
    }

    /**
     * Static, unlike the other accessors, so it is called without getInstance.
     */
    public static String getHospital() {
        return SPManager.sGetString(HOSPITAL);
    }

    public static void setHospital(String hospital) {
        SPManager.sPutString(HOSPITAL, hospital);
    }

    public String getAmapCode() {
        return SPManager.sGetString(AMAP_CODE);
    }

    public void setAmapCode(String amapCode) {
        SPManager.sPutString(AMAP_CODE, amapCode);
    }

    public String getAmapLat() {
        return SPManager.sGetString(AMAP_LAT);
    }

    public void setAmapLat(String amapLat) {
        SPManager.sPutString(AMAP_LAT, amapLat);
    }

    public String getAmapLng() {
        return SPManager.sGetString(AMAP_LNG);
    }

    public void setAmapLng(String amapLng) {
        SPManager.sPutString(AMAP_LNG, amapLng);
    }

    public boolean isExistPatient() {
        // Reads false when nothing was ever stored under the key.
        return SPManager.sGetBoolean(EXISTPATIENT, false);
    }

    public void setExistPatient(boolean existPatient) {
        SPManager.sPutBoolean(EXISTPATIENT, existPatient);
    }

}
