package com.obteria.sdk.login;

import android.view.LayoutInflater;
import android.view.View;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import java.util.HashMap;

/**
 * 一键登录页：本机号码一键登录，或换其他方式登录
 */
public class JiYanLoginView {
    private final LoginDialog loginDialog;

    public JiYanLoginView(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(loginDialog.mContext).inflate(Helper.getLayoutId(loginDialog.mContext, "wan3456_login_jiyan"), null);
        view.findViewById(Helper.getResId(loginDialog.mContext, "wan3456_jiyan_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneClickLogin();
            }
        });
        view.findViewById(Helper.getResId(loginDialog.mContext, "wan3456_jiyan_other")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.initLoginView();
            }
        });
        return view;
    }

    private void oneClickLogin() {
        AuthHelper.oneClickLogin(loginDialog.mContext, new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException e) {
                if (e != null) {
                    ToastTool.showToast(loginDialog.mContext, e.getDetail(), 2000);
                    return;
                }
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) result;
                new UserPresent(loginDialog.mContext, loginDialog).jiyanLogin(map.get("token"), map.get("carrier"), map.get("authCode"));
            }
        });
    }
}
