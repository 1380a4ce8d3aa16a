/*
 * Account registration page. It checks the account and password, encrypts the password with
 * AESHelper and posts it with device fields. LoginCallback, with the register flag set, reports
 * the registration and continues login on success.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.AESHelper;

/**
 * 账号注册（注册方式 1）：账号和密码，注册成功即登录
 */
public class RegisterView extends BaseLoginView {

    public RegisterView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public View initView() {
        return inflate("wan3456_register_view", "wan3456_register_back", "wan3456_register_submit");
    }

    @Override
    void onClick(String name) {
        if (name.equals("wan3456_register_back")) {
            mLoginDialog.initLoginView();
            return;
        }
        String account = text("wan3456_register_account"), pwd = text("wan3456_register_password");
        if (TextUtils.isEmpty(account)) {
            toast("请输入账号");
        } else if (!account.matches("[A-Za-z0-9]{6,20}")) {
            // Reached when the account is not 6 to 20 ASCII letters or digits: abc123 passes,
            // while abc12 (5 characters) and abc_123 fail.
            toast("账号需为6-20位字母或数字");
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            // Only the length is checked, after trimming: secret (6) passes and short (5) fails.
            toast("密码需为6-20位");
        } else {
            try {
                post("/user/register", true, new LoginCallback(new UserPresent(mContext, mLoginDialog), true),
                        "username", account, "password", AESHelper.encrypt(pwd, mContext));
            } catch (Exception e) {
                // An encryption failure is only printed, and no request is sent.
                e.printStackTrace();
            }
        }
    }
}
