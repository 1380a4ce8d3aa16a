/*
 * Single entry point the game calls for this SDK: init, login, logout, role reporting, payment,
 * exit confirmation and lifecycle forwarding. One lazily created instance holds the current
 * activity, the init and user callbacks, the logged-in user data and the floating button view.
 * initSdk stores the init callback and starts PermissionActivity, and getInitCallBackListener
 * exposes that callback. showFloatView and the coupon dialog it opens use the activity and user
 * data set earlier, so onCreate or initSdk and setUserData should come first.
 */
package com.obteria.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obteria.sdk.activity.PermissionActivity;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.dialog.FloatCouponDialog;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.inter.ExitCallBackListener;
import com.obteria.sdk.inter.InitCallBackListener;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.inter.UserCallBackListener;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.view.PayViewSuper;

import org.json.JSONObject;

/**
 * SDK 对游戏的接口
 */
public class Wan3456 {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static Wan3456 instance;
    /**
     * Replaced by both onCreate and initSdk; showFloatView inflates into whichever activity was
     * set last.
     */
    private Activity mActivity;
    private InitCallBackListener initCallBackListener;
    private UserCallBackListener userCallBackListener;
    /**
     * Set by setUserData, cleared on logout, and handed to the coupon dialog when the floating
     * button is tapped.
     */
    private UserBean.UserData userData;
    /**
     * Non-null while the button is shown, which stops showFloatView adding a second one.
     */
    private View floatView;

    public static Wan3456 getInstance() {
        if (instance == null) {
            instance = new Wan3456();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * orientation: 4 横屏，其他竖屏。申请权限后发起初始化请求
     */
    public void initSdk(Activity activity, int orientation, InitCallBackListener listener) {
        this.mActivity = activity;
        this.initCallBackListener = listener;
        // Persisted in shared preferences before PermissionActivity launches.
        SharedPreferencesManage.getInstance().setScreenOrientation(orientation);
        // Only starts the permission screen; initSdk returns at once and does not call the
        // listener itself.
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }

    public InitCallBackListener getInitCallBackListener() {
        return initCallBackListener;
    }

    public InitBean.InitData getInitData() {
        return YSApplication.initData;
    }

    public void setUserListener(Activity activity, UserCallBackListener listener) {
        this.userCallBackListener = listener;
    }

    public UserCallBackListener getUserCallBackListener() {
        return userCallBackListener;
    }

    public void setUserData(UserBean.UserData userData) {
        this.userData = userData;
    }

    public void login(Activity activity) {
        LoginDialog loginDialog = new LoginDialog(activity);
        // show is called only if showLogin left the dialog hidden, so it is never shown twice.
        loginDialog.showLogin();
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    public void logout(Activity activity) {
        // Token is emptied first, then user data and button are dropped; the logout callback fires
        // last.
        SharedPreferencesManage.getInstance().setToken("");
        userData = null;
        // The button was added through addContentView, so it is removed from whatever parent it
        // got there.
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
        // Requires setUserListener to have been called, or this throws NullPointerException.
        userCallBackListener.onLogout();
    }

    /**
     * 悬浮按钮：打开用户的代金券与绑定手机
     */
    public void showFloatView() {
        if (floatView != null) {
            return;
        }
        // Layout is looked up by name at runtime through Helper; the null parent leaves layout
        // params to addContentView below.
        floatView = LayoutInflater.from(mActivity).inflate(Helper.getLayoutId(mActivity, "wan3456_float_view"), null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads userData when tapped, not when the button was made, so a later setUserData
                // is picked up.
                new FloatCouponDialog(mActivity, userData).show();
            }
        });
        // Wrap-content, pinned to the top start corner of the content frame.
        mActivity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /**
     * 上报角色信息：成功 19，失败 20
     */
    public void passSerInfo(Activity activity, SerInfo serInfo, final ChooseSerCallBackListener listener) {
        // Fields go as alternating name and value arguments after the listener, with the stored
        // token first.
        HttpUtils.post("/user/role", new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                // Stays -1 when the body is not JSON or lacks code, which reports 20 below.
                int code = -1;
                try {
                    code = new JSONObject(result).getInt("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 0 counts as success; e.g. {"code":1} reports 20.
                listener.callback(code == 0 ? 19 : 20);
            }

            @Override
            public void onFailed(int errorCode) {
                // A request failure reports 20 whatever the error code.
                listener.callback(20);
            }
        }, "token", SharedPreferencesManage.getInstance().getToken(), "role_id", serInfo.getRoleId(), "role_name", serInfo.getGameRole(),
                "role_level", serInfo.getRoleLevel(), "server_id", serInfo.getServerId(), "server_name", serInfo.getServerName());
    }

    public void pay(Activity activity, PaymentInfo paymentInfo, PayCallBackListener listener) {
        // Shows PayViewSuper for this payment and hands it the listener.
        new PayViewSuper(activity, paymentInfo, listener).show();
    }

    /**
     * 退出确认框，确认回调 10
     */
    public void exitSDK(Activity activity, final ExitCallBackListener listener) {
        // Dialog style, layout and view ids are all resolved by name through Helper at runtime.
        final Dialog dialog = new Dialog(activity, Helper.getStyleId(activity, "CommTeenagerConfirmDialog"));
        dialog.setContentView(Helper.getLayoutId(activity, "comm_teenager_confirm_layout"));
        ((TextView) dialog.findViewById(Helper.getResId(activity, "comm_teenager_confirm_message"))).setText("确定退出游戏吗？");
        dialog.findViewById(Helper.getResId(activity, "comm_teenager_confirm_no")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the listener is not called.
                dialog.dismiss();
            }
        });
        dialog.findViewById(Helper.getResId(activity, "comm_teenager_confirm_yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the listener runs with the dialog already
                // closed.
                dialog.dismiss();
                listener.callback(10, "退出游戏");
            }
        });
        dialog.show();
    }

    /**
     * Of the forwarding hooks from here down, only onResume and onPause act, passing the activity
     * to ToutiaoUtil.
     */
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        ToutiaoUtil.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ToutiaoUtil.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }
}
