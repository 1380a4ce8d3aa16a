/*
 * Handles the token auto-login result. On failure it shows the toast and notifies the game as
 * LoginCallback does, then clears the saved token and switches the dialog to the account login
 * page.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * token 登录失败：忘掉 token，显示登录页
 */
public class AutoLoginCallback extends LoginCallback {

    public AutoLoginCallback(UserPresent present) {
        super(present);
    }

    @Override
    protected void fail(String msg) {
        super.fail(msg);
        SharedPreferencesManage.getInstance().setToken("");
        ((LoginDialog) present.mLoginDialog).initLoginView();
    }
}
