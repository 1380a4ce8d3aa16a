/*
 * Order polling response; only the data part is mapped, holding the status listed below.
 */
package com.obteria.sdk.bean;

public class PollingBean {
    private PollingData data;

    public PollingData getData() { return data; }

    /** 订单状态 0 未支付 1 已支付 2、3 已关闭 */
    public static class PollingData {
        private int status;

        public int getStatus() { return status; }
    }
}
