/*
 * Sends JSON POST requests to the SDK server on a new background thread per call and delivers the
 * outcome on the main thread. A 200 body goes to onSuccess; anything else goes to onFailed with
 * the status, or -1. The varargs post builds the JSON from alternating key/value pairs.
 * ResultListener adds handling of the server's code/msg/data envelope and error toasts on top.
 */
package com.obteria.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import com.obteria.sdk.bean.MyJSONObject;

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
                // -1 stays as the code when connecting or writing fails before any status is read.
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
                    // Only 200 yields a body; any other status, other 2xx codes included, leaves
                    // body null so the main thread reports onFailed(code).
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = read(conn.getInputStream());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtils.d("http " + path + ":" + e);
                }
                LogUtils.d("http " + path + " " + code + ":" + body);
                final int errorCode = code;
                final String json = body;
                // Posting to the main looper lets listeners touch views. An empty 200 body still
                // counts as success, because only null means failure.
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

    public static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at end of stream; the > 0 test also stops on a zero-length
        // read.
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    /** 参数按键、值交替给出 */
    public static void post(String path, HttpSingleListener listener, Object... params) {
        MyJSONObject json = new MyJSONObject();
        try {
            // Example: ("token", t, "conv_id", c) puts token=t and conv_id=c. An odd count makes
            // params[i + 1] throw, and a non-String key fails the cast; either way the method
            // returns without sending, and the listener is never called.
            for (int i = 0; i < params.length; i += 2) {
                json.put((String) params[i], params[i + 1]);
            }
        } catch (Exception e) {
            return;
        }
        post(path, json, listener);
    }

    /** 解析 {code,msg,data}：code 为 0 交给 onResult，否则提示 msg；解析或网络出错也提示，之后调 onError */
    public abstract static class ResultListener implements HttpSingleListener {
        public abstract void onResult(JSONObject res) throws Exception;

        public void onError() {
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject res = new JSONObject(result);
                // A missing code or msg key throws into the catch and gives the parse-error toast.
                if (res.getInt("code") == 0) {
                    onResult(res);
                    return;
                }
                ToastTool.showToast(res.getString("msg"));
            } catch (Exception e) {
                ToastTool.showToast("数据解析错误");
            }
            // Reached for every nonzero code and every parse failure, including an exception
            // thrown by onResult itself.
            onError();
        }

        @Override
        public void onFailed(int errorCode) {
            ToastTool.showToast("网络错误(" + errorCode + ")");
            onError();
        }
    }
}
