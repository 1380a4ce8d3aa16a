/*
 * Read-only list adapter for a coupon list in a fragment. Each row shows the coupon's value, its
 * start and end times, its name and a use-status label. The status also picks the row background.
 * updata replaces the backing list and invalidates the view, so the list redraws entirely from the
 * new data.
 */
package com.obteria.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.tools.DateUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;

import java.util.List;

public class CouponFragmentAdapter extends BaseAdapter {
    private List<CouponListBean.CouponItem> couponItemList;
    /**
     * Local copies of the coupon type codes. Rows whose type matches neither code get no value
     * text set.
     */
    private final static int COUPON_TYPE_REACH = 1;// 满减券
    private final static int COUPON_TYPE_DISCOUNT = 2;// 折扣券


    public CouponFragmentAdapter(List<CouponListBean.CouponItem> couponItemList) {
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
        // ViewHolder pattern. Rows are inflated and looked up only when the list has none to
        // recycle, and the holder is kept in the view's tag.
        if (null == convertView) {
            tagView = new TagView();
            convertView = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_coupon_item"), null);
            tagView.relativeLayout = convertView.findViewById(Helper.getResId("wan3456_coupon_item_rl"));
            tagView.deductionText = convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_deduction"));
            tagView.startTiemText = convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_starttime"));
            tagView.expiredText = convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_expired"));
            tagView.couponNameText = convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_name"));
            tagView.couponUseText = convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_text"));
            convertView.setTag(tagView);
        } else {
            tagView = (TagView) convertView.getTag();
        }

        if (couponItemList.get(position).getCouponType() == COUPON_TYPE_REACH) {
            tagView.deductionText.setText(couponItemList.get(position).getUseCondition().getDeductionMoney());
        } else if (couponItemList.get(position).getCouponType() == COUPON_TYPE_DISCOUNT) {
            // Discount is shown as given, with the 折 suffix.
            tagView.deductionText.setText(couponItemList.get(position).getUseCondition().getDiscount() + "折");
        }
        // Start and end times are seconds, scaled by 1000 to milliseconds before formatting. For
        // example, 1500 becomes 1,500,000 ms.
        tagView.startTiemText.setText("开始时间 " + DateUtil.getDateToString(couponItemList.get(position).getUseCondition().getStartTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        tagView.expiredText.setText("结束时间 " + DateUtil.getDateToString(couponItemList.get(position).getUseCondition().getEndTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        tagView.couponNameText.setText(couponItemList.get(position).getCouponName());
        // Status 2 and 3 both show as used. Any other status, including 4, clears text and background.
        switch (couponItemList.get(position).getUseStatus()) {

            case 1:  // 可使用
                tagView.couponUseText.setText("可使用");
                tagView.relativeLayout.setBackgroundResource(Helper.getResDraw("wan3456_coupon_item_unuse"));
                break;
            case 2:
            case 3: // 已使用
                tagView.couponUseText.setText("已使用");
                tagView.relativeLayout.setBackgroundResource(Helper.getResDraw("wan3456_coupon_item_use"));

                break;
            case 5: // 已过期
                tagView.couponUseText.setText("已过期");
                tagView.relativeLayout.setBackgroundResource(Helper.getResDraw("wan3456_coupon_item_outtime"));
                break;
            default:
                tagView.couponUseText.setText("");
                // Resource id 0 removes any background left from a recycled row.
                tagView.relativeLayout.setBackgroundResource(0);

        }


        return convertView;
    }

    /**
     * 刷新控件
     * @param couponItemList 优惠券集合
     */
    public void updata(List<CouponListBean.CouponItem> couponItemList){
        // The old list reference is dropped. notifyDataSetInvalidated makes the list rebuild its
        // rows from this new list's count and items.
        this.couponItemList=couponItemList;
        notifyDataSetInvalidated();
    }

    class TagView {
        RelativeLayout relativeLayout;
        TextView deductionText;
        TextView startTiemText;
        TextView expiredText;
        TextView couponNameText;
        TextView couponUseText;

    }
}
