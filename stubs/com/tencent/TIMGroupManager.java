// Stand-in for the Tencent IM SDK: groups. There is no IM cloud here: the groups live in this
// process, so a group's members are the signed-in user once it has created or joined the group.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void createAVChatroomGroup(String name, TIMValueCallBack<String> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        String groupId = "@TGS#" + Long.toString(System.currentTimeMillis(), 36);
        membersOf(groupId).add(self);
        callback.onSuccess(groupId);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        // Joining an id never created makes a new group here, where the SDK reports an error.
        membersOf(groupId).add(self);
        callback.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        membersOf(groupId).remove(TIMManager.getInstance().getLoginUser());
        callback.onSuccess();
    }

    public void deleteGroup(String groupId, TIMCallBack callback) {
        // No delete notice reaches the members here, unlike the SDK.
        members.remove(groupId);
        callback.onSuccess();
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        List<TIMGroupMemberInfo> list = new ArrayList<TIMGroupMemberInfo>();
        for (String user : membersOf(groupId)) {
            list.add(new TIMGroupMemberInfo(user));
        }
        callback.onSuccess(list);
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        List<TIMGroupDetailInfo> list = new ArrayList<TIMGroupDetailInfo>();
        for (String groupId : groupIds) {
            if (members.containsKey(groupId)) {
                list.add(new TIMGroupDetailInfo());
            }
        }
        callback.onSuccess(list);
    }

    private Set<String> membersOf(String groupId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            members.put(groupId, set);
        }
        return set;
    }
}
