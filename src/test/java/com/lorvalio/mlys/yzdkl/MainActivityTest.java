package com.lorvalio.mlys.yzdkl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.YSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stub.StubServer;

/** Start-up: the SDK's init, the game's login params, the game page and its first calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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

    @Test
    public void startsAndLoadsTheGame() {
        d.launch();
        String url = d.lastUrl();
        assertTrue(url, url.startsWith("http://res.example/game/1.0.3/index_ys.html?t="));
        assertTrue(url, url.endsWith("&gameId=1001&platform=ys&channel=1&imei=5f3a9c21d0e84b76&packageName=com.lorvalio.mlys.yzdkl"));
        assertEquals(1, YSApplication.initData.getRegister_type());
        ImageView splash = d.activity.findViewById(R.id.bgImg);
        d.waitUntil(() -> shadowOf(splash.getDrawable()).getCreatedFromResId() == R.drawable.startbg); // after 2 s

        d.call("initJs", null);
        assertTrue(d.lastUrl(), d.lastUrl().startsWith("javascript:java2js.callJsFunc('initd','{\"loginParam\":{\"vn\":\"1.0.3\""));
        d.call("jsProgress", "加载 50%");
        assertEquals("加载 50%", ((TextView) d.activity.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void refusedPermissionsStillInitAfterTheWarning() {
        d.grantPermissions = false;
        d.start();
        d.waitUntil(() -> d.front() != null);
        d.click("button2"); // 取消
        d.waitUntil(() -> d.lastUrl() != null);
        assertTrue(d.lastUrl().startsWith("http://res.example/"));
    }

    @Test
    public void errorPathsShowTheirToasts() {
        server.gameServerDown = true;
        d.start();
        d.waitUntil(() -> d.toasts.contains("无法连接到服务器"));

        server.gameServerDown = false;
        server.loginParamsCode = 1;
        Device again = new Device();
        again.start();
        again.waitUntil(() -> again.toasts.contains("获取登录参数出错"));

        server.initFails = true;
        YSApplication.initData = null;
        Device third = new Device();
        third.start();
        third.waitUntil(() -> third.toasts.contains("初始化失败"));
        assertNull(YSApplication.initData);
        assertFalse(third.urls.stream().anyMatch(u -> u.startsWith("http")));
    }
}
