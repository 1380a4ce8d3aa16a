/*
 * Shows the auto-login page and, after a 1.5 second delay on the main thread, logs in with the
 * saved token. Tapping switch cancels the pending login and opens the account login page; the
 * token is not changed here.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;

/**
 * 用保存的 token 自动登录；切换账号则不登录，换到登录页，token 留到新的登录替换它
 */
public class AutoLoginView extends BaseLoginView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            new UserPresent(mContext, mLoginDialog).doAutoLoginToken();
        }
    };

    public AutoLoginView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public View initView() {
        inflate("wan3456_login_auto", "wan3456_auto_switch");
        // 稍等片刻再登录，留出切换账号的时间
        handler.postDelayed(autoLogin, 1500);
        return view;
    }

    @Override
    void onClick(String name) {
        // If the 1500 ms have already passed, the token login is already under way and only the
        // page changes.
        handler.removeCallbacks(autoLogin);
        mLoginDialog.initLoginView();
    }
}
