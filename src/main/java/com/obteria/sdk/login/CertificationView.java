package com.obteria.sdk.login;

// TODO skeleton
public class CertificationView {
    public CertificationView(android.content.Context context, com.obteria.sdk.dialog.LoginDialog loginDialog) {}
    public android.view.View initView(com.obteria.sdk.bean.UserBean.UserData userData) { return null; }
}
