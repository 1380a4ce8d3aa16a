package com.obteria.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.dialog.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stub.StubServer;

/** The login screens as a user runs them from the game's login call. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewsTest {
    private StubServer server;
    private final Device d = new Device();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        YSApplication.initData = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long logins() {
        return d.urls.stream().filter(u -> u.contains("'loginSuccess'")).count();
    }

    private String lastToast() {
        return d.toasts.get(d.toasts.size() - 1);
    }

    /** The game's login call brings up the login dialog. */
    private void open() {
        d.launch();
        d.call("login", null);
    }

    private void sendCode(String phone) {
        d.type("wan3456_phone", phone);
        d.click("wan3456_getcode");
        d.waitUntil(() -> d.toasts.contains("验证码已发送"));
    }

    private void accountLogin(String user, String pwd) {
        d.type("wan3456_login_user", user);
        d.type("wan3456_login_pwd", pwd);
        d.click("wan3456_login_submit");
    }

    private void loginAsDemo() {
        accountLogin("demo", "123456");
        d.waitUntil(() -> logins() == 1);
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() {
        open();
        accountLogin("", "");
        assertEquals("请输入账号", lastToast());
        accountLogin("demo", "");
        assertEquals("请输入密码", lastToast());
        assertTrue(d.front() instanceof LoginDialog); // 没有“正在登录...”：未发请求

        accountLogin("demo", "654321");
        d.waitUntil(() -> d.toasts.contains("账号或密码错误"));
        assertTrue(d.front() instanceof LoginDialog);
        assertEquals(0, logins());

        loginAsDemo();
        assertTrue(d.lastUrl(), d.lastUrl().contains("\"userId\":\"10001\""));
        assertFalse(d.front() instanceof LoginDialog);
    }

    @Test
    public void autoLoginUsesTheTokenUntilTheServerForgetsIt() {
        open();
        loginAsDemo();

        d.call("login", null);
        d.waitUntil(() -> logins() == 2);

        server.accounts.get("demo").token = "gone";
        d.call("login", null);
        d.waitUntil(() -> d.toasts.contains("登录已失效，请重新登录"));
        d.find("wan3456_login_user");
        assertEquals(2, logins());
    }

    @Test
    public void oneClickLogin() {
        server.jyStatus = 1;
        open();
        d.click("wan3456_jiyan_login");
        d.waitUntil(() -> logins() == 1);
        assertTrue(server.accounts.containsKey("ys" + StubServer.ONE_CLICK_PHONE));
    }

    @Test
    public void oneClickOtherWayLeadsToTheLoginPage() {
        server.jyStatus = 1;
        open();
        d.click("wan3456_jiyan_other");
        loginAsDemo();
    }

    @Test
    public void phoneLoginChecksPhoneAndCode() {
        open();
        d.click("wan3456_login_phone");
        assertEquals("手机号登录", ((TextView) d.find("wan3456_phone_login_title")).getText().toString());
        d.click("wan3456_phone_login_submit");
        assertEquals("请输入手机号", lastToast());
        d.type("wan3456_phone", "1380013800");
        d.click("wan3456_getcode");
        assertEquals("请输入正确的手机号", lastToast());
        assertTrue(server.smsCodes.isEmpty());

        sendCode("13800138000");
        d.click("wan3456_phone_login_submit");
        assertEquals("请输入验证码", lastToast());
        d.type("wan3456_code", "12");
        d.click("wan3456_phone_login_submit");
        assertEquals("请输入正确的验证码", lastToast());

        d.type("wan3456_code", server.smsCodes.get("13800138000"));
        d.click("wan3456_phone_login_submit");
        d.waitUntil(() -> logins() == 1);
        assertTrue(d.lastUrl(), d.lastUrl().contains("\"userId\":\"10001\""));
    }

    @Test
    public void findAccountShowsTheBoundAccount() {
        open();
        d.click("wan3456_login_find");
        sendCode("13800138000");
        d.type("wan3456_code", "000000".equals(server.smsCodes.get("13800138000")) ? "111111" : "000000");
        d.click("wan3456_find_account_submit");
        d.waitUntil(() -> d.toasts.contains("验证码错误"));

        d.type("wan3456_code", server.smsCodes.get("13800138000"));
        d.click("wan3456_find_account_submit");
        TextView result = (TextView) d.find("wan3456_find_account_result");
        d.waitUntil(() -> result.getText().toString().equals("您的账号：demo"));

        d.click("wan3456_find_account_back");
        loginAsDemo();
    }
}
