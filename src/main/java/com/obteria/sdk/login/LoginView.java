/*
 * Account and password login page, which also links to register, find account and phone login.
 * Submit checks both fields, saves the account in the dialog's list for a later certification
 * login, then starts account login through UserPresent.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账号密码登录页，可去注册、找回账号、手机号登录
 */
public class LoginView extends BaseLoginView {

    public LoginView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public View initView() {
        return inflate("wan3456_login_account", "wan3456_login_submit", "wan3456_login_regist", "wan3456_login_find", "wan3456_login_phone");
    }

    @Override
    void onClick(String name) {
        if (name.equals("wan3456_login_regist")) {
            mLoginDialog.initRegistView();
        } else if (name.equals("wan3456_login_find")) {
            mLoginDialog.initFindAccountView();
        } else if (name.equals("wan3456_login_phone")) {
            mLoginDialog.initPhoneLoginView("手机号登录");
        } else {
            // The user name is trimmed but the password is not, so spaces in a password are kept.
            login(text("wan3456_login_user"), ((TextView) find("wan3456_login_pwd")).getText().toString());
        }
    }

    private void login(String user, String pwd) {
        if (TextUtils.isEmpty(user)) {
            toast("请输入账号");
        } else if (TextUtils.isEmpty(pwd)) {
            toast("请输入密码");
        } else {
            // 记下账号，需实名登录时 LoginCertificationView 使用
            HashMap<String, String> account = new HashMap<>();
            account.put("username", user);
            account.put("password", pwd);
            // A fresh list on each attempt means index 0 is always the latest account.
            mLoginDialog.list = new ArrayList<>();
            mLoginDialog.list.add(account);
            new UserPresent(mContext, mLoginDialog).accountLogin(user, pwd);
        }
    }
}
