package com.obteria.sdk.present;

import android.content.Context;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

/**
 * 绑定手机：成功时把服务端的赠券提示交给界面
 */
public class BindPhonePresent {
    private final Context mContext;

    public BindPhonePresent(Context context) {
        this.mContext = context;
    }

    public void postPhone(UserBean.UserData userData, String phone, String code, final BindPhoneView view) {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("token", userData != null ? userData.getToken() : SharedPreferencesManage.getInstance().getToken());
            json.put("phone", phone);
            json.put("code", code);
        } catch (Exception e) {
            return;
        }
        HttpUtils.post("/user/bind_phone", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 0) {
                        ToastTool.showToast(mContext, "绑定成功", 2000);
                        view.bindPhoneCallback(res.getJSONObject("data").getString("coupon_prompt"));
                        return;
                    }
                    ToastTool.showToast(mContext, res.getString("msg"), 2000);
                } catch (Exception e) {
                    ToastTool.showToast(mContext, "数据解析错误", 2000);
                }
                view.unBindPhoneCallback();
            }

            @Override
            public void onFailed(int errorCode) {
                ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
                view.unBindPhoneCallback();
            }
        });
    }
}
