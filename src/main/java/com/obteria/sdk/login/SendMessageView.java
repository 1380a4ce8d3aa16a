package com.obteria.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;

/**
 * 短信注册第二步：输入发到手机的验证码，注册成功即登录
 */
public class SendMessageView {
    private final Context mContext;
    private final LoginDialog mLoginDialog;
    private PhoneCodeHelper phoneCode;

    public SendMessageView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.mLoginDialog = loginDialog;
    }

    public View initView(PhoneSMSBean.PhoneSMSData smsData) {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_send_message_view"), null);
        // 手机号是上一步填的，不可改
        EditText phone = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_phone"));
        phone.setText(smsData.getPhone());
        phone.setEnabled(false);
        ((Button) view.findViewById(Helper.getResId(mContext, "wan3456_getcode"))).setText("重新发送");
        phoneCode = new PhoneCodeHelper(mContext, view, GetCodePresent.PHONE_REGISTER);
        view.findViewById(Helper.getResId(mContext, "wan3456_sendmsg_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCode.endTask();
                mLoginDialog.initRegistView();
            }
        });
        view.findViewById(Helper.getResId(mContext, "wan3456_sendmsg_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneCode.check()) {
                    phoneCode.endTask();
                    register();
                }
            }
        });
        return view;
    }

    private void register() {
        try {
            MyJSONObject json = RegisterView.deviceJson();
            json.put("phone", phoneCode.getPhone());
            json.put("code", phoneCode.getCode());
            HttpUtils.post("/user/register_sms", json, new LoginCallback(new UserPresent(mContext, mLoginDialog), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
