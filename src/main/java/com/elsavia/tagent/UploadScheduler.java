/*
 * Sends stored event batches to the upload URL as one JSON POST. buildPayload wraps the given
 * strings with the identifiers from TagentConfig; upload posts it, reports the HTTP status to the
 * listener and, on 200, tells the file store to delete the files its last readUploadList returned.
 * setUploadListener and setFileStore must both be called before an upload reaches the server, or
 * it throws NullPointerException.
 */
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
    public boolean hostAccess, uploading;
    public Context context;

    public UploadScheduler(Addition addition) {
        this.addition = addition;
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    public void setFileStore(TagentFileStore store) {
        this.store = store;
    }

    /**
     * Each string becomes one array element, e.g. two files give "list":[s1,s2]; a null
     * TagentConfig value is left out, since JSONObject.put removes the key for null.
     */
    public String buildPayload(List<String> uploadList) throws JSONException {
        return new JSONObject().put("productId", TagentConfig.productId).put("appVersion", TagentConfig.appVersion)
                .put("channel", TagentConfig.channel).put("userId", TagentConfig.userId)
                .put("deviceId", TagentConfig.deviceId).put("list", new JSONArray(uploadList)).toString();
    }

    public void upload(String payload) throws IOException {
        // With hostAccess false nothing is sent and the stored files stay.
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
            // Any other status, including other 2xx codes, keeps the files so the next read
            // returns them again.
            if (status == HttpURLConnection.HTTP_OK) store.removeUploaded();
        } finally {
            conn.disconnect();
        }
    }
}
