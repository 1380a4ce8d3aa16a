package com.obteria.sdk.present;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

/**
 * 查询是否隐藏绑定手机入口
 */
public class GetHidePhonePresent {
    public static boolean hidePhone;

    public void getHidePhoneStatus(String token) {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("token", token);
        } catch (Exception e) {
            return;
        }
        HttpUtils.post("/user/hide_phone", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    hidePhone = new org.json.JSONObject(result).getJSONObject("data").getInt("hide_phone") == 1;
                } catch (Exception e) {
                    LogUtils.d("hide_phone:" + e);
                }
            }

            @Override
            public void onFailed(int errorCode) {
            }
        });
    }
}
