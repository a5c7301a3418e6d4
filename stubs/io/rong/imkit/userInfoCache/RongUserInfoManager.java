// Stand-in for the IM kit's user cache (io.rong.imkit.userInfoCache.RongUserInfoManager): the
// profiles that RongIM.refreshUserInfoCache puts in, by user id.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The cached profile, or null when none was put in. */
    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : cache.get(userId);
    }

    public void setUserInfo(UserInfo userInfo) {
        cache.put(userInfo.getUserId(), userInfo);
    }

    public Iterable<UserInfo> getAll() {
        return cache.values();
    }
}
