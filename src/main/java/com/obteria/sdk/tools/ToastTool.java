/*
 * Shows toasts. Durations above 2000 ms map to LENGTH_LONG, so the context-free overload, which
 * passes 2000, always shows a short toast.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

    public static void showToast(Context context, String msg, int ms) {
        Toast.makeText(context, msg, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        showToast(Utils.getApp(), msg, 2000);
    }
}
