/*
 * Certification before login, opened when the server answers 1001. It uses the unsuffixed layout
 * and has no user data. Instead of posting with a token, it logs in again with the account
 * LoginView saved, adding the name and ID number.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.view.View;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;

import java.util.HashMap;

/**
 * 登录前实名认证（服务端返回 1001）：用登录页记下的账号密码带实名信息登录
 */
public class LoginCertificationView extends CertificationView {

    public LoginCertificationView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog, "");
    }

    public View initView() {
        return initView(null);
    }

    @Override
    void certify(String trueName, String idCard) {
        // Only the first entry is used; LoginView replaces the list with a single entry on each
        // login attempt.
        HashMap<String, String> account = mLoginDialog.list.get(0);
        new UserPresent(mContext, mLoginDialog).certificationLogin(account.get("username"), account.get("password"), trueName, idCard);
    }
}
