/*
 * Common base for the login pages. inflate loads a layout by resource name and registers the named
 * views for clicks. onClick(View) turns the clicked view's id back into its entry name and passes
 * that name to the subclass's onClick(String). find and text read views by name from the inflated
 * view, so inflate must run first. post builds the request fields, optionally starting them with
 * device data, and sends them through HttpUtils.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import java.util.Arrays;

/**
 * 各登录页共用：按名字加载布局、找控件，点击按 id 名交给 onClick(name)
 */
abstract class BaseLoginView implements View.OnClickListener {
    final Context mContext;
    final LoginDialog mLoginDialog;
    /**
     * Set by inflate; null until then.
     */
    View view;

    BaseLoginView(Context context, LoginDialog loginDialog) {
        mContext = context;
        mLoginDialog = loginDialog;
    }

    /** 加载布局，clickIds 的点击交给 onClick(name) */
    View inflate(String layout, String... clickIds) {
        // Inflated with no parent; the caller places the returned view.
        view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, layout), null);
        for (String name : clickIds) {
            find(name).setOnClickListener(this);
        }
        return view;
    }

    View find(String name) {
        return view.findViewById(Helper.getResId(mContext, name));
    }

    /** 输入框去掉首尾空白的文字 */
    String text(String name) {
        return ((TextView) find(name)).getText().toString().trim();
    }

    /**
     * Returns false every time, so a check can end with return toast(...).
     */
    boolean toast(String msg) {
        ToastTool.showToast(mContext, msg, 2000);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by id entry name: a button with id wan3456_login_submit arrives as
        // "wan3456_login_submit".
        onClick(mContext.getResources().getResourceEntryName(v.getId()));
    }

    abstract void onClick(String name);

    /** fields 为键、值交替；withDevice 时先带上与登录相同的设备信息 */
    void post(String path, boolean withDevice, HttpUtils.HttpSingleListener listener, Object... fields) {
        SharedPreferencesManage sp = SharedPreferencesManage.getInstance();
        // Device pairs come first, so the caller's fields keep their own key-value order after
        // them.
        Object[] device = withDevice ? new Object[]{"channel_ad_id", sp.getClientId(), "random_id", sp.getRandomId(), "imei", sp.getIMEI(),
                "mac", sp.getMAC(), "sdk_version", "4.9.0", "oaid", sp.getOaid(), "device_id", sp.getDeviceId()} : new Object[0];
        // Example: 7 device pairs (14 entries) plus 2 field pairs (4 entries) give an 18-entry
        // array.
        Object[] all = Arrays.copyOf(device, device.length + fields.length);
        System.arraycopy(fields, 0, all, device.length, fields.length);
        HttpUtils.post(path, listener, all);
    }
}
