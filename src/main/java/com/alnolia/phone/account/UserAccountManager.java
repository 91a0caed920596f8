/*
 * Holds VIP info in a map keyed by user.id and guarded by the instance lock, so background tasks
 * and screens can read and save at the same time; getAccountInfo is the same read as getVipInfo.
 */
package com.alnolia.phone.account;

import com.alnolia.phone.data.VipInfo;
import com.alnolia.phone.user.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each signed-in user's account (VIP) information for this run, so screens don't fetch it again.
 */
public class UserAccountManager {
    private static final UserAccountManager instance = new UserAccountManager();
    private final Map<String, VipInfo> vipInfos = new HashMap<String, VipInfo>();

    public static UserAccountManager getInstance() {
        return instance;
    }

    public synchronized VipInfo getVipInfo(User user) {
        // A null user reads as null, and so does a user whose info was never saved.
        return user == null ? null : vipInfos.get(user.id);
    }

    public synchronized void saveVipInfo(User user, VipInfo vipInfo) {
        if (user != null) {
            // A null user saves nothing; saving again for the same id replaces the earlier info.
            vipInfos.put(user.id, vipInfo);
        }
    }

    public VipInfo getAccountInfo(User user) {
        return getVipInfo(user);
    }
}
