package com.obteria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.Device;
import stub.StubServer;

/** Role info, exit and the ad attribution, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class Wan3456Test {
    private StubServer server;
    private final Device d = new Device();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    @Test
    public void submitSendsTheRoleOnlyForItsTypesAndAfterLogin() {
        d.launch();
        String role = "{\"type\":1,\"roleId\":\"r9\",\"roleName\":\"剑客\",\"roleLv\":3,\"serverId\":2,\"serverName\":\"2服\"}";
        d.call("submit", role);
        d.waitUntil(() -> logged("MainActivity", "上传信息失败"));

        d.call("login", null);
        d.type("wan3456_login_user", "demo");
        d.type("wan3456_login_pwd", "123456");
        d.click("wan3456_login_submit");
        d.waitUntil(() -> d.lastUrl().contains("loginSuccess"));
        d.call("submit", "{\"type\":4,\"roleName\":\"x\"}");
        d.call("submit", role);
        d.waitUntil(() -> logged("MainActivity", "上传信息成功"));
        assertEquals(1, server.roles.size());
        assertTrue(server.roles.get(0), server.roles.get(0).contains("\"role_name\":\"剑客\"") && server.roles.get(0).contains("\"server_id\":2"));
    }

    @Test
    public void afterLoginNoticeFloatViewAndOnlineReportsThenLogout() {
        server.accounts.get("demo").showMsgModal = 1;
        server.accounts.get("demo").onlinePushStatus = 1;
        server.onlineCycle = 1;
        d.launch();
        d.call("login", null);
        d.type("wan3456_login_user", "demo");
        d.type("wan3456_login_pwd", "123456");
        d.click("wan3456_login_submit");
        d.waitUntil(() -> d.front() instanceof com.obteria.sdk.dialog.NoticeDialog);
        assertEquals("欢迎来到游戏", ((android.widget.TextView) d.find("wan3456_notice_content")).getText().toString());
        d.click("wan3456_notice_close");
        d.waitUntil(() -> server.onlineReports.size() >= 2); // the first report, then OnLineService's every second
        assertEquals("login", server.onlineReports.get(0));
        d.find("wan3456_float_btn");

        d.call("logout", null);
        assertTrue(d.urls.get(d.urls.size() - 2).contains("logoutSuccess"));
        assertTrue(d.lastUrl().startsWith("http://res.example/"));
        assertEquals("", com.obteria.sdk.tools.SharedPreferencesManage.getInstance().getToken());
        try {
            d.find("wan3456_float_btn");
            throw new IllegalStateException("float view still shown");
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void backAsksBeforeExit() {
        d.launch();
        d.back();
        d.click("comm_teenager_confirm_no");
        assertNull(d.front());
        assertFalse(d.activity.isFinishing());
        d.back();
        d.click("comm_teenager_confirm_yes");
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void adAttributionOnlyWhenTheInitDataShowsIt() {
        d.launch();
        d.controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());

        server.toutiaoShow = true;
        Device shown = new Device();
        shown.launch();
        assertTrue(logged("AppLog", "init aid=180001 channel=toutiao"));
        shown.controller.pause();
        assertTrue(logged("AppLog", "onPause MainActivity"));
    }
}
