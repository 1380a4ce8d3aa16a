/*
 * List adapter for picking a coupon on the pay screen. Each row shows the coupon's value, its
 * expiry and its name. A row gets "unusable" backgrounds when the amount set by putMoney does not
 * meet the coupon's limits. The check icon marks the row whose id matches the coupon currently
 * held by PayViewSuper. setPayCouponView must be called before the list draws, because getView
 * dereferences mPayViewSuper without a null check.
 */
package com.obteria.sdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.tools.DateUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.PayViewSuper;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<CouponListBean.CouponItem> couponItemList;
    private PayViewSuper mPayViewSuper;
    /**
     * Whole-number amount, compared against the coupon's limit strings after they are parsed as
     * doubles. It stays 0 until putMoney is called.
     */
    private int mMoney;

    public CouponAdapter(List<CouponListBean.CouponItem> couponItemList) {
        this.couponItemList = couponItemList;
    }


    @Override
    public int getCount() {
        return couponItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagView tagView;
        // ViewHolder pattern. Inflation and the findViewById lookups happen only for new rows.
        // Recycled rows reuse the holder stored in the view's tag.
        if (null == convertView) {
            tagView = new TagView();
            convertView = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_pay_coupon_item"), null);
            tagView.deductionText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_deduction"));
            tagView.expiredText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_expired"));
            tagView.couponNameText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_name"));
            tagView.couponImg = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_img"));
            tagView.bottomText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_bottom"));
            convertView.setTag(tagView);
        } else {
            tagView = (TagView) convertView.getTag();
        }

        // Clears backgrounds first, because a recycled row may still carry the unusable styling
        // from the coupon it last showed.
        tagView.deductionText.setBackground(null);
        tagView.bottomText.setBackground(null);
        if (couponItemList.get(position).getCouponType() == CouponDialog.COUPON_TYPE_REACH) {
            tagView.deductionText.setText(couponItemList.get(position).getUseCondition().getDeductionMoney());
            // A reach coupon is unusable below its threshold. For example, reachMoney "100" with
            // mMoney 50 gives 50 < 100, so the row is greyed. The value must parse as a number.
            if (mMoney < Double.valueOf(couponItemList.get(position).getUseCondition().getReachMoney())) {
                tagView.deductionText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_unamount")));
                tagView.bottomText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_unbottom")));
            }
        } else if (couponItemList.get(position).getCouponType() == CouponDialog.COUPON_TYPE_DISCOUNT) {
            tagView.deductionText.setText(couponItemList.get(position).getUseCondition().getDiscount() + "折");

            // 折扣 金额也是显示数据更新的
            String maxMoney = couponItemList.get(position).getUseCondition().getMaxMoney();
            // Parsed as money < reach || (max non-empty && money > max). An empty max means no
            // upper cap. For example, reach 10 and max 500 with money 600 gives 600 > 500, so the
            // row is unusable.
            if (mMoney < Double.valueOf(couponItemList.get(position).getUseCondition().getReachMoney()) || (!TextUtils.isEmpty(maxMoney)) && mMoney > Double.valueOf(maxMoney)) {
                tagView.deductionText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_unamount")));
                tagView.bottomText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_unbottom")));
            }

        }

        // expiredTime is a string of seconds. It is multiplied by 1000 to get milliseconds, so
        // "1500" becomes 1,500,000 ms.
        tagView.expiredText.setText("有效期至:" + DateUtil.getDateToString(Long.parseLong(couponItemList.get(position).getExpiredTime()) * 1000L, "yyyy-MM-dd HH:mm:ss"));
        tagView.couponNameText.setText(couponItemList.get(position).getCouponName());

        // The row is checked only when its id equals the selected coupon's id. With no selection,
        // every row shows as unchecked.
        if (mPayViewSuper.getCouponItem() != null && mPayViewSuper.getCouponItem().getCouponId() == couponItemList.get(position).getCouponId()) {
            tagView.couponImg.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_re_checked")));
        } else {
            tagView.couponImg.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_re_check")));
        }

        return convertView;
    }

    public void setPayCouponView(PayViewSuper mPayViewSuper) {
        this.mPayViewSuper = mPayViewSuper;
    }

    public void putMoney(int money) {
        mMoney = money;
    }

    class TagView {
        TextView deductionText;
        TextView expiredText;
        TextView couponNameText;
        ImageView couponImg;
        TextView bottomText;
    }
}
