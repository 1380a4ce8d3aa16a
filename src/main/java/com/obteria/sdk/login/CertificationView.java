/*
 * Real-name certification page shown after login to a user whose identify status is 0. initView
 * stores the user data and inflates the layout named with the suffix. On confirm, the name and ID
 * number are checked, and certify posts them with the user's token. The returned identify status
 * is then reported to the game, and login continues to phone binding. The suffix lets a subclass
 * reuse this logic with differently named layouts and ids.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.tools.HttpUtils;

import org.json.JSONObject;

/**
 * 登录后实名认证（identify_status 为 0）：认证结果回调给游戏，然后继续登录
 */
public class CertificationView extends BaseLoginView {
    /** 布局和控件 id 名的后缀 */
    private final String suffix;
    /**
     * Set by initView; certify reads its token, so initView must run first.
     */
    private UserBean.UserData userData;

    public CertificationView(Context context, LoginDialog loginDialog) {
        this(context, loginDialog, "_without_phone");
    }

    /**
     * Example: the suffix _without_phone gives the layout comm_real_view_without_phone; an empty
     * suffix gives comm_real_view.
     */
    CertificationView(Context context, LoginDialog loginDialog, String suffix) {
        super(context, loginDialog);
        this.suffix = suffix;
    }

    public View initView(UserBean.UserData userData) {
        this.userData = userData;
        return inflate("comm_real_view" + suffix, "comm_real_cancle" + suffix, "comm_real_confirm" + suffix);
    }

    @Override
    void onClick(String name) {
        // Both fields are read before the cancel check, so the input views must exist even when
        // cancelling.
        String trueName = text("comm_real_user_liright" + suffix), idCard = text("comm_real_people_liright" + suffix);
        if (name.equals("comm_real_cancle" + suffix)) {
            mLoginDialog.initLoginView();
        } else if (TextUtils.isEmpty(trueName)) {
            toast("请输入真实姓名");
        } else if (!idCard.matches("\\d{17}[\\dXx]")) {
            // Reached when the ID is not 18 characters made of 17 digits plus a digit, X or x.
            // Seventeen digits ending in X pass, and seventeen digits ending in Y fail; no
            // checksum is computed.
            toast("请输入正确的身份证号");
        } else {
            certify(trueName, idCard);
        }
    }

    /** 姓名和身份证号已检查 */
    void certify(String trueName, String idCard) {
        post("/user/certification", false, new HttpUtils.ResultListener() {
            @Override
            public void onResult(JSONObject res) throws Exception {
                // A missing data object or identify_status makes org.json throw before the game is
                // notified or binding starts.
                Wan3456.getInstance().getUserCallBackListener().onCertification(res.getJSONObject("data").getInt("identify_status"));
                mLoginDialog.loginForBindPhone(userData);
            }
        }, "token", userData.getToken(), "true_name", trueName, "id_card", idCard);
    }
}
