/*
 * Game callback for payment, with an action code and the order.
 */
package com.obteria.sdk.inter;

import com.obteria.sdk.bean.OrderInfo;

public interface PayCallBackListener {
    // 14: 支付完成, 15: 支付失败
    void callback(int action, OrderInfo orderInfo);
}
