package com.obteria.sdk.present;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

/**
 * 获取短信验证码，发送成功后按钮倒计时 60 秒
 */
public class GetCodePresent {
    public static final int PHONE_LOGIN = 1;
    public static final int PHONE_REGISTER = 2;
    public static final int PHONE_BIND = 3;
    public static final int PHONE_FIND = 4;
    private static final int COUNT_DOWN = 60;

    private final Context mContext;
    private final UpdateCodeView mView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                mView.updateCode(false, seconds-- + "秒后重发");
                handler.postDelayed(this, 1000);
            } else {
                mView.updateCode(true, "获取验证码");
            }
        }
    };

    public GetCodePresent(Context context, UpdateCodeView view) {
        this.mContext = context;
        this.mView = view;
    }

    public void getLoginCode(UserBean.UserData userData, String phone, int type) {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("phone", phone);
            json.put("type", type);
            json.put("token", userData == null ? "" : userData.getToken());
        } catch (Exception e) {
            return;
        }
        mView.updateCode(false, "发送中...");
        HttpUtils.post("/sms/send", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    ToastTool.showToast(mContext, res.getString("msg"), 2000);
                    if (res.getInt("code") == 0) {
                        seconds = COUNT_DOWN;
                        tick.run();
                        return;
                    }
                } catch (Exception e) {
                    ToastTool.showToast(mContext, "数据解析错误", 2000);
                }
                mView.updateCode(true, "获取验证码");
            }

            @Override
            public void onFailed(int errorCode) {
                ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
                mView.updateCode(true, "获取验证码");
            }
        });
    }

    /** 停止倒计时 */
    public void endTask() {
        handler.removeCallbacks(tick);
    }
}
