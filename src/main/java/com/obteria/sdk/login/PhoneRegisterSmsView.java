/*
 * Phone registration variant that sends register type 3 and, once accepted, opens the page for
 * entering the SMS code instead of the confirmation page.
 */
package com.obteria.sdk.login;

import android.content.Context;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;

/**
 * 短信验证码注册（注册方式 3）：服务端发送验证码，再到输入验证码页
 */
public class PhoneRegisterSmsView extends PhoneRegisterView {

    public PhoneRegisterSmsView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    @Override
    int registerType() {
        return 3;
    }

    @Override
    void onRegistered(PhoneSMSBean.PhoneSMSData data) {
        mLoginDialog.initSendMessageView(data);
    }
}
