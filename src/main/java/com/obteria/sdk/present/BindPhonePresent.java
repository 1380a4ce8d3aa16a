/*
 * Posts a phone binding with the user's token, or with the saved token when no user data is given.
 * Success shows a toast and passes the coupon_prompt string to the view; failure calls
 * unBindPhoneCallback.
 */
package com.obteria.sdk.present;

import android.content.Context;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

/** 绑定手机：成功时把服务端的赠券提示交给界面 */
public class BindPhonePresent {
    /**
     * The context is not kept.
     */
    public BindPhonePresent(Context context) {
    }

    public void postPhone(UserBean.UserData userData, String phone, String code, final BindPhoneView view) {
        HttpUtils.post("/user/bind_phone", new HttpUtils.ResultListener() {
            @Override
            public void onResult(JSONObject res) throws Exception {
                ToastTool.showToast("绑定成功");
                view.bindPhoneCallback(res.getJSONObject("data").getString("coupon_prompt"));
            }

            @Override
            public void onError() {
                // Called when the request fails; HttpUtils decides what counts as a failure.
                view.unBindPhoneCallback();
            }
        }, "token", userData != null ? userData.getToken() : SharedPreferencesManage.getInstance().getToken(),
                "phone", phone, "code", code);
    }
}
