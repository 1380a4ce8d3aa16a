/*
 * Drives MainActivity under Robolectric against a StubServer and a Device, and holds AppTest, the
 * base the other test classes extend. Each test gets a fresh server in setUp. The tests cover the
 * first launch (game URL, splash image, JS bridge calls), refused permissions and four startup
 * error toasts.
 */
package com.lorvalio.mlys.yzdkl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.YSApplication;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private final Device d = new Device();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // settle runs before stop, so requests still under way find the server up.
        d.settle();
        server.stop();
    }

    /** Base of the app's other tests: a server, a device and the login helpers. */
    @RunWith(RobolectricTestRunner.class)
    public abstract static class AppTest {
        protected StubServer server;
        protected final Device d = new Device();

        @Before
        public void startServer() throws Exception {
            server = StubServer.start();
        }

        @After
        public void stopServer() {
            d.settle();
            server.stop();
        }

        /**
         * urls keeps every load, so after two logins this gives 2, not 1.
         */
        protected long logins() {
            return d.urls.stream().filter(u -> u.contains("'loginSuccess'")).count();
        }

        protected String lastToast() {
            // Throws if no toast was shown yet. Callers use it right after a click or type, which
            // pumps the main looper before returning.
            return d.toasts.get(d.toasts.size() - 1);
        }

        protected String text(String id) {
            return ((TextView) d.find(id)).getText().toString();
        }

        protected void accountLogin(String user, String pwd) {
            d.type("wan3456_login_user", user);
            d.type("wan3456_login_pwd", pwd);
            d.click("wan3456_login_submit");
        }

        /** The game's login call, then user and 123456 on the login page. */
        protected void login(String user) {
            // The login page must be in front after this call for accountLogin to find its fields.
            d.call("login", null);
            accountLogin(user, "123456");
        }

        protected void waitForLogin() {
            d.waitUntil(() -> logins() > 0);
        }
    }

    @Test
    public void startsAndLoadsTheGame() {
        d.launch();
        // The URL holds a timestamp after t=, so only its fixed start and end are compared.
        assertTrue(d.lastUrl().startsWith("http://res.example/game/1.0.3/index_ys.html?t=") && d.lastUrl().endsWith("&gameId=1001&platform=ys&channel=1&imei=5f3a9c21d0e84b76&packageName=com.lorvalio.mlys.yzdkl"));
        ImageView splash = d.activity.findViewById(R.id.bgImg);
        // The splash image changes after a delay, so this polls instead of asserting at once.
        d.waitUntil(() -> shadowOf(splash.getDrawable()).getCreatedFromResId() == R.drawable.startbg); // 2 秒后

        d.call("initJs", null);
        // initJs answers through java2js.callJsFunc with 'initd' and a JSON string escaped inside
        // the JavaScript. Only the part up to the version is checked.
        assertTrue(d.lastUrl().startsWith("javascript:java2js.callJsFunc('initd',\"{\\\"loginParam\\\":{\\\"vn\\\":\\\"1.0.3\\\""));
        d.call("jsProgress", "加载 50%");
        assertEquals("加载 50%", ((TextView) d.activity.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void refusedPermissionsStillInitAfterTheWarning() {
        // With permissions denied, a warning dialog comes up, and its cancel button must still let
        // init go on to the game URL.
        d.grantPermissions = false;
        d.start();
        d.waitUntil(() -> d.front() != null);
        d.click("button2"); // 取消
        d.waitUntil(() -> d.lastUrl() != null);
        assertTrue(d.lastUrl().startsWith("http://res.example/"));
    }

    @Test
    public void errorPathsShowTheirToasts() {
        // Each stage reuses the server and uses start() rather than launch(), since no game URL is
        // expected. The flags are reset in turn so that each start fails one step later than the
        // one before.
        server.gameServerDown = true;
        d.start();
        d.waitUntil(() -> d.toasts.contains("无法连接到服务器"));

        server.gameServerDown = false;
        server.loginParamsCode = 1;
        d.start();
        d.waitUntil(() -> d.toasts.contains("获取登录参数出错"));

        server.loginParamsCode = 0;
        // A cache URL on another host is expected to end in the parse error toast rather than the
        // fetch error.
        server.cacheUrl = "http://other.example/game/";
        d.start();
        d.waitUntil(() -> d.toasts.contains("解析登录参数出错"));

        server.initFails = true;
        // initData is cleared so the null check below proves the failed init stored nothing. urls
        // spans all four starts, so its emptiness shows none of them reached the game page.
        YSApplication.initData = null;
        d.start();
        d.waitUntil(() -> d.toasts.contains("初始化失败"));
        assertNull(YSApplication.initData);
        assertTrue(d.urls.isEmpty());
    }
}
