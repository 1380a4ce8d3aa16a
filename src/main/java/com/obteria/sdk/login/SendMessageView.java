/*
 * Second step of SMS registration. It shows the phone from the previous step in a locked field,
 * labels the code button for resending, and submits the phone and code with device fields.
 * LoginCallback, with the register flag set, reports the registration and continues login.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.UserPresent;

/**
 * 短信注册第二步：输入发到手机的验证码，注册成功即登录
 */
public class SendMessageView extends BaseLoginView {
    private PhoneCodeHelper phoneCode;

    public SendMessageView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public View initView(PhoneSMSBean.PhoneSMSData smsData) {
        inflate("wan3456_send_message_view", "wan3456_sendmsg_back", "wan3456_sendmsg_submit");
        // 手机号是上一步填的，不可改
        TextView phone = (TextView) find("wan3456_phone");
        phone.setText(smsData.getPhone());
        phone.setEnabled(false);
        ((TextView) find("wan3456_getcode")).setText("重新发送");
        // The disabled phone field still supplies getPhone.
        phoneCode = new PhoneCodeHelper(this, GetCodePresent.PHONE_REGISTER);
        return view;
    }

    @Override
    void onClick(String name) {
        if (name.equals("wan3456_sendmsg_back")) {
            phoneCode.endTask();
            // Back goes to the register page, not the login page.
            mLoginDialog.initRegistView();
        } else if (phoneCode.check()) {
            // The countdown stops as soon as a valid code is submitted, whatever the server then
            // answers.
            phoneCode.endTask();
            post("/user/register_sms", true, new LoginCallback(new UserPresent(mContext, mLoginDialog), true),
                    "phone", phoneCode.getPhone(), "code", phoneCode.getCode());
        }
    }
}
