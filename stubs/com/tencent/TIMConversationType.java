// Stand-in for the Tencent IM SDK: kinds of conversation.
package com.tencent;

public enum TIMConversationType {
    /**
     * Only Group here; the SDK also has C2C and System.
     */
    Group
}
