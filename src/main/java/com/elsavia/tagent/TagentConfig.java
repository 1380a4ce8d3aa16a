package com.elsavia.tagent;

import android.content.Context;

/**
 * Process-wide values that go into each upload.
 */
public class TagentConfig {

    private static Context context;
    private static String productId;
    private static String appVersion;
    private static String channel;
    private static String userId;
    private static String appKey;
    private static String deviceId;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setProductId(String v) { productId = v; }
    public static void setAppVersion(String v) { appVersion = v; }
    public static void setChannel(String v) { channel = v; }
    public static void setUserId(String v) { userId = v; }
    public static void setAppKey(String v) { appKey = v; }

    /** Re-reads what may change between uploads. */
    public static void refresh() {
        deviceId = TagentUtil.getDeviceId(context);
    }

    public static String getProductId() { return productId; }
    public static String getAppVersion() { return appVersion; }
    public static String getChannel() { return channel; }
    public static String getUserId() { return userId; }
    public static String getAppKey() { return appKey; }
    public static String getDeviceId() { return deviceId; }
}
