/*
 * Payment dialog that shows item, count and amount, lets the user pick a usable coupon and see the
 * discounted price, then creates an order on the server. Once the order exists, it binds
 * OrderService to poll it, reports the purchase through ToutiaoUtil, calls the listener with 14
 * and dismisses. Cancelling calls the listener with 15. CouponLoader fetches the coupon list and
 * is public for reuse.
 */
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
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.dialog.BaseDialog;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.service.OrderService;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 支付界面：商品、数量、金额，可选代金券；立即支付创建订单（回调 14），未下单关闭回调 15 */
public class PayViewSuper extends BaseDialog implements View.OnClickListener {
    private final PaymentInfo mPaymentInfo;
    private final PayCallBackListener mListener;
    /**
     * The chosen coupon, or null; its id is sent with the order.
     */
    private CouponListBean.CouponItem mCouponItem;
    /**
     * Kept so that choosing a coupon can dismiss the list it came from.
     */
    private CouponDialog mCouponDialog;
    private TextView couponText;
    private TextView realText;
    private View submitBtn;

    public PayViewSuper(Activity activity, PaymentInfo paymentInfo, PayCallBackListener listener) {
        super(activity);
        this.mPaymentInfo = paymentInfo;
        this.mListener = listener;
        setCanceledOnTouchOutside(false);
        // 关闭按钮与返回键都走 cancel：没有下单
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached through cancel() from the close button or the back key; touches outside
                // are turned off above.
                mListener.callback(15, null);
            }
        });
        initUI(activity);
    }

    private TextView find(String idName) {
        // The generic findViewById casts each result to TextView, so every id looked up here,
        // including submit and close, must name a TextView.
        return findViewById(Helper.getResId(mContext, idName));
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context, "wan3456_pay_view"));
        find("wan3456_pay_item").setText("商品：" + mPaymentInfo.getItemName());
        find("wan3456_pay_count").setText("数量：" + mPaymentInfo.getCount());
        find("wan3456_pay_amount").setText("金额：" + mPaymentInfo.getAmount() + "元");
        couponText = find("wan3456_pay_coupon");
        realText = find("wan3456_pay_real");
        submitBtn = find("wan3456_pay_submit");
        couponText.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        find("wan3456_pay_close").setOnClickListener(this);
        // Starts with no coupon, so the shown price equals the full amount.
        updateCouponView(null);
    }

    @Override
    public void onClick(View v) {
        if (v == couponText) {
            loadCoupons();
        } else if (v == submitBtn) {
            createOrder();
        } else {
            cancel();
        }
    }

    public CouponListBean.CouponItem getCouponItem() {
        return mCouponItem;
    }

    /** 选中（或 null 取消）代金券，关闭代金券列表并显示抵扣后的金额 */
    public void updateCouponView(CouponListBean.CouponItem item) {
        // Example: with an amount of 100, a reach coupon with deduction "20" shows 实付：80.00元, and
        // a discount coupon with discount "8.5" shows 85.00, because the discount is read in
        // tenths.
        mCouponItem = item;
        // Also called from initUI before any list exists, hence the null check.
        if (mCouponDialog != null) {
            mCouponDialog.dismiss();
        }
        double money = mPaymentInfo.getAmount();
        couponText.setText(item == null ? "选择代金券" : item.getCouponName());
        if (item != null && item.getCouponType() == CouponDialog.COUPON_TYPE_REACH) {
            // Deduction and discount arrive as strings; Double.valueOf throws on a non-numeric
            // value.
            money -= Double.valueOf(item.getUseCondition().getDeductionMoney());
        } else if (item != null && item.getCouponType() == CouponDialog.COUPON_TYPE_DISCOUNT) {
            money = money * Double.valueOf(item.getUseCondition().getDiscount()) / 10;
        }
        realText.setText(String.format("实付：%.2f元", money));
    }

    private void loadCoupons() {
        new CouponLoader() {
            @Override
            public void onCoupons(List<CouponListBean.CouponItem> coupons) {
                List<CouponListBean.CouponItem> list = new ArrayList<>();
                if (coupons != null) {
                    for (CouponListBean.CouponItem item : coupons) {
                        // Only coupons with use status 1 are offered; if none remain, a toast
                        // shows instead of the list.
                        if (item.getUseStatus() == 1) list.add(item);
                    }
                }
                if (list.isEmpty()) {
                    ToastTool.showToast("暂无可用代金券");
                    return;
                }
                // Gets the full amount; the next updateCouponView call dismisses this dialog.
                mCouponDialog = new CouponDialog(mContext, PayViewSuper.this);
                mCouponDialog.putMoney(mPaymentInfo.getAmount());
                mCouponDialog.showDialog(list);
            }
        }.load();
    }

    private void createOrder() {
        // The loading dialog cannot be cancelled, so both onResult and onError dismiss it.
        final Dialog loading = Helper.loadingDialog(mContext, "正在创建订单...");
        HttpUtils.post("/order/create", new HttpUtils.ResultListener() {
            @Override
            public void onResult(JSONObject res) throws Exception {
                loading.dismiss();
                // An exception here, including one from onOrderCreated, is caught by
                // ResultListener, which toasts 数据解析错误 and calls onError.
                onOrderCreated(GsonUtil.GsonToBean(res.getJSONObject("data").toString(), OrderInfo.class));
            }

            @Override
            public void onError() {
                loading.dismiss();
            }
        }, "token", SharedPreferencesManage.getInstance().getToken(), "amount", mPaymentInfo.getAmount(),
                "count", mPaymentInfo.getCount(), "item_name", mPaymentInfo.getItemName(),
                "server_id", mPaymentInfo.getServerId(), "server_name", mPaymentInfo.getServerName(),
                "role_name", mPaymentInfo.getGameRole(), "role_level", mPaymentInfo.getRoleLevel(),
                "extra_info", mPaymentInfo.getExtraInfo(), "ratio", mPaymentInfo.getRatio(),
                "coupon_id", mCouponItem == null ? 0 : mCouponItem.getCouponId(), "pay_way", "alipay");
    }

    private void onOrderCreated(final OrderInfo orderInfo) {
        // BIND_AUTO_CREATE starts OrderService if needed; polling begins only when the binder
        // arrives, after this method has returned.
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
        // The listener hears 14 before the dialog closes; dismiss does not fire the cancel
        // listener that sends 15.
        mListener.callback(14, orderInfo);
        dismiss();
    }

    /** 取 /coupon/list，成功时把列表（可能为 null）交给 onCoupons；悬浮代金券也用 */
    public abstract static class CouponLoader extends HttpUtils.ResultListener {
        /**
         * Subclasses implement onCoupons and call load; on a nonzero code or a network error,
         * ResultListener toasts and onCoupons is not called.
         */
        public abstract void onCoupons(List<CouponListBean.CouponItem> list);

        public void load() {
            HttpUtils.post("/coupon/list", this, "token", SharedPreferencesManage.getInstance().getToken());
        }

        @Override
        public void onResult(JSONObject res) {
            // A null bean makes getData throw inside onResult, and ResultListener turns that into
            // a parse-error toast.
            onCoupons(GsonUtil.GsonToBean(res.toString(), CouponListBean.class).getData());
        }
    }
}
