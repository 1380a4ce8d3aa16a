package com.obteria.sdk.present;

import com.obteria.sdk.bean.MyJSONObject;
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
        MyJSONObject json = new MyJSONObject();
        try {
            json.put("order_id", orderInfo.getOrderId());
        } catch (Exception e) {
            listener.onFailed(-1);
            return;
        }
        HttpUtils.post("/order/query", json, listener);
    }
}
