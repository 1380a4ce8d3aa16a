package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;

/**
 * 手机号、验证码输入框和获取验证码按钮（布局 wan3456_phone_code），各登录页共用
 */
class PhoneCodeHelper implements UpdateCodeView {
    private final Context mContext;
    private final EditText editPhone, editCode;
    private final Button btnGetCode;
    private final GetCodePresent getCodePresent;

    /** root: 含 wan3456_phone_code 的页面；type: GetCodePresent 的短信类型 */
    PhoneCodeHelper(Context context, View root, final int type) {
        mContext = context;
        editPhone = (EditText) root.findViewById(Helper.getResId(context, "wan3456_phone"));
        editCode = (EditText) root.findViewById(Helper.getResId(context, "wan3456_code"));
        btnGetCode = (Button) root.findViewById(Helper.getResId(context, "wan3456_getcode"));
        getCodePresent = new GetCodePresent(context, this);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhone()) {
                    getCodePresent.getLoginCode(null, getPhone(), type);
                }
            }
        });
    }

    String getPhone() {
        return editPhone.getText().toString().trim();
    }

    String getCode() {
        return editCode.getText().toString().trim();
    }

    /** 手机号不对时提示并返回 false */
    boolean checkPhone() {
        if (TextUtils.isEmpty(getPhone())) {
            return toast(StaticString.BINDPHONE_PHONE_EMPTY);
        }
        if (!LoginCheckVild.isMobileNO(getPhone())) {
            return toast(StaticString.BINDPHONE_PHONE_ERROR);
        }
        return true;
    }

    /** 手机号和验证码都检查 */
    boolean check() {
        if (!checkPhone()) {
            return false;
        }
        if (TextUtils.isEmpty(getCode())) {
            return toast(StaticString.PHONE_SMS_ERROR);
        }
        if (!LoginCheckVild.isCheckNO(getCode())) {
            return toast(StaticString.BINDPHONE_PHONE_SME_ERROR);
        }
        return true;
    }

    /** 停止倒计时 */
    void endTask() {
        getCodePresent.endTask();
    }

    private boolean toast(String msg) {
        ToastTool.showToast(mContext, msg, 2000);
        return false;
    }

    @Override
    public void updateCode(boolean isEnable, String text) {
        btnGetCode.setEnabled(isEnable);
        btnGetCode.setText(text);
    }
}
