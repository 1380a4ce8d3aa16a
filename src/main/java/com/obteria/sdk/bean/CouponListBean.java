/*
 * Response shape for the coupon list: a code, a message and coupons, each with its type, name,
 * expiry, status and use conditions. Fields are private with getters and no setters; fields keep
 * snake_case names while getters use camelCase.
 */
package com.obteria.sdk.bean;

import java.util.List;

public class CouponListBean {
    private int code;
    private String msg;
    private List<CouponItem> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<CouponItem> getData() { return data; }

    public static class CouponItem {
        private int coupon_id;
        // 1 满减券 2 折扣券
        private int coupon_type;
        private String coupon_name;
        // 秒
        private String expired_time;
        // 1 可使用 2/3 已使用 5 已过期
        private int use_status;
        private UseCondition use_condition;

        public int getCouponId() { return coupon_id; }
        public int getCouponType() { return coupon_type; }
        public String getCouponName() { return coupon_name; }
        public String getExpiredTime() { return expired_time; }
        public int getUseStatus() { return use_status; }
        public UseCondition getUseCondition() { return use_condition; }
    }

    public static class UseCondition {
        /**
         * Money amounts and the discount are strings; parse them before any arithmetic.
         */
        private String deduction_money;
        private String discount;
        private String reach_money;
        private String max_money;
        private long start_time;
        private long end_time;

        public String getDeductionMoney() { return deduction_money; }
        public String getDiscount() { return discount; }
        public String getReachMoney() { return reach_money; }
        public String getMaxMoney() { return max_money; }
        public long getStartTime() { return start_time; }
        public long getEndTime() { return end_time; }
    }
}
