package com.obteria.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.dialog.BaseDialog;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.service.OrderService;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面：商品、数量、金额，可选代金券；立即支付创建订单（回调 14），未下单关闭回调 15
 */
public class PayViewSuper extends BaseDialog implements View.OnClickListener {
    private final Activity mActivity;
    private final PaymentInfo mPaymentInfo;
    private final PayCallBackListener mListener;
    private CouponListBean.CouponItem mCouponItem;
    private CouponDialog mCouponDialog;
    private TextView couponText;
    private TextView realText;

    public PayViewSuper(Activity activity, PaymentInfo paymentInfo, PayCallBackListener listener) {
        super(activity);
        this.mActivity = activity;
        this.mPaymentInfo = paymentInfo;
        this.mListener = listener;
        setCanceledOnTouchOutside(false);
        // 关闭按钮与返回键都走 cancel：没有下单
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.callback(15, null);
            }
        });
        initUI(activity);
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context, "wan3456_pay_view"));
        ((TextView) findViewById(Helper.getResId(context, "wan3456_pay_item"))).setText("商品：" + mPaymentInfo.getItemName());
        ((TextView) findViewById(Helper.getResId(context, "wan3456_pay_count"))).setText("数量：" + mPaymentInfo.getCount());
        ((TextView) findViewById(Helper.getResId(context, "wan3456_pay_amount"))).setText("金额：" + mPaymentInfo.getAmount() + "元");
        couponText = (TextView) findViewById(Helper.getResId(context, "wan3456_pay_coupon"));
        realText = (TextView) findViewById(Helper.getResId(context, "wan3456_pay_real"));
        couponText.setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_pay_submit")).setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_pay_close")).setOnClickListener(this);
        updateCouponView(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_pay_coupon")) {
            loadCoupons();
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_pay_submit")) {
            createOrder();
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_pay_close")) {
            cancel();
        }
    }

    public CouponListBean.CouponItem getCouponItem() {
        return mCouponItem;
    }

    /** 选中（或 null 取消）代金券，关闭代金券列表并显示抵扣后的金额 */
    public void updateCouponView(CouponListBean.CouponItem item) {
        mCouponItem = item;
        if (mCouponDialog != null) {
            mCouponDialog.dismiss();
        }
        double money = mPaymentInfo.getAmount();
        if (item == null) {
            couponText.setText("选择代金券");
        } else {
            couponText.setText(item.getCouponName());
            if (item.getCouponType() == CouponDialog.COUPON_TYPE_REACH) {
                money -= Double.valueOf(item.getUseCondition().getDeductionMoney());
            } else if (item.getCouponType() == CouponDialog.COUPON_TYPE_DISCOUNT) {
                money = money * Double.valueOf(item.getUseCondition().getDiscount()) / 10;
            }
        }
        realText.setText(String.format("实付：%.2f元", money));
    }

    /** 取用户可用的代金券，打开代金券列表 */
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
                    return;
                }
                List<CouponListBean.CouponItem> list = new ArrayList<>();
                if (bean.getData() != null) {
                    for (CouponListBean.CouponItem item : bean.getData()) {
                        if (item.getUseStatus() == 1) list.add(item);
                    }
                }
                if (list.isEmpty()) {
                    ToastTool.showToast(mContext, "暂无可用代金券", 2000);
                    return;
                }
                mCouponDialog = new CouponDialog(mActivity, PayViewSuper.this);
                mCouponDialog.putMoney(mPaymentInfo.getAmount());
                mCouponDialog.showDialog(list);
            }

            @Override
            public void onFailed(int errorCode) {
                ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
            }
        });
    }

    private void createOrder() {
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("token", SharedPreferencesManage.getInstance().getToken());
            json.put("amount", mPaymentInfo.getAmount());
            json.put("count", mPaymentInfo.getCount());
            json.put("item_name", mPaymentInfo.getItemName());
            json.put("server_id", mPaymentInfo.getServerId());
            json.put("server_name", mPaymentInfo.getServerName());
            json.put("role_name", mPaymentInfo.getGameRole());
            json.put("role_level", mPaymentInfo.getRoleLevel());
            json.put("extra_info", mPaymentInfo.getExtraInfo());
            json.put("ratio", mPaymentInfo.getRatio());
            json.put("coupon_id", mCouponItem == null ? 0 : mCouponItem.getCouponId());
            json.put("pay_way", "alipay");
        } catch (Exception e) {
            return;
        }
        final Dialog loading = Helper.loadingDialog(mContext, "正在创建订单...");
        HttpUtils.post("/order/create", json, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String result) {
                loading.dismiss();
                try {
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") != 0) {
                        ToastTool.showToast(mContext, res.getString("msg"), 2000);
                        return;
                    }
                    onOrderCreated(GsonUtil.GsonToBean(res.getJSONObject("data").toString(), OrderInfo.class));
                } catch (Exception e) {
                    ToastTool.showToast(mContext, "数据解析错误", 2000);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                loading.dismiss();
                ToastTool.showToast(mContext, "网络错误(" + errorCode + ")", 2000);
            }
        });
    }

    /** 订单已创建：轮询订单状态，上报下单，回调 14 */
    private void onOrderCreated(final OrderInfo orderInfo) {
        mContext.bindService(new Intent(mContext, OrderService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((OrderService.OrderBinder) service).pollingOrder(orderInfo);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        ToutiaoUtil.getInstance().setPurchase(orderInfo.getPayWayName(), "¥", mPaymentInfo.getItemName(), mPaymentInfo.getCount(),
                "alipay", orderInfo.getOrderId(), true, mPaymentInfo.getAmount());
        mListener.callback(14, orderInfo);
        dismiss();
    }
}
