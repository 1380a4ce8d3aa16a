package com.obteria.sdk.login;

// TODO skeleton
public class PhoneLoginView {
    public PhoneLoginView(android.content.Context context, com.obteria.sdk.dialog.LoginDialog loginDialog) {}
    public void setTitle(String title) {}
    public android.view.View initView() { return null; }
}
