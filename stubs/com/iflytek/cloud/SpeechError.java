// Stand-in for the iFlytek speech SDK: why dictation failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        // The code lives only inside the message text here.
        super(description + " (" + errorCode + ")");
    }
}
