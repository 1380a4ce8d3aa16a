/*
 * Read-only server order: its id, the amount as a string and the payment method name.
 */
package com.obteria.sdk.bean;

/**
 * 服务端创建的订单
 */
public class OrderInfo {
    private String order_id;
    private String order_amount;
    private String pay_way_name;

    public String getOrderId() { return order_id; }

    public String getOrderAmount() { return order_amount; }

    public String getPayWayName() { return pay_way_name; }
}
