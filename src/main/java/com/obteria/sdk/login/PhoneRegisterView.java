/*
 * Phone registration page. Submit checks the phone, posts it with device fields and the register
 * type, and hands the parsed reply to onRegistered. This class sends type 2 and opens the
 * confirmation page; subclasses override registerType and onRegistered to change both.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.view.View;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;

import org.json.JSONObject;

/**
 * 手机号直接注册（注册方式 2）：服务端生成账号密码，再到确认页
 */
public class PhoneRegisterView extends BaseLoginView {

    public PhoneRegisterView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public View initView() {
        return inflate("wan3456_phone_register_view", "wan3456_phone_register_back", "wan3456_phone_register_submit");
    }

    int registerType() {
        return 2;
    }

    /** 服务端已受理 */
    void onRegistered(PhoneSMSBean.PhoneSMSData data) {
        mLoginDialog.initPhoneRegistSureView(data);
    }

    @Override
    void onClick(String name) {
        // Read before the back check; back ignores it.
        String phone = text("wan3456_phone_register_phone");
        if (name.equals("wan3456_phone_register_back")) {
            mLoginDialog.initLoginView();
        } else if (PhoneCodeHelper.checkPhone(mContext, phone)) {
            post("/user/phone_register", true, new HttpUtils.ResultListener() {
                @Override
                public void onResult(JSONObject res) {
                    // The whole JSON reply is parsed again with Gson to get typed data.
                    onRegistered(GsonUtil.GsonToBean(res.toString(), PhoneSMSBean.class).getData());
                }
            }, "phone", phone, "register_type", registerType());
        }
    }
}
