/*
 * Fetches whether the bind-phone entry is hidden and keeps the answer in the static hidePhone
 * flag, which is set on the main thread once the POST returns.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

import org.json.JSONObject;

/** 查询是否隐藏绑定手机入口 */
public class GetHidePhonePresent {
    public static boolean hidePhone;

    public void getHidePhoneStatus(String token) {
        HttpUtils.post("/user/hide_phone", new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only a hide_phone value of exactly 1 means hidden; malformed JSON leaves the
                    // previous value in place.
                    hidePhone = new JSONObject(result).getJSONObject("data").getInt("hide_phone") == 1;
                } catch (Exception e) {
                    LogUtils.d("hide_phone:" + e);
                }
            }

            @Override
            public void onFailed(int errorCode) {
            }
        }, "token", token);
    }
}
