package com.obteria.sdk.present;

import android.content.Context;
import android.content.Intent;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

import org.json.JSONObject;

/**
 * 上报在线，成功后由 OnLineService 按服务端给的周期继续上报
 */
public class OnLinePresent {
    private static OnLinePresent instance;

    public static OnLinePresent getInstance() {
        if (instance == null) {
            instance = new OnLinePresent();
        }
        return instance;
    }

    public void sendOnLineTime(final Context context, final String token, final String convId, final String reportType) {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("token", token);
            json.put("conv_id", convId);
            json.put("report_type", reportType);
        } catch (Exception e) {
            return;
        }
        HttpUtils.post("/user/online", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    long cycle = new JSONObject(result).getJSONObject("data").getLong("cycle");
                    Intent intent = new Intent(context, OnLineService.class);
                    intent.putExtra("onlinePlusCycle", cycle);
                    intent.putExtra("token", token);
                    intent.putExtra("convId", convId);
                    intent.putExtra("reportType", reportType);
                    context.startService(intent);
                } catch (Exception e) {
                    LogUtils.d("online:" + e);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                LogUtils.d("online failed:" + errorCode);
            }
        });
    }
}
