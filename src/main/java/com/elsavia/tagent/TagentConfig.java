/*
 * Static holder for the identifiers sent with each upload; init must run before refresh, which
 * reads the saved context.
 */
package com.elsavia.tagent;

import android.content.Context;

public class TagentConfig {

    private static Context context;
    static String productId, appVersion, channel, userId, appKey, deviceId;

    public static void init(Context ctx) {
        // Keeps the application context, so the static field holds no Activity.
        context = ctx.getApplicationContext();
    }

    public static void setProductId(String v) { productId = v; }
    public static void setAppVersion(String v) { appVersion = v; }
    public static void setChannel(String v) { channel = v; }
    public static void setUserId(String v) { userId = v; }
    public static void setAppKey(String v) { appKey = v; }

    public static void refresh() {
        deviceId = TagentUtil.getDeviceId(context);
    }
}
