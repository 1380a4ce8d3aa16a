package com.obteria.sdk.login;

// TODO skeleton
public class JiYanLoginView {
    public JiYanLoginView(com.obteria.sdk.dialog.LoginDialog loginDialog) {}
    public android.view.View initView() { return null; }
}
