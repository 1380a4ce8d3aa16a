package com.obteria.sdk.view;

// TODO skeleton
public class PayViewSuper extends com.obteria.sdk.dialog.BaseDialog {
    public PayViewSuper(android.app.Activity activity, com.obteria.sdk.bean.PaymentInfo paymentInfo, com.obteria.sdk.inter.PayCallBackListener listener) { super(activity); }
    public com.obteria.sdk.bean.CouponListBean.CouponItem getCouponItem() { return null; }
    public void updateCouponView(com.obteria.sdk.bean.CouponListBean.CouponItem item) {}
}
