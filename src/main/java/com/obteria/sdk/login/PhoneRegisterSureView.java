package com.obteria.sdk.login;

// TODO skeleton
public class PhoneRegisterSureView {
    public PhoneRegisterSureView(android.content.Context context, com.obteria.sdk.dialog.LoginDialog loginDialog) {}
    public android.view.View initView(com.obteria.sdk.bean.PhoneSMSBean.PhoneSMSData smsData) { return null; }
}
