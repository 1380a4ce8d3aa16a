/*
 * Shows the generated account and password after phone registration; confirming reports a
 * registration and logs in with those credentials.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;

/**
 * 手机号直接注册成功：显示新账号和密码，确定后登录
 */
public class PhoneRegisterSureView extends BaseLoginView {
    /**
     * Set by initView; onClick reads it, so initView must come first.
     */
    private PhoneSMSBean.PhoneSMSData smsData;

    public PhoneRegisterSureView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public View initView(PhoneSMSBean.PhoneSMSData smsData) {
        this.smsData = smsData;
        inflate("wan3456_phone_register_sure_view", "wan3456_sure_confirm");
        ((TextView) find("wan3456_sure_account")).setText("账号：" + smsData.getUsername());
        ((TextView) find("wan3456_sure_password")).setText("密码：" + smsData.getPassword());
        return view;
    }

    @Override
    void onClick(String name) {
        // Only one button is registered, so any click means confirm.
        UserPresent userPresent = new UserPresent(mContext, mLoginDialog);
        // 新账号在上一步已注册：上报一次注册
        userPresent.updataRegistNum();
        userPresent.accountLogin(smsData.getUsername(), smsData.getPassword());
    }
}
