/* Stand-in for the ad-attribution service (AppLog): a plain stand-in that logs what it is given under the tag "AppLog". */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init aid=" + initConfig.aid + " channel=" + initConfig.channel);
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    static void log(String msg) {
        Log.i("AppLog", msg);
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
