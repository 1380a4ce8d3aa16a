/*
 * Keeps one repeating timer that posts an online report with a fixed token, conversation id and
 * report type every cycle seconds, starting one full cycle after the call.
 */
package com.obteria.sdk.tools;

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
        // Each call cancels the previous timer, so only the latest parameters keep reporting.
        // Replies are ignored, and failures are only logged.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpUtils.post("/user/online", new HttpUtils.HttpSingleListener() {
                    @Override
                    public void onSuccess(String json) {
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        LogUtils.d("online failed:" + errorCode);
                    }
                }, "token", token, "conv_id", convId, "report_type", reportType);
            }
        }, cycle * 1000, cycle * 1000);
    }
}
