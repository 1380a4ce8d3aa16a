/*
 * Logs debug messages under one fixed tag; a null message is printed as "null".
 */
package com.obteria.sdk.tools;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "wan3456_4.9.0";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
