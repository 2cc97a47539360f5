// Stand-in for xUtils 2 (customised build): the reply of one request (text, or the downloaded
// File) with the flag its RequestParams carried.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;
    private final String requestFlag;

    public ResponseInfo(T result, String requestFlag) {
        this.result = result;
        this.requestFlag = requestFlag;
    }

    public String getRequestFlag() {
        return requestFlag;
    }
}
