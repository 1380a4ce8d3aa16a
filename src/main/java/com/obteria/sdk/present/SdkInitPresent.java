package com.obteria.sdk.present;

import android.app.Activity;
import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.json.JSONException;

/**
 * SDK 初始化请求，结果交给 initSdk 的监听
 */
public class SdkInitPresent {
    private final Context mContext;

    public SdkInitPresent(Activity activity) {
        this.mContext = activity.getApplicationContext();
    }

    public void doInit() throws LorvalioException {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            json.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            json.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            json.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            json.put("sdk_version", "4.9.0");
        } catch (JSONException e) {
            throw new LorvalioException("初始化参数错误");
        }
        HttpUtils.post("/sdk/init", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                InitBean bean = GsonUtil.GsonToBean(result, InitBean.class);
                if (bean == null || bean.getCode() != 0) {
                    onFailed(0);
                    return;
                }
                YSApplication.initData = bean.getData();
                if (bean.getData().getToutiao() != null) {
                    ToutiaoUtil.getInstance().init(mContext, bean.getData().getToutiao());
                }
                Wan3456.getInstance().getInitCallBackListener().callback(1, "初始化成功");
            }

            @Override
            public void onFailed(int errorCode) {
                Wan3456.getInstance().getInitCallBackListener().callback(0, "初始化失败(" + errorCode + ")");
            }
        });
    }
}
