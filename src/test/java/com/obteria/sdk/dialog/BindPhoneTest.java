/*
 * Tests the phone binding dialog in two places: as a forced step in the login of a paying account
 * with no phone, and as opened from the float view. Accounts are added to the stub server before
 * launch. bind drives the dialog with a real SMS code read back from the server.
 */
package com.obteria.sdk.dialog;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.lorvalio.mlys.yzdkl.MainActivityTest;
import com.obteria.sdk.tools.Helper;

import org.junit.Test;

public class BindPhoneTest extends MainActivityTest.AppTest {

    /** A new account without a phone logs in; a paying one stops at the bind dialog. */
    private void login(String user, int isPayUser) {
        server.addAccount(user, "123456").isPayUser = isPayUser;
        d.launch();
        login(user);
        // For a paying user the login stops at the bind dialog, so no login is counted yet.
        d.waitUntil(() -> isPayUser == 1 ? d.front() instanceof BindPhoneDialog : logins() > 0);
    }

    private void bind(String phone) {
        d.type("wan3456_bindphone_phone", phone);
        d.click("wan3456_bindphone_getcode");
        d.waitUntil(() -> server.smsCodes.containsKey(phone));
        d.type("wan3456_bindphone_code", server.smsCodes.get(phone));
        d.click("wan3456_bindphone_submit");
    }

    @Test
    public void payingUserWithoutPhoneChecksTheFieldsBindsThenTheLoginGoesOn() {
        login("payer", 1);
        // Each row holds a phone, a code, a button suffix and the expected toast. No row passes
        // the checks, so no SMS is sent and the login stays blocked.
        String[][] cases = {{"", "", "submit", "请输入手机号"}, {"12345", "", "submit", "请输入正确的手机号"},
                {"13700000003", "", "submit", "请输入验证码"}, {"13700000003", "12ab", "submit", "请输入正确的验证码"},
                {"12345", "", "getcode", "请输入正确的手机号"}};
        for (String[] c : cases) {
            d.type("wan3456_bindphone_phone", c[0]);
            d.type("wan3456_bindphone_code", c[1]);
            d.click("wan3456_bindphone_" + c[2]);
            assertEquals(c[3], lastToast());
        }
        assertTrue(server.smsCodes.isEmpty());
        assertEquals(0, logins());
        bind("13700000001");
        waitForLogin();
        assertEquals("13700000001", server.accounts.get("payer").phone);
        assertNull(d.front());
    }

    @Test
    public void bindingFromTheFloatViewRefreshesTheCouponList() {
        login("nophone", 0);
        // One coupon exists before binding. The binding is expected to add a second, so the list
        // later grows to 2.
        var expired = server.addCoupon(server.accounts.get("nophone"), 1, "满30减5", "5", "", "30", "", 5);
        d.click("wan3456_float_btn");
        var f = d.front();
        ListView list = f.findViewById(Helper.getResId("wan3456_float_coupon_list"));
        assertEquals(1, list.getCount());
        d.click("wan3456_float_bind");
        // The stored coupon changes to status 4 after the list was first shown, so the refresh
        // after binding must load it anew.
        expired.put("use_status", 4);
        bind("13700000002");
        d.waitUntil(() -> list.getCount() == 2);
        assertEquals("", text("wan3456_fragment_coupon_text")); // status 4 on the 已过期 row
        assertTrue(d.toasts.contains("绑定手机赠送的代金券已到账"));
        // The float view stays the same dialog, with its bind entry hidden once bound.
        assertSame(f, d.front());
        assertEquals(View.GONE, f.findViewById(Helper.getResId("wan3456_float_bind")).getVisibility());
        d.click("wan3456_float_close");
        assertNull(d.front());
    }
}
