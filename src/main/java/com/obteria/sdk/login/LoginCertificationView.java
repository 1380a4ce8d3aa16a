package com.obteria.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;

import java.util.HashMap;

/**
 * 登录前实名认证（服务端返回 1001）：用登录页记下的账号密码带实名信息登录
 */
public class LoginCertificationView {
    private final Context mContext;
    private final LoginDialog mLoginDialog;

    public LoginCertificationView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.mLoginDialog = loginDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "comm_real_view"), null);
        final EditText name = (EditText) view.findViewById(Helper.getResId(mContext, "comm_real_user_liright"));
        final EditText idCard = (EditText) view.findViewById(Helper.getResId(mContext, "comm_real_people_liright"));
        view.findViewById(Helper.getResId(mContext, "comm_real_cancle")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginDialog.initLoginView();
            }
        });
        view.findViewById(Helper.getResId(mContext, "comm_real_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trueName = name.getText().toString().trim();
                String id = idCard.getText().toString().trim();
                if (CertificationView.check(mContext, trueName, id)) {
                    HashMap<String, String> account = mLoginDialog.list.get(0);
                    new UserPresent(mContext, mLoginDialog).certificationLogin(account.get("username"), account.get("password"), trueName, id);
                }
            }
        });
        return view;
    }
}
