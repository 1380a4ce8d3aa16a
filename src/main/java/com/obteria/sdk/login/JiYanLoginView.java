/*
 * One-click login page. Tapping other login opens the account page. Tapping login asks the JiYan
 * SDK for a carrier token and, on success, passes the token, carrier and auth code to UserPresent
 * for server login. SDK errors are shown as a toast.
 */
package com.obteria.sdk.login;

import android.view.View;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import java.util.HashMap;

/**
 * 一键登录页：本机号码一键登录，或换其他方式登录
 */
public class JiYanLoginView extends BaseLoginView {

    public JiYanLoginView(LoginDialog loginDialog) {
        // The context is taken from the dialog itself.
        super(loginDialog.mContext, loginDialog);
    }

    public View initView() {
        return inflate("wan3456_login_jiyan", "wan3456_jiyan_login", "wan3456_jiyan_other");
    }

    @Override
    void onClick(String name) {
        // The only other registered click is the login button, which falls through to one-click
        // login.
        if (name.equals("wan3456_jiyan_other")) {
            mLoginDialog.initLoginView();
            return;
        }
        AuthHelper.oneClickLogin(mContext, new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException e) {
                if (e != null) {
                    toast(e.getDetail());
                    return;
                }
                // The result is treated as a string map with token, carrier and authCode keys; a
                // missing key arrives as null.
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) result;
                new UserPresent(mContext, mLoginDialog).jiyanLogin(map.get("token"), map.get("carrier"), map.get("authCode"));
            }
        });
    }
}
