/*
 * Stand-in for the game's (gapi.example), the SDK's (sdk.example) and the event (tagent.example) servers:
 * one HTTP server with an in-memory store, reached through the JVM's HTTP proxy. Orders stay unpaid
 * until markPaid.
 */
package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

public class StubServer {
    /** wan3456_client_key in src/main/res/values/strings.xml */
    public static final String CLIENT_KEY = "ys4e1d2c9a7b3f60";
    /** The phone of the one-click sign-in stand-in. */
    public static final String ONE_CLICK_PHONE = "13900000000";

    public static class Account {
        public int userid;
        public String username, password, phone = "", token, trueName;
        public int isPayUser, showMsgModal, onlinePushStatus, identifyStatus = 1;
        public boolean certBeforeLogin, boundBefore;
        public final List<Map<String, Object>> coupons = new ArrayList<>();
    }

    public static class Order {
        public String orderId, amount;
        public int status;
    }

    public volatile boolean gameServerDown, initFails, toutiaoShow;
    public volatile int loginParamsCode, registerType = 1, jyStatus;
    public volatile long onlineCycle = 300;
    public volatile String cacheUrl = "http://res.example/game/";

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<String> onlineReports = Collections.synchronizedList(new ArrayList<>());
    public final List<String> roles = Collections.synchronizedList(new ArrayList<>());
    public final List<String> tagentUploads = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final Random random = new Random();
    private int nextUserId = 10001, nextCouponId = 1;

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        addAccount("demo", "123456").phone = "13800138000";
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

    /** Type 1: deduction off from reach on; type 2: discount (in tenths) between reach and max. */
    public synchronized Map<String, Object> addCoupon(Account a, int type, String name, String deduction, String discount,
                                                      String reach, String max, int useStatus) {
        long now = System.currentTimeMillis() / 1000, end = now + 30 * 86400;
        Map<String, Object> cond = map("deduction_money", deduction, "discount", discount, "reach_money", reach, "max_money", max, "start_time", now, "end_time", end);
        Map<String, Object> c = map("coupon_id", nextCouponId++, "coupon_type", type, "coupon_name", name, "expired_time", String.valueOf(end), "use_status", useStatus, "use_condition", cond);
        a.coupons.add(c);
        return c;
    }

    public void markPaid(String orderId) {
        orders.get(orderId).status = 1;
    }

