package com.obteria.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

/**
 * 用绑定的手机号和验证码找回账号
 */
public class FindAccountView implements View.OnClickListener {
    private final Context mContext;
    private final LoginDialog loginDialog;
    private TextView result;
    private PhoneCodeHelper phoneCode;

    public FindAccountView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.loginDialog = loginDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_find_account"), null);
        result = (TextView) view.findViewById(Helper.getResId(mContext, "wan3456_find_account_result"));
        view.findViewById(Helper.getResId(mContext, "wan3456_find_account_submit")).setOnClickListener(this);
        view.findViewById(Helper.getResId(mContext, "wan3456_find_account_back")).setOnClickListener(this);
        phoneCode = new PhoneCodeHelper(mContext, view, GetCodePresent.PHONE_FIND);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_find_account_back")) {
            phoneCode.endTask();
            loginDialog.initLoginView();
        } else if (phoneCode.check()) {
            find();
        }
    }

    private void find() {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("phone", phoneCode.getPhone());
            json.put("code", phoneCode.getCode());
        } catch (Exception e) {
            return;
        }
        HttpUtils.post("/user/find_account", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject res = new JSONObject(json);
                    ToastTool.showToast(mContext, res.getString("msg"), 2000);
                    if (res.getInt("code") == 0) {
                        result.setText("您的账号：" + res.getJSONObject("data").getString("username"));
                    }
                } catch (Exception e) {
                    ToastTool.showToast(mContext, "数据解析错误", 2000);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
            }
        });
    }
}
