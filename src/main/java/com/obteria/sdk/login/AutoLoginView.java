package com.obteria.sdk.login;

// TODO skeleton
public class AutoLoginView {
    public AutoLoginView(android.content.Context context, com.obteria.sdk.dialog.LoginDialog loginDialog) {}
    public android.view.View initView() { return null; }
}
