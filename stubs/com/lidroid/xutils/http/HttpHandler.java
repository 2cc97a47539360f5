// Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler): one running request. It works on its
// own background thread with HttpURLConnection and hands every callback to the main thread;
// cancel()/pause() stop it (a download keeps the bytes written so far).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpHandler<T> {
    private static final int MAX_REDIRECTS = 5;
    /** Charset of a text reply whose Content-Type names none. */
    private static final String DEFAULT_CHARSET = "UTF-8";
    /** At most one onLoading per second while bytes arrive (xUtils' default rate), plus first and last. */
    private static final long PROGRESS_RATE_NANOS = 1000L * 1000 * 1000;

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final int timeout;
    private final String redirectUrl;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    /**
     * @param target      file to write the reply into, or null for a text reply
     * @param redirectUrl where a redirect answer is sent, or null to follow the server's Location
     */
    public HttpHandler(HttpMethod method, String url, RequestParams params, String target, boolean autoResume,
            int timeout, String redirectUrl, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.timeout = timeout;
        this.redirectUrl = redirectUrl;
        this.callBack = callBack;
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onStart();
                }
            }
        });
        // A new thread per request: nothing here queues requests or limits how many run together.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "HttpUtils_2");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    /** Same as cancel(): the bytes written so far stay in the file. */
    public void pause() {
        cancel();
    }

    @SuppressWarnings("unchecked")
    private void execute() {
        try {
            Object result = target != null ? download() : request();
            String flag = params == null ? new RequestParams().getRequestFlag() : params.getRequestFlag();
            final ResponseInfo<T> info = new ResponseInfo<T>((T) result, flag);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onSuccess(info);
                    }
                }
            });
        } catch (HttpException e) {
            fail(e);
        } catch (IOException | RuntimeException e) {
            fail(new HttpException(e));
        }
    }

    private void fail(final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    private String request() throws IOException, HttpException {
        String query = params == null ? "" : params.toFormString();
        String requestUrl = url;
        byte[] body = null;
        if (method == HttpMethod.POST) {
            body = query.getBytes("UTF-8");
        } else if (query.length() > 0) {
            requestUrl = url + (url.indexOf('?') < 0 ? '?' : '&') + query;
        }
        HttpURLConnection conn = open(requestUrl, body, 0);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return new String(out.toByteArray(), Charset.forName(replyCharset(conn)));
        } finally {
            conn.disconnect();
        }
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long from = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = open(url, null, from);
        try {
            long current = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? from : 0;
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : current + length;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, current > 0);
            try {
                progress(total, current);
                long last = System.nanoTime();
                byte[] buf = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    if (System.nanoTime() - last >= PROGRESS_RATE_NANOS) {
                        progress(total, current);
                        last = System.nanoTime();
                    }
                }
                progress(total, current);
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private void progress(final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    // The upload flag is always false here. A POST body is written in one go with
                    // no progress reports, whereas xUtils can report upload progress with this
                    // flag set to true.
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    /**
     * Connects (POST when body is not null) and fails on a status of 300 or more. A redirect is
     * followed as a GET, to redirectUrl if set, else to the Location the server gives.
     */
    private HttpURLConnection open(String requestUrl, byte[] body, long from) throws IOException, HttpException {
        String location = requestUrl;
        for (int hops = 0; ; hops++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setInstanceFollowRedirects(false);
            if (from > 0) {
                conn.setRequestProperty("Range", "bytes=" + from + "-");
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            String next = redirectUrl != null ? redirectUrl : conn.getHeaderField("Location");
            if (code >= 300 && code < 400 && next != null && hops < MAX_REDIRECTS) {
                conn.disconnect();
                location = new URL(new URL(location), next).toString();
                body = null;
                continue;
            }
            if (code >= 300) {
                String message = code + " " + conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(message);
            }
            return conn;
        }
    }

    private String replyCharset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
