package com.elsavia.tagent;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countsFlushAndUploadOnce() throws Exception {
        TagentManager m = manager(true, true, 100);
        m.onEvent("launch", map("from", "icon"));
        m.onEvent("launch", map("from", "icon"));
        m.onEvent("pay", map("sku", "gold", "amount", "6"));
        m.dispatchAction(1);
        m.dispatchAction(2);
        idle(m);

        assertEquals(1, server.tagentUploads.size());
        JSONObject body = new JSONObject(server.tagentUploads.get(0));
        assertEquals("p1", body.getString("productId"));
        assertEquals("dev-1", body.getString("deviceId"));
        JSONArray list = body.getJSONArray("list");
        assertEquals(1, list.length());
        String lines = decrypt(list.getString(0));
        assertEquals(2, lines.split("\n").length);
        assertTrue(lines, lines.contains("ev_ct=launch`from=icon`ev_vl=2`stm="));
        assertTrue(lines, lines.contains("ev_ct=pay`amount=6`sku=gold`ev_vl=1`stm="));
        // After the 200 the file is gone and reportResult's monitor event is counted.
        assertEquals(0, stored());
        assertEquals(Collections.singletonMap("ev_ct=monitor`ev_ac=upSuc`rst=1`size=200`", 1), m.eventCache.getEvents());
    }

    @Test
    public void configAppliesOnceEarlyEventsDropAndFullCacheFlushes() {
        TagentManager m = new TagentManager(ctx, new Addition("tagent", "http://tagent.example/tagent/upload"));
        m.onEvent("early", null);
        m.dispatchAction(1);
        m.applyConfig(ctx, config(true, true, 2));
        m.applyConfig(ctx, config(false, false, 100));
        assertEquals(2, m.maxCacheSize);
        m.onEvent("a", null);
        idle(m);
        assertEquals(Collections.singletonMap("ev_ct=a`", 1), m.eventCache.getEvents());
        assertEquals(0, stored());
        m.onEvent("b", null);
        idle(m);
        assertEquals(0, m.eventCache.size());
        assertEquals(1, stored());
    }

    @Test
    public void hostAccessOff() {
        // Store off: nothing is stored and the counts carry on into the next flush.
        TagentManager m = manager(false, true, 100);
        m.onEvent("a", null);
        m.dispatchAction(1);
        m.onEvent("a", null);
        m.dispatchAction(1);
        m.dispatchAction(2);
        idle(m);
        assertEquals(0, stored());
        assertEquals(Collections.singletonMap("ev_ct=a`", 2), m.eventCache.getEvents());
        // Upload off: the file is stored, nothing is sent and the file stays.
        TagentManager u = manager(true, false, 100);
        u.onEvent("b", null);
        u.dispatchAction(1);
        u.dispatchAction(2);
        idle(u);
        assertEquals(1, stored());
        assertEquals(0, server.tagentUploads.size());
    }

    private TagentManager manager(boolean store, boolean upload, int maxCacheSize) {
        TagentManager m = new TagentManager(ctx, new Addition("tagent", "http://tagent.example/tagent/upload"));
        m.applyConfig(ctx, config(store, upload, maxCacheSize));
        return m;
    }

    private static TagentInitConfig config(boolean store, boolean upload, int maxCacheSize) {
        TagentInitConfig c = new TagentInitConfig();
        c.storeHostAccess = store;
        c.uploadHostAccess = upload;
        c.productId = "p1";
        c.appVersion = "1.0";
        c.channel = "ch";
        c.userId = "u1";
        c.appKey = "key-1";
        c.maxCacheSize = maxCacheSize;
        c.flushInterval = 60_000;
        return c;
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Runs the worker thread until nothing due is queued (the idle flush is delayed, so it waits). */
    private static void idle(TagentManager m) {
        shadowOf(m.workerHandler.getLooper()).idle();
    }

    private int stored() {
        String[] names = new File(ctx.getFilesDir(), "tagent").list();
        return names == null ? 0 : names.length;
    }

    private static String decrypt(String text) throws Exception {
        byte[] all = Base64.decode(text, Base64.NO_WRAP);
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("key-1".getBytes(UTF_8)), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(c.doFinal(all, 16, all.length - 16), UTF_8);
    }
}
