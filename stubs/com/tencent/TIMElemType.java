// Stand-in for the Tencent IM SDK: kinds of message element.
package com.tencent;

public enum TIMElemType {
    /**
     * Only three kinds here; the SDK has more, such as Image and Sound.
     */
    Text,
    Custom,
    GroupSystem
}
