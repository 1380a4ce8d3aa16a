/*
 * Account recovery page. PhoneCodeHelper runs the phone and code inputs and the send-code button
 * with type PHONE_FIND. On submit, once both inputs pass their checks, the phone and code are
 * posted. The returned username is then shown on the page, together with a toast of the server
 * message.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.HttpUtils;

import org.json.JSONObject;

/**
 * 用绑定的手机号和验证码找回账号
 */
public class FindAccountView extends BaseLoginView {
    private PhoneCodeHelper phoneCode;

    public FindAccountView(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
    }

    public View initView() {
        inflate("wan3456_find_account", "wan3456_find_account_submit", "wan3456_find_account_back");
        // Must come after inflate, since the helper looks up its views in the inflated page.
        phoneCode = new PhoneCodeHelper(this, GetCodePresent.PHONE_FIND);
        return view;
    }

    @Override
    void onClick(String name) {
        if (name.equals("wan3456_find_account_back")) {
            // Stops the countdown so it no longer updates a page that is being left.
            phoneCode.endTask();
            mLoginDialog.initLoginView();
        } else if (phoneCode.check()) {
            post("/user/find_account", false, new HttpUtils.ResultListener() {
                @Override
                public void onResult(JSONObject res) throws Exception {
                    toast(res.getString("msg"));
                    ((TextView) find("wan3456_find_account_result")).setText("您的账号：" + res.getJSONObject("data").getString("username"));
                }
            }, "phone", phoneCode.getPhone(), "code", phoneCode.getCode());
        }
    }
}