    private void handle(HttpExchange ex) throws IOException {
        String at = ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        if (at.startsWith("gapi.example") && gameServerDown) {
            ex.close();
            return;
        }
        Object resp = null;
        try {
            if (at.equals("gapi.example/gapi/login/login_params")) {
                resp = map("code", loginParamsCode, "msg", loginParamsCode == 0 ? "ok" : "参数错误",
                        "data", map("vn", "1.0.3", "cache_url", URLEncoder.encode(cacheUrl, UTF_8)));
            } else if (at.equals("tagent.example/tagent/upload")) {
                tagentUploads.add(body);
                resp = ok(null);
            } else if (at.startsWith("sdk.example/")) {
                resp = sdk(at.substring(11), body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
            }
        } catch (RuntimeException e) {
            resp = fail(e.getMessage());
        }
        byte[] out = new Gson().toJson(resp == null ? fail("not found") : resp).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(resp == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A failed require(...) is answered as code 1 with its message. */
    private synchronized Object sdk(String path, JsonObject q) {
        switch (path) {
            case "/sdk/init":
                require(!initFails, "初始化失败");
                return ok(map("register_type", registerType, "jy_params", map("status", jyStatus),
                        "toutiao", map("is_show", toutiaoShow, "app_name", "yzdkl", "channel", "toutiao", "aid", "180001")));
            case "/user/login": {
                Account a = byPassword(q);
                return a.certBeforeLogin ? map("code", 1001, "msg", "该账号需先完成实名认证") : user(a);
            }
            case "/user/cert_login": {
                Account a = byPassword(q);
                certify(a, q);
                a.certBeforeLogin = false;
                return user(a);
            }
            case "/user/token_login":
                return user(auth(q));
            case "/user/jy_login":
                require(!str(q, "jy_token").isEmpty() && !str(q, "jy_auth_code").isEmpty(), "一键登录失败");
                return user(phoneAccount(ONE_CLICK_PHONE));
            case "/user/phone_login":
                return user(phoneAccount(checkedPhone(q)));
            case "/user/register":
                require(!accounts.containsKey(str(q, "username")), "账号已存在");
                return user(addAccount(str(q, "username"), decrypt(str(q, "password"))));
            case "/user/phone_register": {
                String phone = str(q, "phone");
                require(byPhone(phone) == null, "该手机号已注册");
                if (!str(q, "register_type").equals("2")) {
                    sendCode(phone);
                    return ok(map("phone", phone));
                }
                Account a = phoneAccount(phone);
                return ok(map("phone", phone, "username", a.username, "password", a.password));
            }
            case "/user/register_sms": {
                String phone = checkedPhone(q);
                require(byPhone(phone) == null, "该手机号已注册");
                return user(phoneAccount(phone));
            }
            case "/sms/send": {
                String phone = str(q, "phone"), type = str(q, "type");
                if (type.equals("4")) require(byPhone(phone) != null, "该手机号未绑定账号");
                if (type.equals("3")) require(byPhone(phone) == null, "该手机号已被绑定");
                sendCode(phone);
                return map("code", 0, "msg", "验证码已发送");
            }
            case "/user/bind_phone": {
                Account a = auth(q);
                a.phone = checkedPhone(q);
                if (a.boundBefore) return ok(map("coupon_prompt", "0"));
                a.boundBefore = true;
                addCoupon(a, 1, "绑定手机礼券", "5", "", "30", "", 1);
                return ok(map("coupon_prompt", "1"));
            }
            case "/user/find_account": {
                Account a = byPhone(checkedPhone(q));
                require(a != null, "该手机号未绑定账号");
                return ok(map("username", a.username));
            }
            case "/user/certification": {
                Account a = auth(q);
                certify(a, q);
                return ok(map("identify_status", a.identifyStatus));
            }
            case "/user/hide_phone":
                return ok(map("hide_phone", 0));
            case "/user/online":
                auth(q);
                onlineReports.add(str(q, "report_type"));
                return ok(map("cycle", onlineCycle));
            case "/user/role":
                auth(q);
                roles.add(q.toString());
                System.out.println("[服务端] 角色 " + q);
                return ok(null);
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
        require(amount > 0, "金额错误");
        int couponId = q.has("coupon_id") ? q.get("coupon_id").getAsInt() : 0;
        if (couponId > 0) {
            Map<String, Object> c = a.coupons.stream().filter(it -> it.get("coupon_id").equals(couponId)).findFirst().orElse(null);
            require(c != null && c.get("use_status").equals(1), "代金券不可用");
            Map<?, ?> cond = (Map<?, ?>) c.get("use_condition");
            String max = (String) cond.get("max_money");
            require(amount >= Double.parseDouble((String) cond.get("reach_money")) && (max.isEmpty() || amount <= Double.parseDouble(max)), "金额不满足使用条件");
            amount = c.get("coupon_type").equals(1)
                    ? Math.max(0.01, amount - Double.parseDouble((String) cond.get("deduction_money")))
                    : amount * Double.parseDouble((String) cond.get("discount")) / 10;
            c.put("use_status", 2);
        }
        Order o = new Order();
        o.orderId = "YS" + System.currentTimeMillis() + random.nextInt(1000);
        o.amount = String.format("%.2f", amount);
        orders.put(o.orderId, o);
        System.out.println("[服务端] 订单 " + o.orderId + " 金额 " + o.amount + " 待支付");
        return ok(map("order_id", o.orderId, "order_amount", o.amount, "pay_way_name", "wechat".equals(str(q, "pay_way")) ? "微信" : "支付宝"));
    }

    private Map<String, Object> user(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        long tstamp = System.currentTimeMillis() / 1000;
        return ok(map("userid", a.userid, "username", a.username, "tstamp", tstamp, "sign", md5(a.userid + "" + tstamp + CLIENT_KEY), "token", a.token, "phone", a.phone, "is_pay_user", a.isPayUser, "show_msg_modal", a.showMsgModal, "msg_title", "公告", "msg_content", "欢迎来到游戏", "identify_status", a.identifyStatus, "online_push_status", a.onlinePushStatus));
    }

    /** The account of that phone, or a new one. */
    private Account phoneAccount(String phone) {
        Account a = byPhone(phone);
        if (a == null) {
            a = addAccount("ys" + phone, String.valueOf(100000 + random.nextInt(900000)));
            a.phone = phone;
        }
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (!phone.isEmpty() && phone.equals(a.phone)) return a;
        return null;
    }

    private Account byPassword(JsonObject q) {
        Account a = accounts.get(str(q, "username"));
        require(a != null && a.password.equals(decrypt(str(q, "password"))), "账号或密码错误");
        return a;
    }

    private Account auth(JsonObject q) {
        String token = str(q, "token");
        for (Account a : accounts.values()) if (!token.isEmpty() && token.equals(a.token)) return a;
        throw new IllegalStateException("登录已失效，请重新登录");
    }

    private void certify(Account a, JsonObject q) {
        require(!str(q, "true_name").isEmpty() && str(q, "id_card").matches("\\d{17}[\\dXx]"), "实名信息有误");
        a.trueName = str(q, "true_name");
        a.identifyStatus = 1;
    }

    private void sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[服务端] 短信 " + phone + " 验证码 " + code);
    }

    /** The request's phone, once its code is the last one sent there. */
    private String checkedPhone(JsonObject q) {
        String phone = str(q, "phone"), code = str(q, "code");
        require(!code.isEmpty() && code.equals(smsCodes.get(phone)), "验证码错误");
        return phone;
    }

    /** AESHelper's format: Base64 of {"value","iv","sign"}, sign = md5(iv + value + key), AES/CBC with key md5(client key)[0,16). */
    private static String decrypt(String enc) {
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(enc), UTF_8)).getAsJsonObject();
            String key = md5(CLIENT_KEY).substring(0, 16), iv = o.get("iv").getAsString(), value = o.get("value").getAsString();
            if (!md5(iv + value + key).equals(o.get("sign").getAsString())) return null;
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv.getBytes(UTF_8)));
            return new String(c.doFinal(Base64.getDecoder().decode(value)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void require(boolean ok, String msg) {
        if (!ok) throw new IllegalStateException(msg);
    }

    private static String str(JsonObject q, String key) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsString() : "";
    }

    /** Keys and values in turn; a null value is left out of the JSON. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "成功", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("code", 1, "msg", msg);
    }
}
