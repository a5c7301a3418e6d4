package com.valdadex.hospital.model;

/**
 * An IM user's name and avatar (USERINFO), for the IM user cache.
 */
public class ImUserInfo {
    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
