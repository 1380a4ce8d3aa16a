package com.obteria.sdk.view;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.service.OrderService;
import com.obteria.sdk.tools.GsonUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import host.Device;
import stub.StubServer;

/** Paying from the game: the pay view, coupons, the order and its polling. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private StubServer server;
    private final Device d = new Device();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        d.launch();
        d.call("login", null);
        d.type("wan3456_login_user", "demo");
        d.type("wan3456_login_pwd", "123456");
        d.click("wan3456_login_submit");
        d.waitUntil(() -> d.urls.stream().anyMatch(u -> u.contains("'loginSuccess'")));
        d.call("pay", "{\"price\":100,\"count\":1,\"productName\":\"钻石\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private String lastToast() {
        return d.toasts.get(d.toasts.size() - 1);
    }

    /** 立即支付: the new order, named in MainActivity's toast. */
    private StubServer.Order submit() {
        Set<String> before = new HashSet<>(server.orders.keySet());
        d.click("wan3456_pay_submit");
        d.waitUntil(() -> d.front() == null);
        StubServer.Order o = server.orders.values().stream().filter(x -> !before.contains(x.orderId)).findFirst().get();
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
        server.addCoupon(demo, 1, "已用券", "5", "", "100", "", 2);
        d.click("wan3456_pay_coupon");
        d.waitUntil(() -> d.toasts.contains("暂无可用代金券"));
        server.addCoupon(demo, 1, "满200减20", "20", "", "200", "", 1);
        server.addCoupon(demo, 2, "8折券", "", "8", "10", "50", 1);
        server.addCoupon(demo, 2, "9折券", "", "9", "50", "", 1);
        server.addCoupon(demo, 1, "满100减5", "5", "", "100", "", 1);
        openCoupons();
        for (int i = 0; i < 2; i++) {
            int n = d.toasts.size();
            d.click("wan3456_pay_coupon_item_name#" + i);
            assertEquals(List.of("金额不满足使用条件"), d.toasts.subList(n, d.toasts.size()));
            assertTrue(d.front() instanceof CouponDialog);
        }
        d.click("wan3456_pay_coupon_item_name#2");
        assertEquals("实付：90.00元", text("wan3456_pay_real"));
        openCoupons();
        d.click("wan3456_pay_coupon_footer_btn");
        assertEquals("选择代金券", text("wan3456_pay_coupon"));
        assertEquals("实付：100.00元", text("wan3456_pay_real"));
        openCoupons();
        d.click("wan3456_pay_coupon_item_name#3");
        assertEquals("满100减5", text("wan3456_pay_coupon"));
        assertEquals("实付：95.00元", text("wan3456_pay_real"));
        assertEquals("95.00", submit().amount);

        d.call("pay", "{\"price\":100}");
        d.click("wan3456_pay_close");
        assertEquals("支付失败：退出支付界面", lastToast());
        assertNull(d.front());
        assertEquals(1, server.orders.size());
    }

    private final List<String> cancelled = new ArrayList<>();

    /** OrderService's task as its 20 s timer runs it, on a timer that records its cancel. */
    private TimerTask task(String orderId) throws Exception {
        var c = Class.forName(OrderService.class.getName() + "$MyTimerTask").getDeclaredConstructors()[0];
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
        StubServer.Order plain = submit();
        assertEquals("100.00", plain.amount);
        assertEquals(0, plain.status);
        String id = plain.orderId;
        TimerTask t = task(id);
        for (int i = 2; i <= 6; i++) {
            int n = i;
            t.run();
            d.waitUntil(() -> (int) ReflectionHelpers.getField(t, "pollCount") == n);
        }
        assertTrue(cancelled.isEmpty());
        t.run(); // the sixth run queries no more
        assertEquals(List.of(id), cancelled);

        server.markPaid(id);
        task(id).run();
        task("closed").run();
        d.waitUntil(() -> cancelled.size() == 3 && cancelled.contains("closed"));
    }
}
