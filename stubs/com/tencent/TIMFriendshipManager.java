// Stand-in for the Tencent IM SDK: user profiles, kept in this process (no IM cloud).
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles live in an in-process map, and an empty one is made on first lookup; each callback runs
 * at once on the caller's thread, unlike the Tencent IM SDK, which asks its server.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setNickName(String nickName, TIMCallBack callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        profileOf(self).nickName = nickName == null ? "" : nickName;
        callback.onSuccess();
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        profileOf(self).faceUrl = faceUrl == null ? "" : faceUrl;
        callback.onSuccess();
    }

    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> callback) {
        List<TIMUserProfile> list = new ArrayList<TIMUserProfile>();
        for (String user : users) {
            list.add(profileOf(user));
        }
        callback.onSuccess(list);
    }

    TIMUserProfile profileOf(String user) {
        TIMUserProfile profile = profiles.get(user);
        if (profile == null) {
            profile = new TIMUserProfile(user);
            profiles.put(user, profile);
        }
        return profile;
    }
}
