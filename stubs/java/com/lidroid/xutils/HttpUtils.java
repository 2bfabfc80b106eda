// Stand-in for xUtils 2.x HttpUtils (not served by any registry): real HTTP over
// HttpURLConnection on a small background pool; callbacks are delivered on the main thread.
// POST sends a UTF-8 form, or multipart/form-data when a File parameter is present; GET puts
// the parameters in the query string. There is no response cache.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each request on a three-thread pool and posts onStart, onLoading, onSuccess and onFailure
 * to the main looper, counting unfinished calls in OWED for owed(). Unlike xUtils, send and
 * download return nothing, so a request cannot be cancelled, and a failed request is never
 * retried.
 */
public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private static Handler mainHandler;
    private static final AtomicInteger OWED = new AtomicInteger();

    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private long cacheExpiry = 60000; // recorded only: this stand-in never caches responses

    public HttpUtils configTimeout(int timeoutMillis) {
        this.connectTimeout = timeoutMillis;
        return this;
    }

    public HttpUtils configSoTimeout(int timeoutMillis) {
        this.readTimeout = timeoutMillis;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        this.cacheExpiry = expiryMillis;
        return this;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final int connectMs = connectTimeout;
        final int readMs = readTimeout;
        notifyStart(callBack);
        OWED.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = connect(method, url, params, connectMs, readMs);
                    if (!checkStatus(conn, callBack)) {
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try {
                        copy(in, bytes, -1, null);
                    } finally {
                        in.close();
                    }
                    postSuccess(callBack, bytes.toString("UTF-8"));
                } catch (Exception e) {
                    postFailure(callBack, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * GETs url into the file target (parent directories are created). autoResume and autoRename
     * are accepted but not implemented: the file is always written afresh under the given name.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final int connectMs = connectTimeout;
        final int readMs = readTimeout;
        notifyStart(callBack);
        OWED.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File file = new File(target);
                boolean writing = false;
                try {
                    conn = connect(HttpMethod.GET, url, null, connectMs, readMs);
                    if (!checkStatus(conn, callBack)) {
                        return;
                    }
                    long total = -1;
                    String length = conn.getHeaderField("Content-Length");
                    if (length != null) {
                        try {
                            total = Long.parseLong(length.trim());
                        } catch (NumberFormatException ignored) {
                            total = -1;
                        }
                    }
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    try {
                        writing = true;
                        OutputStream out = new FileOutputStream(file);
                        try {
                            copy(in, out, total, callBack);
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    postSuccess(callBack, file);
                } catch (Exception e) {
                    if (writing) {
                        file.delete(); // no resume support, so drop the partial file
                    }
                    postFailure(callBack, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection connect(HttpMethod method, String url, RequestParams params,
                                             int connectMs, int readMs) throws IOException {
        boolean post = method == HttpMethod.POST;
        String target = url;
        if (!post && params != null) {
            String query = params.toUrlEncoded();
            if (query.length() > 0) {
                if (target.endsWith("?") || target.endsWith("&")) {
                    target = target + query;
                } else {
                    target = target + (target.indexOf('?') >= 0 ? "&" : "?") + query;
                }
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(connectMs);
        conn.setReadTimeout(readMs);
        conn.setUseCaches(false);
        conn.setRequestMethod(method.name());
        if (post) {
            conn.setDoOutput(true);
            if (params != null && params.hasFile()) {
                String boundary = "----HttpUtilsBoundary" + UUID.randomUUID().toString().replace("-", "");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setFixedLengthStreamingMode(params.multipartLength(boundary));
                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                try {
                    params.writeMultipart(out, boundary);
                } finally {
                    out.close();
                }
            } else {
                byte[] body = (params == null ? "" : params.toUrlEncoded()).getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
        }
        return conn;
    }

    /** True for a 2xx status; otherwise drains the error body, posts onFailure and returns false. */
    private static boolean checkStatus(HttpURLConnection conn, RequestCallBack<?> callBack) throws IOException {
        int code = conn.getResponseCode();
        if (code >= 200 && code < 300) {
            return true;
        }
        InputStream err = conn.getErrorStream();
        if (err != null) {
            try {
                copy(err, new ByteArrayOutputStream(), -1, null);
            } catch (IOException ignored) {
                // the status is what gets reported
            } finally {
                err.close();
            }
        }
        String reason = conn.getResponseMessage();
        String msg = reason == null || reason.length() == 0 ? "HTTP " + code : reason;
        postFailure(callBack, new HttpException(code, msg), msg);
        return false;
    }

    /** Copies in to out; when progress is non-null, posts onLoading at most every 100 ms and at the end. */
    private static void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> progress)
            throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastPost = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            if (progress != null) {
                long now = System.currentTimeMillis();
                if (now - lastPost >= 100) {
                    lastPost = now;
                    postLoading(progress, total, current);
                }
            }
        }
        if (progress != null) {
            postLoading(progress, total < 0 ? current : total, current);
        }
    }

    /** How many calls have yet to deliver their last callback on the main thread. */
    public static int owed() {
        return OWED.get();
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void notifyStart(final RequestCallBack<?> callBack) {
        if (callBack == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
    }

    private static void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only download posts progress here, while it reads the response into the file,
                // and isUploading is always false, whereas xUtils also reports upload progress
                // while sending a request body.
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static <T> void postSuccess(final RequestCallBack<T> callBack, T result) {
        if (callBack == null) {
            OWED.decrementAndGet();
            return;
        }
        final ResponseInfo<T> info = new ResponseInfo<T>(result);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.onSuccess(info);
                } finally {
                    OWED.decrementAndGet();
                }
            }
        });
    }

    private static void postFailure(RequestCallBack<?> callBack, Exception e) {
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        postFailure(callBack, new HttpException(msg, e), msg);
    }

    private static void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        if (callBack == null) {
            OWED.decrementAndGet();
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.onFailure(error, msg);
                } finally {
                    OWED.decrementAndGet();
                }
            }
        });
    }
}
