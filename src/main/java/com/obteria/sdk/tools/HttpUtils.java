package com.obteria.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * SDK 与服务端的通讯：POST JSON，回调在主线程
 */
public class HttpUtils {
    public static final String HOST = "http://sdk.example";

    public interface HttpSingleListener {
        void onSuccess(String json);

        /** errorCode: http 状态码，无法连接为 -1 */
        void onFailed(int errorCode);
    }

    public static void post(final String path, final JSONObject params, final HttpSingleListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    code = conn.getResponseCode();
                    if (code == 200) {
                        body = read(conn.getInputStream());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtils.d("http " + path + ":" + e);
                }
                LogUtils.d("http " + path + " " + code + ":" + body);
                final int errorCode = code;
                final String json = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (json != null) {
                            listener.onSuccess(json);
                        } else {
                            listener.onFailed(errorCode);
                        }
                    }
                });
            }
        }).start();
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
