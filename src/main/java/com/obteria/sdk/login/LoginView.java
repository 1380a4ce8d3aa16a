package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账号密码登录页，可去注册、找回账号、手机号登录
 */
public class LoginView implements View.OnClickListener {
    private final Context mContext;
    private final LoginDialog loginDialog;
    private View view;
    private EditText editUser, editPwd;

    public LoginView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.loginDialog = loginDialog;
    }

    public View initView() {
        view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_login_account"), null);
        editUser = (EditText) view.findViewById(id("wan3456_login_user"));
        editPwd = (EditText) view.findViewById(id("wan3456_login_pwd"));
        for (String name : new String[]{"wan3456_login_submit", "wan3456_login_regist", "wan3456_login_find", "wan3456_login_phone"}) {
            view.findViewById(id(name)).setOnClickListener(this);
        }
        return view;
    }

    private int id(String name) {
        return Helper.getResId(mContext, name);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == id("wan3456_login_regist")) {
            loginDialog.initRegistView();
        } else if (vid == id("wan3456_login_find")) {
            loginDialog.initFindAccountView();
        } else if (vid == id("wan3456_login_phone")) {
            loginDialog.initPhoneLoginView("手机号登录");
        } else if (vid == id("wan3456_login_submit")) {
            login();
        }
    }

    private void login() {
        String user = editUser.getText().toString().trim();
        String pwd = editPwd.getText().toString();
        if (TextUtils.isEmpty(user)) {
            ToastTool.showToast(mContext, "请输入账号", 2000);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastTool.showToast(mContext, "请输入密码", 2000);
            return;
        }
        // 记下账号，需实名登录时 LoginCertificationView 使用
        loginDialog.list = new ArrayList<>();
        HashMap<String, String> m = new HashMap<>();
        m.put("username", user);
        m.put("password", pwd);
        loginDialog.list.add(m);
        new UserPresent(mContext, loginDialog).accountLogin(user, pwd);
    }
}
