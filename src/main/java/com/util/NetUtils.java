/*
 * Singleton HTTP GET client: each requestGet starts a new thread that builds the query string,
 * reads the full body as UTF-8 and posts the body or the exception back to the main looper, so
 * callbacks may touch views. Only status 200 counts as success, and connect and read each time out
 * after ten seconds.
 */
package com.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {

    private static final NetUtils INSTANCE = new NetUtils();

    public interface NetRequestCallback {
        void onRequestSuccess(String response);

        void onRequestFailure(Exception e);
    }

    public static NetUtils getInstance() {
        return INSTANCE;
    }

    /** 在子线程发送 GET 请求，回调在主线程执行 */
    public void requestGet(final String url, final Map<String, String> params, final NetRequestCallback callback) {
        // Built on the caller's thread but bound to the main looper, so any thread may call
        // requestGet.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = get(url, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRequestSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRequestFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private String get(String url, Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        // The first pair gets '?' and later ones '&', in the map's iteration order, so {order=a b}
        // on .../result gives .../result?order=a+b.
        char sep = '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values go out empty, e.g. order=.
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // disconnect runs on the error path too, releasing the connection either way.
            conn.disconnect();
        }
    }
}
