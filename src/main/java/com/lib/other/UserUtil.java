package com.lib.other;

import android.content.Context;

import com.lib.utils.SPManager;

import io.rong.imkit.RongIM;

/**
 * The signed-in session: the API token, the IM user id (rid) and IM token (rToken) and the login
 * flag, kept in the preferences.
 */
public class UserUtil {

    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_RID = "user_rid";
    private static final String KEY_RTOKEN = "user_rtoken";
    private static final String KEY_LOGIN = "user_login";

    private static final UserUtil INSTANCE = new UserUtil();

    public static UserUtil getInstance() {
        return INSTANCE;
    }

    private UserUtil() {
    }

    public String getToken() {
        return SPManager.sGetString(KEY_TOKEN);
    }

    public void setToken(String token) {
        SPManager.sPutString(KEY_TOKEN, token);
    }

    public void setRid(String rid) {
        SPManager.sPutString(KEY_RID, rid);
    }

    public String getRToken() {
        return SPManager.sGetString(KEY_RTOKEN);
    }

    public void setRToken(String rToken) {
        SPManager.sPutString(KEY_RTOKEN, rToken);
    }

    /**
     * Marks the session as signed in.
     */
    public void login() {
        SPManager.sPutBoolean(KEY_LOGIN, true);
    }

    public boolean isLogin() {
        return SPManager.sGetBoolean(KEY_LOGIN);
    }

    /**
     * Ends the session: forgets token, ids and the login flag and logs the IM out.
     */
    public void outLogin(Context context) {
        SPManager.sRemove(KEY_TOKEN, KEY_RID, KEY_RTOKEN, KEY_LOGIN);
        RongIM.getInstance().logout();
    }
}
