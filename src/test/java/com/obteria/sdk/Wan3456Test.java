/*
 * Checks SDK behaviour after launch: role submission, the post-login notice, the float button and
 * online reports, logout, the exit prompt on back, and ad attribution logging. Every test starts
 * from a launched MainActivity. Outcomes are read from ShadowLog tags, the stub server's records
 * and view lookups on the Device.
 */
package com.obteria.sdk;

import static org.junit.Assert.*;

import com.lorvalio.mlys.yzdkl.MainActivityTest;
import com.obteria.sdk.dialog.NoticeDialog;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.junit.*;
import org.robolectric.shadows.ShadowLog;

import host.Device;

public class Wan3456Test extends MainActivityTest.AppTest {

    @Before
    public void launch() {
        d.launch();
    }

    /**
     * ShadowLog keeps every line of the test, so a match logged earlier still counts.
     */
    private boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    @Test
    public void submitSendsTheRoleOnlyForItsTypesAndAfterLogin() {
        String role = "{\"type\":1,\"roleId\":\"r9\",\"roleName\":\"剑客\",\"roleLv\":3,\"serverId\":2,\"serverName\":\"2服\"}";
        // Before login, the submit must fail and log the failure.
        d.call("submit", role);
        d.waitUntil(() -> logged("MainActivity", "上传信息失败"));

        login("demo");
        waitForLogin();
        // Type 4 is sent ahead of the type 1 role and must not reach the server, so exactly one
        // role is recorded.
        d.call("submit", "{\"type\":4,\"roleName\":\"x\"}");
        d.call("submit", role);
        d.waitUntil(() -> logged("MainActivity", "上传信息成功"));
        assertEquals(1, server.roles.size());
        String sent = server.roles.get(0);
        assertTrue(sent.contains("\"role_name\":\"剑客\"") && sent.contains("\"server_id\":2"));
    }

    @Test
    public void afterLoginNoticeFloatViewAndOnlineReportsThenLogout() {
        server.accounts.get("demo").showMsgModal = 1;
        server.accounts.get("demo").onlinePushStatus = 1;
        server.onlineCycle = 1;
        login("demo");
        d.waitUntil(() -> d.front() instanceof NoticeDialog);
        assertEquals("欢迎来到游戏", text("wan3456_notice_content"));
        d.click("wan3456_notice_close");
        d.waitUntil(() -> server.onlineReports.size() >= 2); // 首次上报，然后 OnLineService 每秒一次
        assertEquals("login", server.onlineReports.get(0));
        d.find("wan3456_float_btn");
        new OnLineService().onStartCommand(null, 0, 1); // a sticky restart

        d.call("logout", null);
        // Logout loads the logoutSuccess callback and then reloads the game URL, so the callback
        // is the second to last entry.
        assertTrue(d.urls.get(d.urls.size() - 2).contains("logoutSuccess"));
        assertTrue(d.lastUrl().startsWith("http://res.example/"));
        assertEquals("", SharedPreferencesManage.getInstance().getToken());
        // find throws AssertionError when no visible view has the id, which shows the float button
        // is gone.
        assertThrows(AssertionError.class, () -> d.find("wan3456_float_btn"));
    }

    @Test
    public void backAsksBeforeExit() {
        d.back();
        // The no button only closes the prompt. The second back is then confirmed and finishes the
        // activity.
        d.click("comm_teenager_confirm_no");
        assertNull(d.front());
        assertFalse(d.activity.isFinishing());
        d.back();
        d.click("comm_teenager_confirm_yes");
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void adAttributionOnlyWhenTheInitDataShowsIt() {
        // Without toutiaoShow, a pause and resume must log nothing under AppLog.
        d.controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("AppLog").isEmpty());

        server.toutiaoShow = true;
        // A second Device gives a fresh launch that reads the new init data. Its start clears the
        // SDK singletons first.
        Device shown = new Device();
        shown.launch();
        assertTrue(logged("AppLog", "init aid=180001 channel=toutiao"));
        shown.controller.pause();
        assertTrue(logged("AppLog", "onPause MainActivity"));
    }
}
