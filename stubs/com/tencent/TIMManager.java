// Stand-in for the Tencent IM SDK: sign-in, conversations and message listeners. There is no IM
// cloud here: signing in succeeds locally, and the listeners get the messages sent in this process.
package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMUserStatusListener userStatusListener;
    private String loginUser;
    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Does nothing here; the SDK sets itself up with the context.
     */
    public void init(Context context) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callback) {
        // Takes any identifier without checking sdkAppId or userSig, which the SDK verifies with
        // its server.
        loginUser = user.getIdentifier();
        callback.onSuccess();
    }

    public void logout(TIMCallBack callback) {
        loginUser = null;
        conversations.clear();
        callback.onSuccess();
    }

    String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Hands a sent message to every registered listener. */
    void deliver(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<TIMMessage>();
        msgs.add(msg);
        for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(listeners)) {
            listener.onNewMessages(msgs);
        }
    }
}
