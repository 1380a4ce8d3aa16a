package com.obteria.sdk.dialog;

// TODO skeleton
public class FloatCouponDialog extends BaseDialog {
    public FloatCouponDialog(android.app.Activity activity, com.obteria.sdk.bean.UserBean.UserData userData) { super(activity); }
}
