/*
 * Hosts an HTML5 game in a WebView and connects it to a third-party SDK singleton for login,
 * payment, role reporting and exit. On create, the activity schedules a splash change, wires the
 * WebView with a JavaScript bridge named js2java, loads AppData, then initialises the SDK. A
 * successful init triggers a background fetch of login parameters, and a good response posts
 * START_GAME so the game URL is loaded on the main thread. The page calls back through
 * callJavaFunc, which dispatches by function name on the UI thread, while SDK results reach the
 * page through callJsFunc. The handler is the route by which background threads reach the views,
 * and the activity lifecycle callbacks are forwarded to the SDK.
 */
package com.lorvalio.mlys.yzdkl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.inter.ExitCallBackListener;
import com.obteria.sdk.inter.InitCallBackListener;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.inter.UserCallBackListener;
import com.lorvalio.mlys.tools.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    WebView webView;
    ImageView bgImg;
    TextView textView;
    String LOG_TAG = "MainActivity";
    /**
     * Message codes understood by handler; they only need to differ from each other and from any
     * other what value posted to the same handler.
     */
    public static final int START_GAME = 101011010;
    public static final int SHOW_TOAST = 101011012;
    public static final int HIDE_SPLASH = 101011013;

    /**
     * Set once the page asks to log in; HIDE_SPLASH checks it so the progress text is not shown
     * again after the game has taken over the screen.
     */
    private Boolean isLoaded = false;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread; the login-parameter thread and the splash timer post here instead of touching
     * views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_GAME:
                    startGame();
                    break;
                case SHOW_TOAST:
                    toast((String) msg.obj);
                    break;
                case HIDE_SPLASH:
                    // The background image is swapped either way, but after the page's login call
                    // bgImg is GONE, so only the text visibility matters here.
                    if (!isLoaded) {
                        textView.setVisibility(View.VISIBLE);
                    }

                    bgImg.setImageDrawable(getResources().getDrawable(R.drawable.startbg));
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK receives onCreate before the layout is set; the layout and view ids are looked
        // up by name through getIdentifier rather than through R constants.
        Wan3456.getInstance().onCreate(this);
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));

        // The timer message is delivered through the handler later, by which time onCreate has
        // finished and the view fields are assigned.
        delayHideSplash();

        initWebView();

        // Must run before initSDK, because the init callback starts initLoginParam, which reads
        // AppData.platformId and AppData.channelId.
        initData();

        //初始化sdk
        initSDK();
    }

    private void initData() {
        AppData.init(this);
    }

    private void initLoginParam() {

        // Runs on its own thread because Android rejects network calls on the main thread; results
        // come back only through setMsg or a START_GAME message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://gapi.example/gapi/login/login_params?pf_id=" + AppData.platformId + "&channel_id=" + AppData.channelId;

                String respData = HttpRequest.get(url);
                // A null result from HttpRequest.get is treated as "cannot connect", and nothing
                // else is attempted.
                if(respData == null){
                    setMsg("无法连接到服务器");
                }
                else{
                    try {
                        JSONObject respJSON = new JSONObject(respData);
                        long code = respJSON.getLong("code");
                        // Any positive code counts as an error; zero or a negative code goes on to
                        // read the data object.
                        if(code > 0){
                            setMsg("获取登录参数出错");
                        }
                        else{
                            JSONObject data = respJSON.getJSONObject("data");
                            AppData.ver = data.getString("vn");
                            // cache_url arrives URL-encoded and is decoded before the prefix
                            // check; resHost and ver are then joined with no separator added, so a
                            // host ending in "/" and vn "12" give host + "12/index_ys.html".
                            AppData.resHost = URLDecoder.decode(data.getString("cache_url"), "UTF-8");
                            // A host outside AppData.resHostPrefix is rejected by throwing
                            // JSONException, so it takes the same parse-error toast path and the
                            // game is never started.
                            if (!AppData.resHost.startsWith(AppData.resHostPrefix)) throw new JSONException(AppData.resHost);
                            // Kept so that the page's later initJs call can receive the whole data
                            // object.
                            AppData.rawParams = data;
                            AppData.gameUrl = AppData.resHost + AppData.ver + "/index_ys.html";
                            // Sent to the handler because startGame calls webView.loadUrl, which
                            // must run on the UI thread.
                            Message message = new Message();
                            message.what = START_GAME;

                            //将Message对象发送出去
                            handler.sendMessage(message);
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform must support UTF-8, so this branch exists to satisfy
                        // the checked exception from URLDecoder.decode.
                        setMsg("解析登录参数出错");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setMsg("解析登录参数出错");
                    }
                }
            }
        }).start();

    }

    private void initWebView() {
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        bgImg = findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));
        textView = findViewById(getResources().getIdentifier("textView", "id", getPackageName()));
        // Exposes this activity to the page as window.js2java; only the @JavascriptInterface
        // methods (the two callJavaFunc overloads) are callable from script.
        webView.addJavascriptInterface(this, "js2java");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        // Page console output is mirrored to logcat under the tag "console"; both the older
        // three-argument overload and the ConsoleMessage overload are covered.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.i("console", message + "(" + sourceID + ":" + lineNumber + ")");
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("console", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置可以支持缩放
        webSetting.setSupportZoom(true);
        //设置出现缩放工具
        webSetting.setBuiltInZoomControls(true);

        // 安卓状态栏和虚拟键盘
        AndroidBug5497Workaround.assistActivity(this);

        // Lets the page use localStorage and sessionStorage; all settings are applied before
        // startGame ever loads a URL.
        webSetting.setDomStorageEnabled(true);

    }

    private void delayHideSplash() {
        // Runs once on the Timer's own thread after 2000 ms, so it only posts HIDE_SPLASH and
        // leaves view changes to the handler.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HIDE_SPLASH;

                //将Message对象发送出去
                handler.sendMessage(message);
            }
        };
        Timer timer = new Timer();
        //隐藏启动页2秒
        timer.schedule(task, 2000);
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Safe to call from any thread, because the toast is shown when the handler processes
     * SHOW_TOAST on the UI thread.
     */
    private void setMsg(String msg) {
        Message message = new Message();
        message.what = SHOW_TOAST;      //定义一个Message的编号，方便Handler的识别
        message.obj = msg;       //Message类中有一个Object类型的成员变量obj,用来存储任何消息.
        handler.sendMessage(message);
    }

    private void initSDK() {
        // Only action 1 starts the login-parameter fetch; 0 shows a toast, and any other value is
        // ignored.
        Wan3456.getInstance().initSdk(this, 5, new InitCallBackListener() {
            @Override
            public void callback(int action, String msg) {
                // 1: 初始化成功, 0: 初始化失败
                if (action == 1) {
                    initLoginParam();
                }
                if (action == 0) {
                    setMsg("初始化失败");
                }
            }
        });

        // 登录回调
        Wan3456.getInstance().setUserListener(this, new UserCallBackListener() {

            @Override
            public void onLoginSuccess(int uid, int tstamp, String sign, int identifyStatus) {
                Log.i(LOG_TAG, "登录成功:uid=" + uid + ",tstamp=" + tstamp + ",type=" + identifyStatus);
                AppData.uid = String.valueOf(uid);
                setMsg("登录成功");
                // The SDK sign is passed to the page as "token", e.g. uid 42, sign "abc" and
                // tstamp 1000 become {"userId":"42","token":"abc","sdkLoginTime":1000}.
                JSONObject param = new JSONObject();
                try {
                    param.put("userId", AppData.uid);
                    param.put("token", sign);
                    param.put("sdkLoginTime", tstamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // callJsFunc quotes the parameter, so the page receives this JSON as a string, not
                // as an object.
                callJsFunc("loginSuccess", param.toString());

            }

            @Override
            public void onLoginFailed(String msg) {
                setMsg("登录失败：" + msg);
                callJsFunc("loginFailed");
            }

            @Override
            public void onLogout() {
                setMsg("登出成功");
                callJsFunc("logoutSuccess");
                // After the page is told about the logout, startGame reloads it with a fresh t
                // value.
                startGame();
            }

            //认证回调
            @Override
            public void onCertification(int status) {
            }


        });
    }

    private void sdkLogin() {
        Wan3456.getInstance().login(this);
    }

    private void sdkSubmitRoleInfo(String param) {
        try {
            JSONObject jsonRoot = new JSONObject(param);
            // A missing type becomes 0, which matches none of 1, 2 or 3, so nothing is reported;
            // only those three types reach the SDK.
            int type = jsonRoot.has("type") ? jsonRoot.getInt("type") : 0;

            if (type == 1 || type == 2 || type == 3) {
                // Absent fields fall back to placeholder values ("1", level 1, server 1, "1服"); a
                // field of the wrong type makes getInt or getString throw, and the catch below
                // only logs it.
                String roleId = jsonRoot.has("roleId") ? jsonRoot.getString("roleId") : "1";
                String roleName = jsonRoot.has("roleName") ? jsonRoot.getString("roleName") : "1";
                int Level = jsonRoot.has("roleLv") ? jsonRoot.getInt("roleLv") : 1;
                int serverId = jsonRoot.has("serverId") ? jsonRoot.getInt("serverId") : 1;
                String serverName = jsonRoot.has("serverName") ? jsonRoot.getString("serverName") : "1服";

                SerInfo serInfo = new SerInfo();
                serInfo.setGameRole(roleName);
                serInfo.setRoleLevel(Level);
                serInfo.setServerId(serverId);
                serInfo.setServerName(serverName);
                serInfo.setRoleId(roleId);

                Wan3456.getInstance().passSerInfo(this, serInfo, new ChooseSerCallBackListener() {

                    @Override
                    public void callback(int action) {
                        // 19: 上传成功, 20: 上传失败
                        if (action == 19) {
                            Log.i(LOG_TAG, "上传信息成功");
                        }
                        if (action == 20) {
                            Log.i(LOG_TAG, "上传信息失败");
                        }
                    }

                });
            }
        } catch (JSONException e) {
            Log.i(LOG_TAG, "上传信息失败", e);
        }
    }

    private void sdkPay(String param) {
        try {
            JSONObject jsonRoot = new JSONObject(param);
            // Absent keys fall back to the fixed defaults on these lines, e.g. a missing price
            // becomes 9999 and a missing exchangeRate becomes 10; a key that is present but of the
            // wrong type throws instead.
            int price = jsonRoot.has("price") ? jsonRoot.getInt("price") : 9999;
            int count = jsonRoot.has("count") ? jsonRoot.getInt("count") : 1;
            String roleName = jsonRoot.has("roleName") ? jsonRoot.getString("roleName") : "1";
            int Level = jsonRoot.has("roleLv") ? jsonRoot.getInt("roleLv") : 1;
            int serverId = jsonRoot.has("serverId") ? jsonRoot.getInt("serverId") : 1;
            String serverName = jsonRoot.has("serverName") ? jsonRoot.getString("serverName") : "1";
            String productName = jsonRoot.has("productName") ? jsonRoot.getString("productName") : "钻石";
            int ratio = jsonRoot.has("exchangeRate") ? jsonRoot.getInt("exchangeRate") : 10;
            String productDesc = jsonRoot.has("productDesc") ? jsonRoot.getString("productDesc") : "";
            String extraInfo = jsonRoot.has("extension") ? jsonRoot.getString("extension") : "";

            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setServerId(serverId);
            paymentInfo.setGameRole(roleName);
            paymentInfo.setRoleLevel(Level);
            paymentInfo.setServerName(serverName);
            paymentInfo.setExtraInfo(extraInfo);
            paymentInfo.setItemName(productName);
            paymentInfo.setAmount(price);
            paymentInfo.setCount(count);
            paymentInfo.setRatio(ratio);

            /**
             * 发起支付请求并处理支付回调结果
             */
            Wan3456.getInstance().pay(this, paymentInfo, new PayCallBackListener() {
                @Override
                public void callback(int action, OrderInfo orderInfo) {

                    // 14: 支付完成, 15: 支付失败
                    switch (action) {
                        case 14:
                            // orderInfo is read only for action 14; on the other actions it is not
                            // touched.
                            String orderId = orderInfo.getOrderId();
                            String orderAmount = orderInfo.getOrderAmount();
                            String payWay = orderInfo.getPayWayName();
                            Toast.makeText(MainActivity.this,
                                    "支付完成：金额:" + orderAmount + "充值方式:" + payWay + "订单号:" + orderId,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 15:
                            Toast.makeText(MainActivity.this,
                                    "支付失败：退出支付界面", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }

            });

        } catch (JSONException e) {
            // Malformed JSON or a wrongly typed field stops the payment before the SDK is called,
            // and the page gets no callback.
            setMsg("支付失败：参数错误");
        }
    }

    private void sdkLogout() {
        Wan3456.getInstance().logout(this);
    }

    private void startGame() {

        // The current time in milliseconds goes in as t, so each call, including the reload after
        // logout, produces a different URL.
        Long ts = new Date().getTime();
        String packageName = getPackageName();

        // Reads AppData.gameUrl, which initLoginParam sets before it posts START_GAME; the query
        // values are joined without URL encoding.
        String url = AppData.gameUrl + "?t=" + ts + "&gameId=" + AppData.gameId + "&platform=" + AppData.platform + "&channel=" + AppData.channel + "&imei=" + AppData.imei + "&packageName=" + packageName;
        Log.d(LOG_TAG, "gameUrl:" + url);
        webView.loadUrl(url);
    }

    private void callJsFunc(String funcName) {
        callJsFunc(funcName, null);
    }

    /**
     * An empty funcName is ignored. Work is moved to the UI thread because the WebView must be
     * used there, while SDK callbacks and the page bridge may call in from other threads.
     */
    private void callJsFunc(final String funcName, final String funcParam) {
        if (!TextUtils.isEmpty(funcName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Without a parameter the page function gets only the name; funcName comes
                    // only from constant strings in this class, so it is placed between single
                    // quotes unescaped.
                    if (TextUtils.isEmpty(funcParam)) {
                        webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "')");
                    } else {
                        // JSONObject.quote turns the parameter into a double-quoted JavaScript
                        // string literal with inner quotes escaped, e.g. {"a":1} arrives as
                        // "{\"a\":1}".
                        webView.loadUrl("javascript:java2js.callJsFunc('" + funcName + "'," + JSONObject.quote(funcParam) + ")");
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void callJavaFunc(String funcName) {
        callJavaFunc(funcName, null);
    }

    @JavascriptInterface
    public void callJavaFunc(final String funcName, final String funcParam) {
        if (!TextUtils.isEmpty(funcName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unknown function names reach default and are dropped silently.
                    switch (funcName) {
                        case "initJs":
                            JSONObject params = new JSONObject();
                            try {
                                // org.json removes a key whose value is null, so if rawParams were
                                // unset the page would receive {} without loginParam.
                                params.put("loginParam", AppData.rawParams);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callJsFunc("initd", params.toString());
                            break;
                        case "login":
                            // The page's login request marks the end of loading: the splash image
                            // and progress text are hidden, and isLoaded keeps a later HIDE_SPLASH
                            // from showing the text again.
                            bgImg.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                            isLoaded = true;
                            sdkLogin();
                            break;
                        case "logout":
                            sdkLogout();

                            break;
                        case "pay":
                            sdkPay(funcParam);

                            break;
                        case "submit":
                            sdkSubmitRoleInfo(funcParam);

                            break;
                        case "jsProgress":
                            // The page can write loading progress into the splash text, which is
                            // visible only between HIDE_SPLASH and the page's login call.
                            textView.setText(funcParam);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes the activity directly; the SDK exit dialog decides, and only
        // action 10 leads to finish.
        showExitDialog();
    }

    private void showExitDialog() {
        Wan3456.getInstance().exitSDK(this, new ExitCallBackListener() {
            @Override
            public void callback(int action, String msg) {

                // 10: 确认退出
                if (action == 10) {
                    exitApp();
                }
            }
        });
    }

    private void exitApp() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The SDK sees the new intent before the framework's handling runs.
        Wan3456.getInstance().onNewIntent(intent);

        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, so the SDK can handle results of screens it started itself.
        Wan3456.getInstance().onActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Here and in onResume the SDK is told after super; in onRestart, onPause, onStop and
        // onDestroy it is told before super.
        Wan3456.getInstance().onStart(this);


    }

    @Override
    protected void onRestart() {
        Wan3456.getInstance().onRestart(this);

        super.onRestart();
    }

    @Override
    protected void onResume() {


        super.onResume();
        Wan3456.getInstance().onResume(this);
        // The WebView is resumed and paused together with the activity; the null checks cover a
        // WebView that was never found in the layout.
        if (webView != null) {
            webView.onResume();
        }

    }

    @Override
    protected void onPause() {
        Wan3456.getInstance().onPause(this);
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        Wan3456.getInstance().onStop(this);
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        Wan3456.getInstance().onDestory(this);

        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed last, after the SDK and the framework have handled
            // onDestroy.
            webView.destroy();
        }
    }

}
