/*
 * Holds the Application passed to init; getApp returns null until then, so init must run before
 * any tool uses it.
 */
package com.obteria.sdk.tools;

import android.app.Application;

/**
 * 保存 Application，供没有 Context 的工具类使用
 */
public class Utils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
