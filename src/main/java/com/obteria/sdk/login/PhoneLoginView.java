/*
 * Phone login page. setTitle must come before initView, which puts the title on the title view;
 * PhoneCodeHelper then handles the inputs for SMS type PHONE_LOGIN. Submit posts the phone and
 * code with device fields, and LoginCallback routes the result like any login.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.view.View;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.view.LoginTitleView;

/**
 * 手机号加短信验证码登录
 */
public class PhoneLoginView extends BaseLoginView {
    private String title;
    private PhoneCodeHelper phoneCode;

    public PhoneLoginView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View initView() {
        inflate("wan3456_phone_login", "wan3456_phone_login_submit", "wan3456_phone_login_back");
        ((LoginTitleView) find("wan3456_phone_login_title")).setTitle(title);
        phoneCode = new PhoneCodeHelper(this, GetCodePresent.PHONE_LOGIN);
        return view;
    }

    @Override
    void onClick(String name) {
        // Back stops the countdown before returning to the account page.
        if (name.equals("wan3456_phone_login_back")) {
            phoneCode.endTask();
            mLoginDialog.initLoginView();
        } else if (phoneCode.check()) {
            // No register flag is passed, so a successful phone login does not report a
            // registration.
            post("/user/phone_login", true, new LoginCallback(new UserPresent(mContext, mLoginDialog)),
                    "phone", phoneCode.getPhone(), "code", phoneCode.getCode());
        }
    }
}
