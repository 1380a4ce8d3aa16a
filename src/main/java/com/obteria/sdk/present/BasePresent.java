/*
 * Shared base for presenters. It holds the context, login dialog and credentials, requires
 * subclasses to close their dialog, and reports a new registration through ToutiaoUtil.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.channel.ToutiaoUtil;

public abstract class BasePresent {
    public Context mContext;
    public Dialog mLoginDialog;
    public String mUserName;
    public String mPassword;

    public abstract void closeDialog();

    /**
     * 新注册了账号：上报注册
     */
    public void updataRegistNum() {
        ToutiaoUtil.getInstance().setRegister("wan3456", true);
    }
}
