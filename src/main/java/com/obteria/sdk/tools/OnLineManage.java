package com.obteria.sdk.tools;

import com.obteria.sdk.bean.MyJSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每 cycle 秒上报一次在线
 */
public class OnLineManage {
    private static OnLineManage instance;
    private Timer timer;

    public static OnLineManage getInstance() {
        if (instance == null) {
            instance = new OnLineManage();
        }
        return instance;
    }

    public void postOnLine(long cycle, final String token, final String convId, final String reportType) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    MyJSONObject json = new MyJSONObject();
                    json.put("token", token);
                    json.put("conv_id", convId);
                    json.put("report_type", reportType);
                    HttpUtils.post("/user/online", json, new HttpUtils.HttpSingleListener() {
                        @Override
                        public void onSuccess(String json) {
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            LogUtils.d("online failed:" + errorCode);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, cycle * 1000, cycle * 1000);
    }
}
