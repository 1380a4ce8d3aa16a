package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;

/**
 * 手机号直接注册（注册方式 2）：服务端生成账号密码，再到确认页
 */
public class PhoneRegisterView {
    protected final Context mContext;
    protected final LoginDialog mLoginDialog;

    public PhoneRegisterView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.mLoginDialog = loginDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_phone_register_view"), null);
        final EditText phone = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_phone_register_phone"));
        view.findViewById(Helper.getResId(mContext, "wan3456_phone_register_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginDialog.initLoginView();
            }
        });
        view.findViewById(Helper.getResId(mContext, "wan3456_phone_register_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(phone.getText().toString().trim());
            }
        });
        return view;
    }

    /** 注册方式 */
    protected int registerType() {
        return 2;
    }

    /** 服务端已受理 */
    protected void onRegistered(PhoneSMSBean.PhoneSMSData data) {
        mLoginDialog.initPhoneRegistSureView(data);
    }

    private void register(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_EMPTY, 2000);
            return;
        }
        if (!LoginCheckVild.isMobileNO(phone)) {
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_ERROR, 2000);
            return;
        }
        try {
            MyJSONObject json = RegisterView.deviceJson();
            json.put("phone", phone);
            json.put("register_type", registerType());
            HttpUtils.post("/user/phone_register", json, new HttpUtils.HttpSingleListener() {
                @Override
                public void onSuccess(String result) {
                    PhoneSMSBean bean = GsonUtil.GsonToBean(result, PhoneSMSBean.class);
                    if (bean == null) {
                        ToastTool.showToast(mContext, "数据解析错误", 2000);
                    } else if (bean.getCode() == 0) {
                        onRegistered(bean.getData());
                    } else {
                        ToastTool.showToast(mContext, bean.getMsg(), 2000);
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
