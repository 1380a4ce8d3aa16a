/*
 * Robolectric tests for TagentManager's event counting, config handling and upload, with a
 * StubServer that records upload bodies. Each test applies a config with store and upload
 * switches, a product id, an app key and a cache size. It then records events, dispatches numbered
 * actions and idles the worker looper. Finally it checks the in-memory cache, the files stored
 * under tagent, and the recorded uploads.
 */
package com.elsavia.tagent;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // A fixed ANDROID_ID lets the upload's deviceId be asserted as dev-1.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countsFlushAndUploadOnce() throws Exception {
        TagentManager m = configure(manager(), true, true, 100);
        HashMap<String, String> info = new HashMap<>(Map.of("from", "icon"));
        m.onEvent("launch", info);
        m.onEvent("launch", info);
        run(m, 1, 2);

        assertEquals(1, server.tagentUploads.size());
        JSONObject body = new JSONObject(server.tagentUploads.get(0));
        assertEquals("p1", body.getString("productId"));
        assertEquals("dev-1", body.getString("deviceId"));
        String file = decrypt(body.getJSONArray("list").getString(0));
        // Two identical launch events collapse into one line with ev_vl=2; the stm timestamp
        // varies, so its digits are stripped before comparing.
        assertEquals("ev_ct=launch`from=icon`ev_vl=2`stm=`\n", file.replaceAll("stm=\\d+", "stm="));
        // After a successful upload no file remains, and the cache holds only one monitor event.
        assertEquals(0, stored());
        assertEquals(Map.of("ev_ct=monitor`ev_ac=upSuc`rst=1`size=200`", 1), m.eventCache.getEvents());
    }

    @Test
    public void configAppliesOnceEarlyEventsDropAndFullCacheFlushes() {
        TagentManager m = manager();
        m.onEvent("early", null);
        // The event sent before any config is not kept, and only the first config applies: the
        // second call does not turn storing off or raise the limit of 2.
        configure(m, true, true, 2);
        configure(m, false, false, 100);
        m.onEvent("a", null);
        run(m);
        assertEquals(Map.of("ev_ct=a`", 1), m.eventCache.getEvents());
        assertEquals(0, stored());
        m.onEvent("b", null);
        // The second event fills the two-entry cache, which is flushed into one stored file.
        run(m);
        assertEquals(0, m.eventCache.size());
        assertEquals(1, stored());
    }

    @Test
    public void hostAccessOff() {
        // With storing off, events stay in memory and nothing reaches disk; with uploading off,
        // events are stored but never sent.
        TagentManager m = configure(manager(), false, true, 100);
        m.onEvent("a", null);
        run(m, 1, 2);
        assertEquals(0, stored());
        assertEquals(Map.of("ev_ct=a`", 1), m.eventCache.getEvents());
        m = configure(manager(), true, false, 100);
        m.onEvent("b", null);
        run(m, 1, 2);
        assertEquals(1, stored());
        assertEquals(0, server.tagentUploads.size());
    }

    private TagentManager manager() {
        return new TagentManager(ctx, new Addition("tagent", "http://tagent.example/tagent/upload"));
    }

    private TagentManager configure(TagentManager m, boolean store, boolean upload, int maxCacheSize) {
        TagentInitConfig c = new TagentInitConfig();
        c.storeHostAccess = store;
        c.uploadHostAccess = upload;
        c.productId = "p1";
        c.appKey = "key-1";
        c.maxCacheSize = maxCacheSize;
        c.flushInterval = 60_000;
        m.applyConfig(ctx, c);
        return m;
    }

    /** Dispatches the actions, then runs what is due on the worker (not the idle flush). */
    private static void run(TagentManager m, int... actions) {
        for (int action : actions) m.dispatchAction(action);
        shadowOf(m.workerHandler.getLooper()).idle();
    }

    private int stored() {
        // list returns null while the directory does not exist, which counts as zero files.
        String[] names = ctx.getFileStreamPath("tagent").list();
        return names == null ? 0 : names.length;
    }

    private static String decrypt(String text) throws Exception {
        byte[] all = Base64.decode(text, Base64.NO_WRAP);
        // Expected upload encryption: the first 16 bytes of SHA-256 of the app key form an AES-128
        // key, the first 16 decoded bytes are the IV, and the ciphertext follows.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("key-1".getBytes(UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(c.doFinal(all, 16, all.length - 16), UTF_8);
    }
}
