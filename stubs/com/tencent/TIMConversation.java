// Stand-in for the Tencent IM SDK: a conversation. There is no IM cloud here: sending succeeds
// once the user has signed in, and the message goes to the message listeners registered in this
// process, as the cloud hands a group's messages to its members (the sender's own included).
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        msg.sender = self;
        msg.conversation = this;
        msg.timestamp = System.currentTimeMillis() / 1000;
        // onSuccess runs before this returns and before listeners see the message, where the SDK
        // calls back after its server replies.
        callback.onSuccess(msg);
        TIMManager.getInstance().deliver(msg);
    }

    public void setReadMessage(TIMMessage msg) {
    }
}
