/*
 * Reads the saved screen orientation, and the current display width and height in pixels from the
 * stored Application's resources.
 */
package com.obteria.sdk.tools;

public class ScreenUtils {

    /** initSdk 传入的屏幕方向, 4 为横屏 */
    public static int getScreenOrientation() {
        return SharedPreferencesManage.getInstance().getScreenOrientation();
    }

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
