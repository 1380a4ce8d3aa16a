/*
 * Full-screen dialog that lists the user's coupons for a payment and reports the chosen one back
 * to the payment view. The caller sets the amount with putMoney and then calls showDialog, which
 * builds the list and shows it. The amount is handed to the adapter during that build, so it must
 * be set first. Tapping a row checks the coupon's usage conditions against the amount before
 * passing it to updateCouponView, while the footer button passes null instead.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obteria.sdk.adapter.CouponAdapter;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.PayViewSuper;

import java.util.List;

public class CouponDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {

    private Context mContext;
    public static final int COUPON_TYPE_REACH=1;
    public static final int COUPON_TYPE_DISCOUNT=2;
    private PayViewSuper mPayViewSuper;
    private List<CouponListBean.CouponItem>mCouponItemList;
    private int mMoney;
    public CouponDialog(Context context, PayViewSuper payViewSuper) {
        super(context, android.R.style.Theme);
        // The context must be an Activity, because it is cast here and becomes the dialog's owner.
        this.setOwnerActivity((Activity) context);
        this.mContext = context;
        this.mPayViewSuper = payViewSuper;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showDialog(List<CouponListBean.CouponItem> list ){
        initUI(list );
        show();
    }

    public void putMoney(int money){
        this.mMoney=money;
    }

    public void initUI(List<CouponListBean.CouponItem> list) {
        this.mCouponItemList = list;
        setContentView(Helper.getLayoutId("wan3456_pay_coupondialog"));
        this.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        TextView title = findViewById(Helper.getResId("wan3456_center_title"));

        title.setText("我的代金券");
        LinearLayout backLayout = findViewById(Helper.getResId("wan3456_center_back"));
        backLayout.setOnClickListener(CouponDialog.this);
        View footerView = LayoutInflater.from(mContext).inflate(Helper.getLayoutId("wan3456_pay_coupon_footer"),null,false);
        Button btn = footerView.findViewById(Helper.getResId("wan3456_pay_coupon_footer_btn"));
        btn.setOnClickListener(this);

        ListView listView = findViewById(Helper.getResId("wan3456_pay_coupondialog_list"));
        CouponAdapter adapter =  new CouponAdapter(list);
        adapter.putMoney(mMoney);
        adapter.setPayCouponView(mPayViewSuper);
        listView.setAdapter(adapter);
        // The footer is added after the coupon rows, so its position equals the number of coupons.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==Helper.getResId("wan3456_center_back")){
            this.cancel();
        }else if (v.getId()==Helper.getResId("wan3456_pay_coupon_footer_btn")){
            mPayViewSuper.updateCouponView(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the footer row land here with a position equal to the list size and are
        // ignored; with three coupons, the footer is position 3.
        if (position >= mCouponItemList.size()) return;

        //判断金额满足某个条件
        if (mCouponItemList.get(position).getCouponType()== COUPON_TYPE_REACH){
            if (mMoney< Double.valueOf(mCouponItemList.get(position).getUseCondition().getReachMoney())){
                ToastTool.showToast("金额不满足使用条件");
                return;
            }
        }else if (mCouponItemList.get(position).getCouponType()== COUPON_TYPE_DISCOUNT){
            String maxMoney = mCouponItemList.get(position).getUseCondition().getMaxMoney();
            if (mMoney< Double.valueOf(mCouponItemList.get(position).getUseCondition().getReachMoney()) || (!TextUtils.isEmpty(maxMoney) && mMoney> Double.valueOf(maxMoney))){
                ToastTool.showToast("金额不满足使用条件");
                return;
            }
        }
        mPayViewSuper.updateCouponView(mCouponItemList.get(position));
    }
}
