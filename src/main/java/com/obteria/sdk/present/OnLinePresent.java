/*
 * Sends the first online report and, when the reply carries data.cycle, starts OnLineService with
 * that cycle plus the token, conversation id and report type so that later reports can follow. One
 * shared instance is created lazily on the first getInstance call.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.content.Intent;

import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

import org.json.JSONObject;

/** 上报在线，成功后由 OnLineService 按服务端给的周期继续上报 */
public class OnLinePresent {
    private static OnLinePresent instance;

    public static OnLinePresent getInstance() {
        if (instance == null) {
            instance = new OnLinePresent();
        }
        return instance;
    }

    public void sendOnLineTime(final Context context, final String token, final String convId, final String reportType) {
        HttpUtils.post("/user/online", new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A missing data.cycle throws into the catch, so the service is not started
                    // and only a log line remains.
                    context.startService(new Intent(context, OnLineService.class)
                            .putExtra("onlinePlusCycle", new JSONObject(result).getJSONObject("data").getLong("cycle"))
                            .putExtra("token", token).putExtra("convId", convId).putExtra("reportType", reportType));
                } catch (Exception e) {
                    LogUtils.d("online:" + e);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // A failure is only logged and is not retried here.
                LogUtils.d("online failed:" + errorCode);
            }
        }, "token", token, "conv_id", convId, "report_type", reportType);
    }
}
