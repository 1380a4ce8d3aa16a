/*
 * Static store for game configuration defaults, login parameters and the device id, shared across
 * the app.
 */
package com.lorvalio.mlys.yzdkl;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * 游戏的配置与运行时数据
 */
public class AppData {
    // 游戏配置
    public static String platformId = "1";
    public static String channelId = "1";
    public static String gameId = "1001";
    public static String platform = "ys";
    public static String channel = "1";
    /**
     * Null until init runs.
     */
    public static String imei;
    public static String resHostPrefix = "http://res.example/";

    // 登录参数
    public static String ver;
    public static String resHost;
    public static String gameUrl;
    public static JSONObject rawParams;

    public static String uid;

    public static void init(Context context) {
        // Holds ANDROID_ID from Settings.Secure; call init once with a context before anything
        // reads imei.
        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
