/*
 * Runs once per process start: it stores itself in a static context, sets up the utility helpers
 * and the crash handler, asks MiitHelper for the device OAID and starts the JiYan SDK. The results
 * end up in the public static fields, so any class can read them without a reference to this
 * Application.
 */
package com.obteria.sdk;

import android.app.Application;
import android.content.Context;

import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.MiitHelper;
import com.obteria.sdk.tools.Utils;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

public class YSApplication extends Application {

    // 全局的上下文
    public static Context mContext;
    // oaid
    public static String oaid;
    // 极验返回的初始化结果
    public static boolean jiYanSuccess = true;
    // 配置信息
    public static InitBean.InitData initData;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        Utils.init(this);
        // Registered before the OAID and JiYan calls, so uncaught crashes in those calls are also
        // captured.
        AppUncaughtExceptionHandler.getInstance().init(this);// 崩溃监听
        try {
            new MiitHelper(new MiitHelper.AppIdsUpdater() {

                @Override
                public void OnIdsAvalid(String oaid) {
                    // The field stays null until this callback fires.
                    YSApplication.oaid = oaid;
                }
            }).getDeviceIds(this);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed OAID lookup is only written to the sdcard log, and startup still goes on to
            // JiYan init.
            AppUncaughtExceptionHandler.getInstance().saveExceptionToSdcard(e, "oaid启动异常");
        }
        initAutomatically();
    }

    private void initAutomatically() {
        AuthHelper.initJiYanSDK(this, new CompletionCallback() {

            @Override
            public <T> void handler(T result, JiYanException e) {
                if (e != null) { // 说明失败，失败详情请看e.getDetail()
                    jiYanSuccess = false;
                    LogUtils.d(e.getDetail());
                } else {
                    jiYanSuccess = true;
                }
            }
        });
    }

}
