/*
 * Coupon list dialog opened from the floating button. The constructor runs initUI, which sets the
 * layout, an empty adapter and the bind button, then loadCoupons asks PayViewSuper.CouponLoader
 * for coupons and puts any non-null result in the adapter. Binding a phone from here hides the
 * button and reloads the list.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obteria.sdk.adapter.CouponFragmentAdapter;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.present.GetHidePhonePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.PayViewSuper;

import java.util.ArrayList;
import java.util.List;

/** 悬浮按钮打开：我的代金券列表与绑定手机入口 */
public class FloatCouponDialog extends BaseDialog implements View.OnClickListener {
    private final UserBean.UserData mUserData;
    private CouponFragmentAdapter adapter;
    private View bindBtn;

    public FloatCouponDialog(Activity activity, UserBean.UserData userData) {
        super(activity);
        // mUserData must be set before initUI, which reads its phone; super has already run, so
        // this order matters.
        this.mUserData = userData;
        initUI(activity);
        loadCoupons();
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context, "wan3456_float_coupon"));
        ListView listView = findViewById(Helper.getResId(context, "wan3456_float_coupon_list"));
        // The empty view shows while the adapter has no items, including before the first load
        // returns.
        listView.setEmptyView(findViewById(Helper.getResId(context, "wan3456_float_coupon_empty")));
        adapter = new CouponFragmentAdapter(new ArrayList<CouponListBean.CouponItem>());
        listView.setAdapter(adapter);
        bindBtn = findViewById(Helper.getResId(context, "wan3456_float_bind"));
        // Hidden when the user already has a phone or GetHidePhonePresent.hidePhone is set; a gone
        // button cannot be tapped.
        if (!TextUtils.isEmpty(mUserData.getPhone()) || GetHidePhonePresent.hidePhone) {
            bindBtn.setVisibility(View.GONE);
        }
        bindBtn.setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_float_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view but the bind button, here only the close button, closes the dialog.
        if (v != bindBtn) {
            dismiss();
            return;
        }
        BindPhoneDialog d = new BindPhoneDialog(mContext, new BindPhoneCallBackListener() {
            @Override
            public void onBindPhoneSuccess(int couponPrompt) {
                // After a bind the button is hidden and the list reloaded; the toast shows only
                // when couponPrompt is above 0.
                bindBtn.setVisibility(View.GONE);
                if (couponPrompt > 0) {
                    ToastTool.showToast("绑定手机赠送的代金券已到账");
                }
                loadCoupons();
            }
        });
        d.setType(BindPhoneDialog.BINDPHONE_CALLBACK_TYPE);
        d.setUserData(mUserData);
        d.show();
    }

    private void loadCoupons() {
        new PayViewSuper.CouponLoader() {
            @Override
            public void onCoupons(List<CouponListBean.CouponItem> list) {
                // A null list leaves the current items as they are.
                if (list != null) {
                    adapter.updata(list);
                }
            }
        }.load();
    }
}
