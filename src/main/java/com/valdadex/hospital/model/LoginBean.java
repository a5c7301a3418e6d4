/*
 * Carries three login result strings, rcToken, userRcId and token, through plain getters and
 * setters with no checks, so any of them stays null until set.
 */
package com.valdadex.hospital.model;

public class LoginBean {

    /**
     * rcToken : RC_TOKEN_PLACEHOLDER
     * userRcId : USER_RC_ID_PLACEHOLDER
     * token : TOKEN_PLACEHOLDER
     */

    private String rcToken;
    private String userRcId;
    private String token;

    public String getRcToken() {
        return rcToken;
    }

    public void setRcToken(String rcToken) {
        this.rcToken = rcToken;
    }

    public String getUserRcId() {
        return userRcId;
    }

    public void setUserRcId(String userRcId) {
        this.userRcId = userRcId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
