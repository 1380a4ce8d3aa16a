/*
 * Looks up layouts, ids, drawables and styles by name at runtime through getIdentifier in the
 * package of the given context. The overloads without a context use the Application stored in
 * Utils. Also builds the blocking loading dialog.
 */
package com.obteria.sdk.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 按名字查找 SDK 的资源
 */
public class Helper {

    public static int getLayoutId(String name) {
        return getLayoutId(Utils.getApp(), name);
    }

    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource has that name, so a misspelled name surfaces
        // only later, at setContentView or findViewById.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResId(String name) {
        return getResId(Utils.getApp(), name);
    }

    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getResDraw(String name) {
        return Utils.getApp().getResources().getIdentifier(name, "drawable", Utils.getApp().getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * 显示加载框
     */
    public static Dialog loadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, getStyleId(context, "comm_login_dialog"));
        dialog.setContentView(getLayoutId(context, "comm_loading_dialog"));
        ((TextView) dialog.findViewById(getResId(context, "comm_loading_msg"))).setText(msg);
        // The dialog cannot be cancelled, so the caller must dismiss the returned dialog itself on
        // both success and error.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
