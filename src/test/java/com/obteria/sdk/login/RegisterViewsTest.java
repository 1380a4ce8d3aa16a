/*
 * Tests the three register flows chosen by the init data's register type (account, phone with the
 * new account shown, SMS code) and real-name certification after and before login. openRegister
 * sets the type and turns on ad attribution, so registers can count AppLog lines and check that
 * each success is reported once. shows turns the AssertionError from Device.find into false so it
 * can be polled. One test wraps the game's listener in a proxy that records onCertification
 * arguments and forwards every call.
 */
package com.obteria.sdk.login;

import static org.junit.Assert.*;

import com.lorvalio.mlys.yzdkl.MainActivityTest;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.inter.UserCallBackListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.*;

import stub.StubServer;

public class RegisterViewsTest extends MainActivityTest.AppTest {

    /** Registers reported to the ad-attribution service. */
    private long registers() {
        return ShadowLog.getLogsForTag("AppLog").stream().filter(l -> l.msg.startsWith("register")).count();
    }

    private boolean shows(String id) {
        try {
            return d.find(id) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** 注册 on the login page; the register type comes from the init data. */
    private void openRegister(int type) {
        server.registerType = type;
        // Wan3456Test shows that AppLog lines appear only with toutiaoShow, so registers needs it.
        server.toutiaoShow = true;
        d.launch();
        d.call("login", null);
        d.click("wan3456_login_regist");
    }

    private void register(String user, String pwd) {
        d.type("wan3456_register_account", user);
        d.type("wan3456_register_password", pwd);
        d.click("wan3456_register_submit");
    }

    private void phoneRegister(String phone) {
        d.type("wan3456_phone_register_phone", phone);
        d.click("wan3456_phone_register_submit");
    }

    private void smsRegister(String code) {
        d.type("wan3456_code", code);
        d.click("wan3456_sendmsg_submit");
    }

    /** suffix: "_without_phone" on the screen after login, "" on the one before */
    private void certify(String suffix, String name, String idCard) {
        d.type("comm_real_user_liright" + suffix, name);
        d.type("comm_real_people_liright" + suffix, idCard);
        d.click("comm_real_confirm" + suffix);
    }

    @Test
    public void accountRegisterChecksThenLogsTheNewAccountIn() {
        // With demo and this account there are two accounts. The count is still 2 after three
        // refused forms, which proves none of them reached the server.
        server.addAccount("taken01", "123456");
        openRegister(1);
        register("", "abc123");
        assertEquals("请输入账号", lastToast());
        // The underscore breaks the letters-or-digits rule.
        register("ab_c12", "abc123");
        assertEquals("账号需为6-20位字母或数字", lastToast());
        // Three characters is under the six-character minimum.
        register("player01", "123");
        assertEquals("密码需为6-20位", lastToast());
        assertEquals(2, server.accounts.size());

        // A taken name passes the client checks and is refused by the server.
        register("taken01", "abc123");
        d.waitUntil(() -> d.toasts.contains("账号已存在"));
        assertEquals(0, logins());
        register("player01", "abc123");
        waitForLogin();
        assertEquals("abc123", server.accounts.get("player01").password);
        assertEquals(1, registers());
    }

    @Test
    public void phoneRegisterShowsTheNewAccountThenLogsIn() {
        openRegister(2);
        // This phone is already bound (LoginViewsTest finds demo by it), so phone register refuses
        // it.
        phoneRegister("13800138000");
        d.waitUntil(() -> d.toasts.contains("该手机号已注册"));

        phoneRegister("13711112222");
        d.waitUntil(() -> shows("wan3456_sure_confirm"));
        // The new account is ys plus the phone, shown with the password the server generated.
        assertEquals("账号：ys13711112222", text("wan3456_sure_account"));
        assertEquals("密码：" + server.accounts.get("ys13711112222").password, text("wan3456_sure_password"));
        d.click("wan3456_sure_confirm");
        waitForLogin();
        assertEquals(1, registers());
    }

    @Test
    public void smsRegisterChecksTheCodeThenLogsIn() {
        openRegister(3);
        phoneRegister("13722223333");
        // Type 3 takes the phone first and then shows the code screen.
        d.waitUntil(() -> shows("wan3456_sendmsg_submit"));
        // A wrong code gives the code error before any code was sent.
        smsRegister("0000");
        d.waitUntil(() -> d.toasts.contains("验证码错误"));

        d.click("wan3456_getcode");
        d.waitUntil(() -> d.toasts.contains("验证码已发送"));
        // The get-code button is disabled after a send.
        assertFalse(d.find("wan3456_getcode").isEnabled());
        smsRegister(server.smsCodes.get("13722223333"));
        waitForLogin();
        assertEquals("13722223333", server.accounts.get("ys13722223333").phone);
        assertEquals(1, registers());
    }

    @Test
    public void certificationAfterLoginReportsTheStatusThenLogsIn() {
        StubServer.Account a = server.addAccount("nocert01", "123456");
        a.identifyStatus = 0;
        d.launch();
        login("nocert01");
        List<Object> certs = new ArrayList<>();
        // The game's listener is kept so the proxy can forward every method to it and the login
        // still completes.
        UserCallBackListener game = Wan3456.getInstance().getUserCallBackListener();
        Wan3456.getInstance().setUserListener(d.activity, (UserCallBackListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UserCallBackListener.class}, (p, m, args) -> {
                    if (m.getName().equals("onCertification")) certs.add(args[0]);
                    // For a method with no parameters the proxy gets null args, which
                    // Method.invoke accepts as no arguments.
                    return m.invoke(game, args);
                }));
        d.waitUntil(() -> shows("comm_real_confirm_without_phone"));
        certify("_without_phone", "", "");
        assertEquals("请输入真实姓名", lastToast());
        // Seventeen characters is one short of an 18-character ID number.
        certify("_without_phone", "张三", "11010119900307123");
        assertEquals("请输入正确的身份证号", lastToast());

        // Eighteen characters ending in X is accepted.
        certify("_without_phone", "张三", "11010119900307123X");
        waitForLogin();
        // onCertification is reported exactly once, with 1.
        assertEquals(List.of(1), certs);
        assertEquals("张三", a.trueName);
    }

    @Test
    public void certificationBeforeLoginUsesTheKeptAccount() {
        // certBeforeLogin makes the login stop at the certification screen. After certifying, the
        // server clears the flag.
        server.addAccount("mustcert", "123456").certBeforeLogin = true;
        d.launch();
        login("mustcert");
        d.waitUntil(() -> d.toasts.contains("该账号需先完成实名认证"));
        // The empty suffix selects the fields of the before-login screen.
        certify("", "李四", "110101199003071234");
        waitForLogin();
        assertFalse(server.accounts.get("mustcert").certBeforeLogin);
    }
}
