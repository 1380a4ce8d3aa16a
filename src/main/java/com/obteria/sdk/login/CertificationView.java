package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

/**
 * 登录后实名认证（identify_status 为 0）：认证结果回调给游戏，然后继续登录
 */
public class CertificationView {
    private final Context mContext;
    private final LoginDialog mLoginDialog;

    public CertificationView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.mLoginDialog = loginDialog;
    }

    public View initView(final UserBean.UserData userData) {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "comm_real_view_without_phone"), null);
        final EditText name = (EditText) view.findViewById(Helper.getResId(mContext, "comm_real_user_liright_without_phone"));
        final EditText idCard = (EditText) view.findViewById(Helper.getResId(mContext, "comm_real_people_liright_without_phone"));
        view.findViewById(Helper.getResId(mContext, "comm_real_cancle_without_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginDialog.initLoginView();
            }
        });
        view.findViewById(Helper.getResId(mContext, "comm_real_confirm_without_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trueName = name.getText().toString().trim();
                String id = idCard.getText().toString().trim();
                if (check(mContext, trueName, id)) {
                    certify(userData, trueName, id);
                }
            }
        });
        return view;
    }

    /** 姓名不为空，身份证号 17 位数字加一位数字或 X */
    static boolean check(Context context, String trueName, String idCard) {
        if (TextUtils.isEmpty(trueName)) {
            ToastTool.showToast(context, "请输入真实姓名", 2000);
            return false;
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            ToastTool.showToast(context, "请输入正确的身份证号", 2000);
            return false;
        }
        return true;
    }

    private void certify(final UserBean.UserData userData, String trueName, String idCard) {
        try {
            MyJSONObject json = new MyJSONObject();
            json.put("token", userData.getToken());
            json.put("true_name", trueName);
            json.put("id_card", idCard);
            HttpUtils.post("/user/certification", json, new HttpUtils.HttpSingleListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject res = new JSONObject(result);
                        if (res.getInt("code") != 0) {
                            ToastTool.showToast(mContext, res.getString("msg"), 2000);
                            return;
                        }
                        Wan3456.getInstance().getUserCallBackListener()
                                .onCertification(res.getJSONObject("data").getInt("identify_status"));
                    } catch (Exception e) {
                        ToastTool.showToast(mContext, "数据解析错误", 2000);
                        return;
                    }
                    mLoginDialog.loginForBindPhone(userData);
                }

                @Override
                public void onFailed(int errorCode) {
                    ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
