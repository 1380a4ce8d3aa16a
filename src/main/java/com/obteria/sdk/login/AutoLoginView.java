package com.obteria.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;

/**
 * 用保存的 token 自动登录；切换账号则不登录，换到登录页，token 留到新的登录替换它
 */
public class AutoLoginView {
    private final Context mContext;
    private final LoginDialog loginDialog;

    public AutoLoginView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.loginDialog = loginDialog;
    }

    public View initView() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable autoLogin = new Runnable() {
            @Override
            public void run() {
                new UserPresent(mContext, loginDialog).doAutoLoginToken();
            }
        };
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_login_auto"), null);
        view.findViewById(Helper.getResId(mContext, "wan3456_auto_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(autoLogin);
                loginDialog.initLoginView();
            }
        });
        // 稍等片刻再登录，留出切换账号的时间
        handler.postDelayed(autoLogin, 1500);
        return view;
    }
}
