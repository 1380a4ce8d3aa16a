package com.elsavia.tagent;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * POSTs the stored events and tells the listener the HTTP status.
 */
public class UploadScheduler {

    public interface UploadListener {
        void reportResult(int statusCode);
    }

    public interface ConfigListener {
    }

    private final Addition addition;
    private UploadListener uploadListener;
    private TagentFileStore store;
    public ConfigListener configListener;
    /** When false nothing is sent. */
    public boolean hostAccess;
    public Context context;
    /** Set while an upload runs. */
    public boolean uploading;

    public UploadScheduler(Addition addition) {
        this.addition = addition;
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    public void setStoreListener(TagentFileStore store) {
        this.store = store;
    }

    public String buildPayload(List<String> uploadList) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", TagentConfig.getProductId());
        json.put("appVersion", TagentConfig.getAppVersion());
        json.put("channel", TagentConfig.getChannel());
        json.put("userId", TagentConfig.getUserId());
        json.put("deviceId", TagentConfig.getDeviceId());
        json.put("list", new JSONArray(uploadList));
        return json.toString();
    }

    public void upload(String payload) throws IOException {
        if (!hostAccess) return;
        HttpURLConnection conn = (HttpURLConnection) new URL(addition.uploadUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            uploadListener.reportResult(status);
            // 上传成功后删除已上传的文件
            if (status == HttpURLConnection.HTTP_OK) store.removeUploaded();
        } finally {
            conn.disconnect();
        }
    }
}
