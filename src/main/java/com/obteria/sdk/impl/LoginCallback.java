/*
 * Parses a login or register response and routes the dialog. Code 0 leads to certification when
 * the identify status is 0, and to phone binding otherwise. Code 1001 shows a toast and opens the
 * pre-login certification page. Any other code, an unparseable body or a network failure goes to
 * fail, which shows a toast and reports onLoginFailed to the game. Both entry points close the
 * presenter's dialog first, and subclasses override fail to add cleanup.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.ToastTool;

/**
 * 登录结果：成功进入 loginForBindPhone；未实名的用户先实名；服务端的消息弹出提示
 */
public class LoginCallback implements HttpUtils.HttpSingleListener {
    // 服务端要求先实名再登录
    public static final int CODE_NEED_CERTIFICATION = 1001;
    /**
     * Also gives access to the login dialog, which onSuccess casts to LoginDialog.
     */
    protected final UserPresent present;
    private final boolean isRegister;

    public LoginCallback(UserPresent present) {
        this(present, false);
    }

    /** isRegister: 新注册的账号，成功后上报注册 */
    public LoginCallback(UserPresent present, boolean isRegister) {
        this.present = present;
        this.isRegister = isRegister;
    }

    @Override
    public void onSuccess(String json) {
        present.closeDialog();
        // A null bean means the JSON could not be parsed; it is reported through fail like a
        // server error.
        UserBean bean = GsonUtil.GsonToBean(json, UserBean.class);
        LoginDialog loginDialog = (LoginDialog) present.mLoginDialog;
        if (bean == null) {
            fail("数据解析错误");
        } else if (bean.getCode() == 0) {
            // The registration is reported before routing, so it counts even if certification or
            // binding is then left unfinished.
            if (isRegister) {
                present.updataRegistNum();
            }
            // Example: identify status 0 opens CertificationView; any other value, say 1, goes
            // straight to loginForBindPhone.
            if (bean.getData().getIdentifyStatus() == 0) {
                loginDialog.initCerView(bean.getData());
            } else {
                loginDialog.loginForBindPhone(bean.getData());
            }
        } else if (bean.getCode() == CODE_NEED_CERTIFICATION) {
            ToastTool.showToast(bean.getMsg());
            loginDialog.initLoginCerView();
        } else {
            fail(bean.getMsg());
        }
    }

    @Override
    public void onFailed(int errorCode) {
        present.closeDialog();
        // The message embeds the code, so code 500 becomes 网络错误(500).
        fail("网络错误(" + errorCode + ")");
    }

    /**
     * Shared failure path: show the message and tell the game's UserCallBackListener. Overrides
     * should call super so both still happen.
     */
    protected void fail(String msg) {
        ToastTool.showToast(msg);
        Wan3456.getInstance().getUserCallBackListener().onLoginFailed(msg);
    }
}
