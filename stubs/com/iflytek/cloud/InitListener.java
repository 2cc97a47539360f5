// Stand-in for the iFlytek speech SDK: tells when a speech engine is ready (code 0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
