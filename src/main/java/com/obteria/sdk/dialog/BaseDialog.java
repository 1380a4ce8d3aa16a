/*
 * Keeps the constructing context in mContext for subclasses, which call their initUI override
 * themselves.
 */
package com.obteria.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.tools.Helper;

/**
 * SDK 对话框的基类，使用 comm_login_dialog 样式
 */
public class BaseDialog extends Dialog {
    public Context mContext;

    public BaseDialog(Context context) {
        super(context, Helper.getStyleId(context, "comm_login_dialog"));
        this.mContext = context;
    }

    /**
     * Empty hook not called by this constructor, so a subclass must invoke it.
     */
    public void initUI(Context context) {
    }
}
