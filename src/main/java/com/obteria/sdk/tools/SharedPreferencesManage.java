/*
 * Central point for SDK persistence and device identity. Token and orientation live in the private
 * "wan3456" preferences file, and client id and key come from string resources. Device identifiers
 * combine ANDROID_ID, a per-install random UUID and the OAID held by YSApplication. Every accessor
 * goes through Utils.getApp, so Utils.init must run first.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.obteria.sdk.YSApplication;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * SDK 保存的数据与游戏接入的配置（res/values 中的 wan3456_client_id、wan3456_client_key）
 */
public class SharedPreferencesManage {
    private static SharedPreferencesManage instance;

    public static SharedPreferencesManage getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManage();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("wan3456", Context.MODE_PRIVATE);
    }

    public int getScreenOrientation() {
        return sp().getInt("orientation", 0);
    }

    public void setScreenOrientation(int orientation) {
        sp().edit().putInt("orientation", orientation).apply();
    }

    public String getToken() {
        return sp().getString("token", "");
    }

    public void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public String getClientId() {
        return config("wan3456_client_id");
    }

    public String getClientKey() {
        return config("wan3456_client_key");
    }

    private String config(String name) {
        Context app = Utils.getApp();
        // A missing resource name gives id 0, and getString then throws, so both config strings
        // must be defined.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** 首次使用时生成并保存 */
    public String getRandomId() {
        String id = sp().getString("random_id", "");
        if (TextUtils.isEmpty(id)) {
            // Created once and stored, so the value stays the same until app data is cleared.
            id = UUID.randomUUID().toString();
            sp().edit().putString("random_id", id).apply();
        }
        return id;
    }

    public String getIMEI() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getMAC() {
        try {
            // Any failure, such as no wlan0 interface or a null address, returns an empty string.
            // Each byte prints as two lowercase hex digits, joined by colons.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getOaid() {
        return YSApplication.oaid == null ? "" : YSApplication.oaid;
    }

    public String getDeviceId() {
        // MD5 of ANDROID_ID followed by the stored random id, so the value stays the same while
        // both are unchanged.
        return Tool.Md5(getIMEI() + getRandomId());
    }
}
