package com.obteria.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obteria.sdk.adapter.CouponFragmentAdapter;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.present.GetHidePhonePresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import java.util.ArrayList;

/**
 * 悬浮按钮打开：我的代金券列表与绑定手机入口
 */
public class FloatCouponDialog extends BaseDialog implements View.OnClickListener {
    private final Activity mActivity;
    private final UserBean.UserData mUserData;
    private CouponFragmentAdapter adapter;
    private View bindBtn;

    public FloatCouponDialog(Activity activity, UserBean.UserData userData) {
        super(activity);
        this.mActivity = activity;
        this.mUserData = userData;
        initUI(activity);
        loadCoupons();
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context, "wan3456_float_coupon"));
        ListView listView = (ListView) findViewById(Helper.getResId(context, "wan3456_float_coupon_list"));
        listView.setEmptyView(findViewById(Helper.getResId(context, "wan3456_float_coupon_empty")));
        adapter = new CouponFragmentAdapter(new ArrayList<CouponListBean.CouponItem>());
        listView.setAdapter(adapter);
        bindBtn = findViewById(Helper.getResId(context, "wan3456_float_bind"));
        // 已绑定手机或服务端要求隐藏时不显示绑定入口
        if (!TextUtils.isEmpty(mUserData.getPhone()) || GetHidePhonePresent.hidePhone) {
            bindBtn.setVisibility(View.GONE);
        }
        bindBtn.setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_float_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_float_close")) {
            dismiss();
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_float_bind")) {
            BindPhoneDialog d = new BindPhoneDialog(mActivity, new BindPhoneCallBackListener() {
                @Override
                public void onBindPhoneSuccess(int couponPrompt) {
                    bindBtn.setVisibility(View.GONE);
                    if (couponPrompt > 0) {
                        ToastTool.showToast(mContext, "绑定手机赠送的代金券已到账", 2000);
                    }
                    loadCoupons();
                }
            });
            d.setType(BindPhoneDialog.BINDPHONE_CALLBACK_TYPE);
            d.setUserData(mUserData);
            d.show();
        }
    }

    /** 从服务端取代金券并刷新列表 */
    private void loadCoupons() {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("token", SharedPreferencesManage.getInstance().getToken());
        } catch (Exception e) {
            return;
        }
        HttpUtils.post("/coupon/list", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                CouponListBean bean = GsonUtil.GsonToBean(result, CouponListBean.class);
                if (bean == null || bean.getCode() != 0) {
                    ToastTool.showToast(mContext, bean == null ? "数据解析错误" : bean.getMsg(), 2000);
                } else if (bean.getData() != null) {
                    adapter.updata(bean.getData());
                }
            }

            @Override
            public void onFailed(int errorCode) {
                ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
            }
        });
    }
}
