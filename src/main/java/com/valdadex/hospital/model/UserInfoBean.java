/*
 * Holds the signed-in user's profile as plain fields: avatar, nickname, mobile number, and two
 * coded ints for gender and marital status.
 */
package com.valdadex.hospital.model;

/**
 * The signed-in user's profile.
 */
public class UserInfoBean {
    private String avatar;
    private String nickname;
    private String mobile;
    /**
     * 1 man, 2 woman.
     */
    private int gender;
    /**
     * 10 unmarried, 20 married, 90 unstated.
     */
    private int maritalStatus;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns 0 when no gender was set, which is neither of the codes 1 and 2.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns 0 when unset, which is none of the codes 10, 20 and 90, so it cannot be read as
     * unstated.
     */
    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }
}
