/*
 * Shared logic for a page that embeds the phone and code inputs. The constructor makes the
 * send-code button check the phone and request an SMS of the given type. GetCodePresent then calls
 * updateCode back to disable the button and show the countdown. check validates both inputs before
 * a page submits, and endTask stops the countdown when the page is left. The page must already be
 * inflated when the helper is built.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;

/**
 * 手机号、验证码输入框和获取验证码按钮（布局 wan3456_phone_code），各登录页共用
 */
class PhoneCodeHelper implements UpdateCodeView {
    private final BaseLoginView page;
    private final GetCodePresent getCodePresent;

    /** page: 含 wan3456_phone_code 的页面；type: GetCodePresent 的短信类型 */
    PhoneCodeHelper(final BaseLoginView page, final int type) {
        this.page = page;
        // The helper is the view that GetCodePresent updates, so the countdown text lands on this
        // page's button.
        getCodePresent = new GetCodePresent(page.mContext, this);
        page.find("wan3456_getcode").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhone(page.mContext, getPhone())) {
                    // No user data is passed, so the request carries an empty token.
                    getCodePresent.getLoginCode(null, getPhone(), type);
                }
            }
        });
    }

    String getPhone() {
        return page.text("wan3456_phone");
    }

    String getCode() {
        return page.text("wan3456_code");
    }

    /** 手机号不对时提示并返回 false */
    static boolean checkPhone(Context context, String phone) {
        // An empty phone gives the empty message and a non-mobile number the error message; a
        // valid number gives null, which means pass.
        String msg = TextUtils.isEmpty(phone) ? StaticString.BINDPHONE_PHONE_EMPTY
                : LoginCheckVild.isMobileNO(phone) ? null : StaticString.BINDPHONE_PHONE_ERROR;
        if (msg != null) {
            ToastTool.showToast(context, msg, 2000);
        }
        return msg == null;
    }

    /** 手机号和验证码都检查 */
    boolean check() {
        if (!checkPhone(page.mContext, getPhone())) {
            return false;
        }
        if (TextUtils.isEmpty(getCode())) {
            // toast returns false, so this reports the problem and fails in one step.
            return page.toast(StaticString.PHONE_SMS_ERROR);
        }
        // A valid code format returns true with no toast; otherwise the toast is shown and false
        // returned.
        return LoginCheckVild.isCheckNO(getCode()) || page.toast(StaticString.BINDPHONE_PHONE_SME_ERROR);
    }

    /** 停止倒计时 */
    void endTask() {
        getCodePresent.endTask();
    }

    @Override
    public void updateCode(boolean isEnable, String text) {
        TextView button = (TextView) page.find("wan3456_getcode");
        button.setEnabled(isEnable);
        button.setText(text);
    }
}
