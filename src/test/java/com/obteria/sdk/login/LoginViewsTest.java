/*
 * Covers the login page and the screens reached from it: account login with its field checks,
 * token auto-login, one-click login, phone login and account recovery. open launches the app and
 * makes the game's login call. sendCode fills in a phone and waits for the sent toast, so the stub
 * server then holds a code to read back.
 */
package com.obteria.sdk.login;

import static org.junit.Assert.*;

import com.lorvalio.mlys.yzdkl.MainActivityTest;
import com.obteria.sdk.dialog.LoginDialog;

import org.junit.Test;

import stub.StubServer;

public class LoginViewsTest extends MainActivityTest.AppTest {

    private void open() {
        d.launch();
        d.call("login", null);
    }

    private void sendCode(String phone) {
        d.type("wan3456_phone", phone);
        d.click("wan3456_getcode");
        d.waitUntil(() -> d.toasts.contains("验证码已发送"));
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() {
        open();
        accountLogin("", "");
        assertEquals("请输入账号", lastToast());
        accountLogin("demo", "");
        assertEquals("请输入密码", lastToast());
        assertTrue(d.front() instanceof LoginDialog); // 没有“正在登录...”：未发请求

        // A wrong password reaches the server and is refused, so logins stays 0.
        accountLogin("demo", "654321");
        d.waitUntil(() -> d.toasts.contains("账号或密码错误"));
        assertEquals(0, logins());

        accountLogin("demo", "123456");
        d.waitUntil(() -> logins() == 1);
        // The login callback carries the userId as escaped JSON inside the JavaScript URL.
        assertTrue(d.lastUrl().contains("\\\"userId\\\":\\\"10001\\\""));
        assertFalse(d.front() instanceof LoginDialog);
    }

    @Test
    public void autoLoginUsesTheTokenUntilTheServerForgetsIt() {
        d.launch();
        login("demo");
        d.waitUntil(() -> logins() == 1);
        // With the token kept from the first login, this call logs in without the login page, so
        // the count rises to 2.
        d.call("login", null);
        d.waitUntil(() -> logins() == 2);

        // Changing the server's token invalidates the kept one. The app then shows the expired
        // toast and the login page again, with no third loginSuccess.
        server.accounts.get("demo").token = "gone";
        d.call("login", null);
        d.waitUntil(() -> d.toasts.contains("登录已失效，请重新登录"));
        d.find("wan3456_login_user");
        assertEquals(2, logins());
    }

    @Test
    public void oneClickLogin() {
        // One-click login is enabled through jyStatus before the page opens.
        server.jyStatus = 1;
        open();
        d.click("wan3456_jiyan_login");
        d.waitUntil(() -> logins() == 1);
        // The new account is named ys plus the one-click phone number.
        assertTrue(server.accounts.containsKey("ys" + StubServer.ONE_CLICK_PHONE));
    }

    @Test
    public void oneClickOtherWayLeadsToTheLoginPage() {
        server.jyStatus = 1;
        open();
        d.click("wan3456_jiyan_other");
        d.find("wan3456_login_user");
    }

    @Test
    public void phoneLoginChecksPhoneAndCode() {
        open();
        d.click("wan3456_login_phone");
        assertEquals("手机号登录", text("wan3456_phone_login_title"));
        d.click("wan3456_phone_login_submit");
        assertEquals("请输入手机号", lastToast());
        // Ten digits fails the phone check, so no code is requested.
        d.type("wan3456_phone", "1380013800");
        d.click("wan3456_getcode");
        assertEquals("请输入正确的手机号", lastToast());
        assertTrue(server.smsCodes.isEmpty());

        sendCode("13800138000");
        d.click("wan3456_phone_login_submit");
        assertEquals("请输入验证码", lastToast());
        // A two-digit code is refused on the client as malformed.
        d.type("wan3456_code", "12");
        d.click("wan3456_phone_login_submit");
        assertEquals("请输入正确的验证码", lastToast());

        d.type("wan3456_code", server.smsCodes.get("13800138000"));
        d.click("wan3456_phone_login_submit");
        d.waitUntil(() -> logins() == 1);
        assertTrue(d.lastUrl().contains("\\\"userId\\\":\\\"10001\\\""));
    }

    @Test
    public void findAccountShowsTheBoundAccount() {
        open();
        d.click("wan3456_login_find");
        sendCode("13800138000");
        // A well-formed but wrong code reaches the server, which answers with the code error
        // toast.
        d.type("wan3456_code", "0000");
        d.click("wan3456_find_account_submit");
        d.waitUntil(() -> d.toasts.contains("验证码错误"));

        d.type("wan3456_code", server.smsCodes.get("13800138000"));
        d.click("wan3456_find_account_submit");
        d.waitUntil(() -> text("wan3456_find_account_result").equals("您的账号：demo"));
        d.click("wan3456_find_account_back");
        d.find("wan3456_login_user");
    }
}
