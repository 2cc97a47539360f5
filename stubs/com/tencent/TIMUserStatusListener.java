// Stand-in for the Tencent IM SDK: told when the IM cloud signs the user out (signed in on
// another device). There is no IM cloud here, so that never happens.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();
}
