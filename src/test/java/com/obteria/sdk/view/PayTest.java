/*
 * Tests the pay dialog opened by the game's pay call after a demo login: coupon choice with its
 * amount checks, the paid order, closing without paying, and OrderService's polling task. Before
 * each test, a 100 payment is opened. task builds the private PollingTask by reflection, with a
 * Timer subclass that records each cancel in cancelled, so tests can run polls one at a time and
 * see when polling stops.
 */
package com.obteria.sdk.view;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.lorvalio.mlys.yzdkl.MainActivityTest;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.service.OrderService;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;

import org.junit.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import stub.StubServer;

public class PayTest extends MainActivityTest.AppTest {
    private final List<String> cancelled = new ArrayList<>();

    @Before
    public void logInAndPay() {
        d.launch();
        login("demo");
        waitForLogin();
        d.call("pay", "{\"price\":100,\"count\":1,\"productName\":\"钻石\"}");
    }

    /** 立即支付: the only order, named in MainActivity's toast. */
    private StubServer.Order submit() {
        d.click("wan3456_pay_submit");
        d.waitUntil(() -> d.front() == null);
        // Takes the first order, so callers use it only while one order exists.
        StubServer.Order o = server.orders.values().iterator().next();
        assertEquals("支付完成：金额:" + o.amount + "充值方式:支付宝订单号:" + o.orderId, lastToast());
        return o;
    }

    private void openCoupons() {
        d.click("wan3456_pay_coupon");
        d.waitUntil(() -> d.front() instanceof CouponDialog);
    }

    @Test
    public void paysWithACouponTheAmountMeetsOrCloses() {
        assertEquals("商品：钻石", text("wan3456_pay_item"));
        assertEquals("实付：100.00元", text("wan3456_pay_real"));
        StubServer.Account demo = server.accounts.get("demo");
        // A coupon with status 2 is not offered, so with only this one the dialog stays closed and
        // a toast says none are usable.
        server.addCoupon(demo, 1, "已用券", "5", "", "100", "", 2);
        d.click("wan3456_pay_coupon");
        d.waitUntil(() -> d.toasts.contains("暂无可用代金券"));
        // The rows follow this order: #0 and #1 are refused for the amount, #2 takes 10% off 100
        // to 90.00, and #3 takes 5 off to 95.00.
        server.addCoupon(demo, 1, "满200减20", "20", "", "200", "", 1);
        server.addCoupon(demo, 2, "8折券", "", "8", "10", "50", 1);
        server.addCoupon(demo, 2, "9折券", "", "9", "50", "", 1);
        server.addCoupon(demo, 1, "满100减5", "5", "", "100", "", 1);
        openCoupons();
        d.click("wan3456_pay_coupon_item_name#0");
        d.click("wan3456_pay_coupon_item_name#1");
        assertEquals(2, Collections.frequency(d.toasts, "金额不满足使用条件"));
        // Row views are recycled, so the adapter must clear the deduction background a refused row
        // had. A usable row is expected to have none.
        ListView list = (ListView) d.find("wan3456_pay_coupondialog_list");
        // the dimmed 满200减20 row reused for 满100减5
        assertNull(list.getAdapter().getView(3, list.getChildAt(0), list).findViewById(Helper.getResId("wan3456_pay_coupon_item_deduction")).getBackground());
        list.performItemClick(null, 4, 4); // the footer, outside its button
        d.click("wan3456_pay_coupon_item_name#2");
        assertEquals("实付：90.00元", text("wan3456_pay_real"));
        openCoupons();
        // The footer button clears the choice, which restores the label and the full 100.00.
        d.click("wan3456_pay_coupon_footer_btn");
        assertEquals("选择代金券", text("wan3456_pay_coupon"));
        assertEquals("实付：100.00元", text("wan3456_pay_real"));
        openCoupons();
        d.click("wan3456_pay_coupon_item_name#3");
        assertEquals("满100减5", text("wan3456_pay_coupon"));
        assertEquals("实付：95.00元", text("wan3456_pay_real"));
        assertEquals("95.00", submit().amount);

        // A second pay with only a price. Closing it fails the payment and adds no order.
        d.call("pay", "{\"price\":100}");
        d.click("wan3456_pay_close");
        assertEquals("支付失败：退出支付界面", lastToast());
        assertNull(d.front());
        assertEquals(1, server.orders.size());
    }

    /** OrderService's task as its 20 s timer runs it, on a timer that records its cancel. */
    private TimerTask task(String orderId) throws Exception {
        // The first declared constructor takes the service, the timer and the order info, as
        // newInstance passes them below.
        var c = Class.forName(OrderService.class.getName() + "$PollingTask").getDeclaredConstructors()[0];
        c.setAccessible(true);
        Timer timer = new Timer(true) {
            public void cancel() {
                cancelled.add(orderId);
                super.cancel();
            }
        };
        return (TimerTask) c.newInstance(new OrderService(), timer, GsonUtil.GsonToBean("{\"order_id\":\"" + orderId + "\"}", OrderInfo.class));
    }

    @Test
    public void paysWithoutACouponThenPollingStopsWhenPaidClosedOrAfterFiveQueries() throws Exception {
        StubServer.Order o = submit();
        assertEquals("100.00", o.amount);
        TimerTask t = task(o.orderId);
        // pollCount starts at 1 and each run raises it by one, so five runs reach 6 without a
        // cancel.
        for (int i = 2; i <= 6; i++) {
            int n = i;
            t.run();
            d.waitUntil(() -> (int) ReflectionHelpers.getField(t, "pollCount") == n);
        }
        assertTrue(cancelled.isEmpty());
        t.run(); // the sixth run queries no more
        assertEquals(List.of(o.orderId), cancelled);

        // A paid order and an unknown order id each cancel on their first run, which brings the
        // cancels to 3.
        server.markPaid(o.orderId);
        task(o.orderId).run();
        task("closed").run();
        d.waitUntil(() -> cancelled.size() == 3 && cancelled.contains("closed"));
    }
}
