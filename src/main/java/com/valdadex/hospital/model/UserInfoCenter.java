/*
 * Holds the current user's info bean in one shared instance, created through a lazily loaded
 * holder class.
 */
package com.valdadex.hospital.model;

public class UserInfoCenter {

    public UserInfoBean mUserInfoBean = new UserInfoBean();

    private static class InfoHolder {
        /**
         * The JVM creates INSTANCE when getInstance first loads the holder class, so no locking is
         * needed.
         */
        private static UserInfoCenter INSTANCE = new UserInfoCenter();
    }

    public static UserInfoCenter getInstance() {
        return InfoHolder.INSTANCE;
    }

    public UserInfoBean getUserInfoBean() {
        return mUserInfoBean;
    }

    /**
     * Replaces the shared bean outright and accepts null.
     */
    public void setUserInfoBean(UserInfoBean userInfoBean) {
        mUserInfoBean = userInfoBean;
    }

}
