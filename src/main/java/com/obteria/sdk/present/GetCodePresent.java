/*
 * Requests an SMS code and runs the resend countdown. getLoginCode disables the button and posts
 * the phone and type. On success it starts a 60-second tick on the main thread that updates the
 * view each second, then re-enables the button. endTask stops the tick, and the type constants
 * name the purpose of the SMS.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

/** 获取短信验证码，发送成功后按钮倒计时 60 秒 */
public class GetCodePresent {
    public static final int PHONE_LOGIN = 1;
    public static final int PHONE_REGISTER = 2;
    public static final int PHONE_BIND = 3;
    public static final int PHONE_FIND = 4;

    private final UpdateCodeView mView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left; each tick shows the value, then decrements it.
     */
    private int seconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                // Post-decrement: with 60 the label reads 60秒后重发 and seconds becomes 59. The
                // labels run from 60 down to 1, and the 61st tick re-enables the button.
                mView.updateCode(false, seconds-- + "秒后重发");
                handler.postDelayed(this, 1000);
            } else {
                mView.updateCode(true, "获取验证码");
            }
        }
    };

    public GetCodePresent(Context context, UpdateCodeView view) {
        this.mView = view;
    }

    public void getLoginCode(UserBean.UserData userData, String phone, int type) {
        mView.updateCode(false, "发送中...");
        // Without user data, the token is sent as an empty string.
        HttpUtils.post("/sms/send", new HttpUtils.ResultListener() {
            @Override
            public void onResult(JSONObject res) throws Exception {
                ToastTool.showToast(res.getString("msg"));
                // Calling tick directly shows the first label at once instead of after a second.
                seconds = 60;
                tick.run();
            }

            @Override
            public void onError() {
                mView.updateCode(true, "获取验证码");
            }
        }, "phone", phone, "type", type, "token", userData == null ? "" : userData.getToken());
    }

    /** 停止倒计时 */
    public void endTask() {
        // Removes the pending tick; the button keeps its last label.
        handler.removeCallbacks(tick);
    }
}
