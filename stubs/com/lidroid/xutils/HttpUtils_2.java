// Stand-in for xUtils 2 (customised build, com.lidroid.xutils): the HTTP client the app sends every
// request through. Requests really go over HttpURLConnection on a background thread; replies reach
// the RequestCallBack on the main thread (see http.HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.NoHttpRedirectHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpUtils_2 {
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final int timeout;
    private String redirectUrl;

    public HttpUtils_2() {
        this(DEFAULT_TIMEOUT);
    }

    /** @param connTimeout connect and read timeout in ms */
    public HttpUtils_2(int connTimeout) {
        this.timeout = connTimeout;
    }

    /**
     * Expiry of cached GET replies. This stand-in keeps no reply cache: every request asks the
     * server, so the value is only accepted.
     */
    public HttpUtils_2 configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /** A redirect answer sends the request (as a GET) to the handler's address instead of the Location given. */
    public HttpUtils_2 configHttpRedirectHandler(NoHttpRedirectHandler handler) {
        this.redirectUrl = handler == null ? null : handler.getDirectUrl();
        return this;
    }

    /** GET sends params as query string, POST as a form-urlencoded body; the reply is text. */
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        // Each request gets its own new thread, with no limit on how many run at once and no
        // priority, unlike the shared pool of three threads in xUtils.
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, false,
                timeout, redirectUrl, callBack);
        handler.start();
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return download(url, target, autoResume, false, callBack);
    }

    /**
     * Writes the reply of a GET on url into target (parent folders are made).
     *
     * @param autoResume if target already holds bytes, asks only for the rest and appends them
     * @param autoRename renaming after the server's file name: every caller passes false, so the
     *                   file always keeps the name given
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(HttpMethod.GET, url, null, target, autoResume,
                timeout, redirectUrl, callBack);
        handler.start();
        return handler;
    }
}
