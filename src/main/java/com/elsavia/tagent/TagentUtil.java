/*
 * Static helpers for the current time as a millisecond string and a cached device id.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.provider.Settings;

public class TagentUtil {

    /**
     * volatile so a value set on one thread is seen by others; while the lookup yields null, each
     * getDeviceId call queries again.
     */
    private static volatile String deviceId;

    public static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Re-reads ANDROID_ID, which may be empty until the system has one. */
    public static void refreshDeviceId(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) refreshDeviceId(context);
        return deviceId;
    }
}
