package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

/**
 * 账号注册（注册方式 1）：账号和密码，注册成功即登录
 */
public class RegisterView {
    private final Context mContext;
    private final LoginDialog mLoginDialog;

    public RegisterView(Context context, LoginDialog loginDialog) {
        this.mContext = context;
        this.mLoginDialog = loginDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_register_view"), null);
        final EditText account = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_register_account"));
        final EditText password = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_register_password"));
        view.findViewById(Helper.getResId(mContext, "wan3456_register_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginDialog.initLoginView();
            }
        });
        view.findViewById(Helper.getResId(mContext, "wan3456_register_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(account.getText().toString().trim(), password.getText().toString().trim());
            }
        });
        return view;
    }

    private void register(String name, String pwd) {
        String msg = null;
        if (TextUtils.isEmpty(name)) {
            msg = "请输入账号";
        } else if (!name.matches("[A-Za-z0-9]{6,20}")) {
            msg = "账号需为6-20位字母或数字";
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            msg = "密码需为6-20位";
        }
        if (msg != null) {
            ToastTool.showToast(mContext, msg, 2000);
            return;
        }
        try {
            MyJSONObject json = deviceJson();
            json.put("username", name);
            json.put("password", AESHelper.encrypt(pwd, mContext));
            HttpUtils.post("/user/register", json, new LoginCallback(new UserPresent(mContext, mLoginDialog), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 注册请求带上与登录相同的设备信息 */
    static MyJSONObject deviceJson() throws JSONException {
        SharedPreferencesManage sp = SharedPreferencesManage.getInstance();
        MyJSONObject json = new MyJSONObject();
        json.put("channel_ad_id", sp.getClientId());
        json.put("random_id", sp.getRandomId());
        json.put("imei", sp.getIMEI());
        json.put("mac", sp.getMAC());
        json.put("sdk_version", "4.9.0");
        json.put("oaid", sp.getOaid());
        json.put("device_id", sp.getDeviceId());
        return json;
    }
}
