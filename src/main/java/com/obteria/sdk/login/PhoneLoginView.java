package com.obteria.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.view.LoginTitleView;

/**
 * 手机号加短信验证码登录
 */
public class PhoneLoginView implements View.OnClickListener {
    private final Context mContext;
    private final LoginDialog loginDialog;
    private String title;
    private PhoneCodeHelper phoneCode;

    public PhoneLoginView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.loginDialog = loginDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_phone_login"), null);
        ((LoginTitleView) view.findViewById(Helper.getResId(mContext, "wan3456_phone_login_title"))).setTitle(title);
        view.findViewById(Helper.getResId(mContext, "wan3456_phone_login_submit")).setOnClickListener(this);
        view.findViewById(Helper.getResId(mContext, "wan3456_phone_login_back")).setOnClickListener(this);
        phoneCode = new PhoneCodeHelper(mContext, view, GetCodePresent.PHONE_LOGIN);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_phone_login_back")) {
            phoneCode.endTask();
            loginDialog.initLoginView();
        } else if (phoneCode.check()) {
            login();
        }
    }

    private void login() {
        SharedPreferencesManage sp = SharedPreferencesManage.getInstance();
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("channel_ad_id", sp.getClientId());
            json.put("random_id", sp.getRandomId());
            json.put("imei", sp.getIMEI());
            json.put("mac", sp.getMAC());
            json.put("sdk_version", "4.9.0");
            json.put("oaid", sp.getOaid());
            json.put("device_id", sp.getDeviceId());
            json.put("phone", phoneCode.getPhone());
            json.put("code", phoneCode.getCode());
        } catch (Exception e) {
            return;
        }
        HttpUtils.post("/user/phone_login", json, new LoginCallback(new UserPresent(mContext, loginDialog)));
    }
}
