/*
 * Runs SDK initialization by posting channel and device identifiers, parsing the reply into
 * InitBean, storing its data in YSApplication.initData, calling ToutiaoUtil.init when that config
 * is present, and reporting 1 or 0 through the init listener held by Wan3456. Only the application
 * context is kept, so the callback holds no reference to the activity.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/** SDK 初始化请求，结果交给 initSdk 的监听 */
public class SdkInitPresent {
    private final Context mContext;

    public SdkInitPresent(Activity activity) {
        this.mContext = activity.getApplicationContext();
    }

    public void doInit() throws LorvalioException {
        SharedPreferencesManage prefs = SharedPreferencesManage.getInstance();
        HttpUtils.post("/sdk/init", new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                InitBean bean = GsonUtil.GsonToBean(result, InitBean.class);
                // A null bean from bad JSON or a nonzero code is routed through onFailed(0), so
                // the listener sees 初始化失败(0) instead of an HTTP status.
                if (bean == null || bean.getCode() != 0) {
                    onFailed(0);
                    return;
                }
                YSApplication.initData = bean.getData();
                if (bean.getData().getToutiao() != null) {
                    ToutiaoUtil.getInstance().init(mContext, bean.getData().getToutiao());
                }
                // The listener is read from Wan3456 when the reply arrives, so it must be
                // registered by then.
                Wan3456.getInstance().getInitCallBackListener().callback(1, "初始化成功");
            }

            @Override
            public void onFailed(int errorCode) {
                Wan3456.getInstance().getInitCallBackListener().callback(0, "初始化失败(" + errorCode + ")");
            }
        }, "channel_ad_id", prefs.getClientId(), "random_id", prefs.getRandomId(), "imei", prefs.getIMEI(),
                "oaid", prefs.getOaid(), "device_id", prefs.getDeviceId(), "sdk_version", "4.9.0");
    }
}
