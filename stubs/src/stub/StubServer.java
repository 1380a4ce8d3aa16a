/*
 * Stand-in for the servers the app calls: the game's server (gapi.example), the SDK's server
 * (sdk.example) and the event upload server (tagent.example). One small HTTP server on a free loopback
 * port, keeping accounts, tokens, SMS codes, coupons, orders, online reports and uploads in memory.
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so the code's own URLs stay.
 * Orders stay unpaid unless a test's own call marks them paid (markPaid).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    /** The game's SDK key, as in src/main/res/values/strings.xml (wan3456_client_key). */
    public static final String CLIENT_KEY = "ys4e1d2c9a7b3f60";
    /** The phone number the one-click sign-in stand-in stands for. */
    public static final String ONE_CLICK_PHONE = "13900000000";

    public static class Account {
        public int userid;
        public String username, password, phone = "", token, trueName, idCard;
        public int isPayUser, showMsgModal, onlinePushStatus, identifyStatus = 1;
        public boolean certBeforeLogin, boundBefore;
        public String msgTitle = "公告", msgContent = "欢迎来到游戏";
        public final List<Map<String, Object>> coupons = new ArrayList<>();
    }

    public static class Order {
        public String orderId, amount, payWayName;
        public int status;
    }

    // Settings a test or a run may change
    public volatile boolean gameServerDown = false;
    public volatile int loginParamsCode = 0;
    public volatile boolean initFails = false;
    public volatile int registerType = 1;
    public volatile int jyStatus = 0;
    public volatile boolean toutiaoShow = false;
    public volatile long onlineCycle = 300;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<String> onlineReports = Collections.synchronizedList(new ArrayList<>());
    public final List<String> roles = Collections.synchronizedList(new ArrayList<>());
    public final List<String> tagentUploads = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextUserId = 10001;
    private int nextCouponId = 1;

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        Account demo = addAccount("demo", "123456");
        demo.phone = "13800138000";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account addAccount(String username, String password) {
        Account a = new Account();
        a.userid = nextUserId++;
        a.username = username;
        a.password = password;
        accounts.put(username, a);
        return a;
    }

    /** A coupon: type 1 reach (deduction off at reach), type 2 discount (discount between reach and max). */
    public synchronized Map<String, Object> addCoupon(Account a, int type, String name, String deduction, String discount,
                                                      String reach, String max, int useStatus) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> cond = map("deduction_money", deduction, "discount", discount, "reach_money", reach, "max_money", max, "start_time", now, "end_time", now + 30 * 86400);
        Map<String, Object> c = map("coupon_id", nextCouponId++, "coupon_type", type, "coupon_name", name, "expired_time", String.valueOf(now + 30 * 86400), "use_status", useStatus, "use_condition", cond);
        a.coupons.add(c);
        return c;
    }

    /** A test's own call: the order is paid. */
    public void markPaid(String orderId) {
        orders.get(orderId).status = 1;
    }

    private void handle(HttpExchange ex) throws IOException {
        String at = ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object resp = null;
        try {
            if (at.startsWith("gapi.example") && gameServerDown) {
                ex.close();
                return;
            } else if (at.equals("gapi.example/gapi/login/login_params")) {
                resp = loginParams();
            } else if (at.equals("tagent.example/tagent/upload")) {
                tagentUploads.add(body);
                resp = ok(null);
            } else if (at.startsWith("sdk.example/")) {
                resp = sdk(at.substring(11), body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
            }
        } catch (RuntimeException e) {
            resp = fail(e.getMessage());
        }
        int status = resp == null ? 404 : 200;
        if (resp == null) resp = fail("not found");
        byte[] out = gson.toJson(resp).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object loginParams() {
        return map("code", loginParamsCode, "msg", loginParamsCode == 0 ? "ok" : "参数错误",
                "data", map("vn", "1.0.3", "cache_url", URLEncoder.encode("http://res.example/game/", StandardCharsets.UTF_8)));
    }

    private synchronized Object sdk(String path, JsonObject q) {
        switch (path) {
            case "/sdk/init":
                if (initFails) return fail("初始化失败");
                return ok(map("register_type", registerType, "jy_params", map("status", jyStatus),
                        "toutiao", map("is_show", toutiaoShow, "app_name", "yzdkl", "channel", "toutiao", "aid", "180001")));
            case "/user/login": {
                Account a = accounts.get(str(q, "username"));
                if (a == null || !a.password.equals(decrypt(str(q, "password")))) return fail("账号或密码错误");
                if (a.certBeforeLogin) return code(1001, "该账号需先完成实名认证");
                return user(a);
            }
            case "/user/cert_login": {
                Account a = accounts.get(str(q, "username"));
                if (a == null || !a.password.equals(decrypt(str(q, "password")))) return fail("账号或密码错误");
                if (!certify(a, q)) return fail("实名信息有误");
                a.certBeforeLogin = false;
                return user(a);
            }
            case "/user/token_login":
                return user(auth(q));
            case "/user/jy_login": {
                if (str(q, "jy_token").isEmpty() || str(q, "jy_auth_code").isEmpty()) return fail("一键登录失败");
                Account a = byPhone(ONE_CLICK_PHONE);
                return user(a != null ? a : phoneAccount(ONE_CLICK_PHONE));
            }
            case "/user/phone_login": {
                String phone = str(q, "phone");
                if (!checkCode(phone, str(q, "code"))) return fail("验证码错误");
                Account a = byPhone(phone);
                return user(a != null ? a : phoneAccount(phone));
            }
            case "/user/register": {
                String name = str(q, "username");
                if (accounts.containsKey(name)) return fail("账号已存在");
                Account a = addAccount(name, decrypt(str(q, "password")));
                return user(a);
            }
            case "/user/phone_register": {
                String phone = str(q, "phone");
                if (byPhone(phone) != null) return fail("该手机号已注册");
                Map<String, Object> d = map("phone", phone);
                if (q.has("register_type") && q.get("register_type").getAsInt() == 2) {
                    Account a = phoneAccount(phone);
                    d.put("username", a.username);
                    d.put("password", a.password);
                } else {
                    sendCode(phone);
                }
                return ok(d);
            }
            case "/user/register_sms": {
                String phone = str(q, "phone");
                if (!checkCode(phone, str(q, "code"))) return fail("验证码错误");
                if (byPhone(phone) != null) return fail("该手机号已注册");
                return user(phoneAccount(phone));
            }
            case "/sms/send": {
                String phone = str(q, "phone");
                int type = q.has("type") ? q.get("type").getAsInt() : 0;
                if (type == 4 && byPhone(phone) == null) return fail("该手机号未绑定账号");
                if (type == 3 && byPhone(phone) != null) return fail("该手机号已被绑定");
                sendCode(phone);
                return code(0, "验证码已发送");
            }
            case "/user/bind_phone": {
                Account a = auth(q);
                if (!checkCode(str(q, "phone"), str(q, "code"))) return fail("验证码错误");
                a.phone = str(q, "phone");
                boolean first = !a.boundBefore;
                a.boundBefore = true;
                if (first) addCoupon(a, 1, "绑定手机礼券", "5", "", "30", "", 1);
                return ok(map("coupon_prompt", first ? "1" : "0"));
            }
            case "/user/find_account": {
                String phone = str(q, "phone");
                if (!checkCode(phone, str(q, "code"))) return fail("验证码错误");
                Account a = byPhone(phone);
                if (a == null) return fail("该手机号未绑定账号");
                return ok(map("username", a.username));
            }
            case "/user/certification": {
                Account a = auth(q);
                if (!certify(a, q)) return fail("实名信息有误");
                return ok(map("identify_status", a.identifyStatus));
            }
            case "/user/hide_phone": 
                return ok(map("hide_phone", 0));
            case "/user/online": {
                auth(q);
                onlineReports.add(str(q, "report_type"));
                return ok(map("cycle", onlineCycle));
            }
            case "/user/role": {
                auth(q);
                roles.add(q.toString());
                System.out.println("[服务端] 角色 " + q);
                return ok(null);
            }
            case "/coupon/list":
                return ok(auth(q).coupons);
            case "/order/create":
                return createOrder(q);
            case "/order/query": {
                Order o = orders.get(str(q, "order_id"));
                return ok(map("status", o == null ? 3 : o.status));
            }
            default:
                return null;
        }
    }

    private Object createOrder(JsonObject q) {
        Account a = auth(q);
        double amount = q.get("amount").getAsDouble();
        if (amount <= 0) return fail("金额错误");
        if (q.has("coupon_id") && q.get("coupon_id").getAsInt() > 0) {
            Map<String, Object> c = null;
            for (Map<String, Object> it : a.coupons) {
                if (((Number) it.get("coupon_id")).intValue() == q.get("coupon_id").getAsInt()) c = it;
            }
            if (c == null || ((Number) c.get("use_status")).intValue() != 1) return fail("代金券不可用");
            @SuppressWarnings("unchecked")
            Map<String, Object> cond = (Map<String, Object>) c.get("use_condition");
            double reach = Double.parseDouble((String) cond.get("reach_money"));
            String max = (String) cond.get("max_money");
            if (amount < reach || (!max.isEmpty() && amount > Double.parseDouble(max))) return fail("金额不满足使用条件");
            amount = ((Number) c.get("coupon_type")).intValue() == 1
                    ? Math.max(0.01, amount - Double.parseDouble((String) cond.get("deduction_money")))
                    : amount * Double.parseDouble((String) cond.get("discount")) / 10;
            c.put("use_status", 2);
        }
        Order o = new Order();
        o.orderId = "YS" + System.currentTimeMillis() + random.nextInt(1000);
        o.amount = String.format("%.2f", amount);
        o.payWayName = "wechat".equals(str(q, "pay_way")) ? "微信" : "支付宝";
        orders.put(o.orderId, o);
        System.out.println("[服务端] 订单 " + o.orderId + " 金额 " + o.amount + " 待支付");
        return ok(map("order_id", o.orderId, "order_amount", o.amount, "pay_way_name", o.payWayName));
    }

    private Map<String, Object> user(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        long tstamp = System.currentTimeMillis() / 1000;
        return ok(map("userid", a.userid, "username", a.username, "tstamp", tstamp, "sign", md5(a.userid + "" + tstamp + CLIENT_KEY), "token", a.token, "phone", a.phone, "is_pay_user", a.isPayUser, "show_msg_modal", a.showMsgModal, "msg_title", a.msgTitle, "msg_content", a.msgContent, "identify_status", a.identifyStatus, "online_push_status", a.onlinePushStatus));
    }

    private Account phoneAccount(String phone) {
        Account a = addAccount("ys" + phone, String.valueOf(100000 + random.nextInt(900000)));
        a.phone = phone;
        return a;
    }

    private boolean certify(Account a, JsonObject q) {
        String name = str(q, "true_name"), id = str(q, "id_card");
        if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) return false;
        a.trueName = name;
        a.idCard = id;
        a.identifyStatus = 1;
        return true;
    }

    private void sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[服务端] 短信 " + phone + " 验证码 " + code);
    }

    private boolean checkCode(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /** The account of the request's token; a RuntimeException's message is answered as the error. */
    private Account auth(JsonObject q) {
        for (Account a : accounts.values()) if (str(q, "token").length() > 0 && str(q, "token").equals(a.token)) return a;
        throw new IllegalStateException("登录已失效，请重新登录");
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.length() > 0 && phone.equals(a.phone)) return a;
        return null;
    }

    /** AESHelper's format: Base64 of {"value","iv","sign"}, sign = md5(iv + value + key), AES/CBC with key md5(client key)[0,16). */
    private static String decrypt(String enc) {
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(enc), StandardCharsets.UTF_8)).getAsJsonObject();
            String key = md5(CLIENT_KEY).substring(0, 16), iv = o.get("iv").getAsString(), value = o.get("value").getAsString();
            if (!md5(iv + value + key).equals(o.get("sign").getAsString())) return null;
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject q, String key) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsString() : "";
    }

    private static Map<String, Object> code(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = code(0, "成功");
        if (data != null) r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        return code(1, msg);
    }
}
