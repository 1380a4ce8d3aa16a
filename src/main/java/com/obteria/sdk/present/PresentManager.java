/*
 * Facade over the login endpoints: each method posts the caller's JSON unchanged to one path and
 * passes the caller's listener through, so parsing the reply stays with the caller.
 */
package com.obteria.sdk.present;

import android.text.TextUtils;

import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.tools.HttpUtils;

import org.json.JSONObject;

public class PresentManager {
    private static PresentManager instance;

    public static PresentManager getInstance() {
        if (instance == null) {
            instance = new PresentManager();
        }
        return instance;
    }

    public void accountLogin(JSONObject json, HttpUtils.HttpSingleListener callback) {
        HttpUtils.post("/user/login", json, callback);
    }

    public void certificationLogin(JSONObject json, HttpUtils.HttpSingleListener callback) {
        HttpUtils.post("/user/cert_login", json, callback);
    }

    public void doAutoLoginToken(JSONObject json, HttpUtils.HttpSingleListener callback) throws LorvalioException {
        // optString gives an empty string for a missing key, so a missing token and an empty token
        // both fail here, before any request is sent.
        if (TextUtils.isEmpty(json.optString("token"))) {
            throw new LorvalioException("token为空");
        }
        HttpUtils.post("/user/token_login", json, callback);
    }

    public void jiyanLogin(JSONObject json, HttpUtils.HttpSingleListener callback) {
        HttpUtils.post("/user/jy_login", json, callback);
    }
}
