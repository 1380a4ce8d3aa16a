/*
 * Posts an order id to the order query endpoint and leaves all reply handling to the caller's
 * listener; one lazily created shared instance serves every caller.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.tools.HttpUtils;

/**
 * 查询订单状态
 */
public class PollingPresent {
    private static PollingPresent instance;

    public static PollingPresent getInstance() {
        if (instance == null) {
            instance = new PollingPresent();
        }
        return instance;
    }

    public void query(OrderInfo orderInfo, HttpUtils.HttpSingleListener listener) {
        HttpUtils.post("/order/query", listener, "order_id", orderInfo.getOrderId());
    }
}
