package com.obteria.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;

/**
 * 手机号直接注册成功：显示新账号和密码，确定后登录
 */
public class PhoneRegisterSureView {
    private final Context mContext;
    private final LoginDialog mLoginDialog;

    public PhoneRegisterSureView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.mLoginDialog = loginDialog;
    }

    public View initView(final PhoneSMSBean.PhoneSMSData smsData) {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_phone_register_sure_view"), null);
        ((TextView) view.findViewById(Helper.getResId(mContext, "wan3456_sure_account"))).setText("账号：" + smsData.getUsername());
        ((TextView) view.findViewById(Helper.getResId(mContext, "wan3456_sure_password"))).setText("密码：" + smsData.getPassword());
        view.findViewById(Helper.getResId(mContext, "wan3456_sure_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPresent userPresent = new UserPresent(mContext, mLoginDialog);
                // 新账号在上一步已注册：上报一次注册
                userPresent.updataRegistNum();
                userPresent.accountLogin(smsData.getUsername(), smsData.getPassword());
            }
        });
        return view;
    }
}
