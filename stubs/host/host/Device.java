/*
 * Stand-in for the Android device (Robolectric), also the tests' harness: launches MainActivity, answers
 * permission requests, starts what the app asks for, runs the main looper on real time and records
 * what a user sees: WebView URLs, toasts, the dialog in front.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.lorvalio.mlys.yzdkl.MainActivity;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.service.OrderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

public class Device {
    public final List<String> urls = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    public MainActivity activity;
    public ActivityController<MainActivity> controller;
    public boolean grantPermissions = true;
    /** Where what a user sees is printed (the host), or null (tests). */
    public PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private long lastReal = System.nanoTime();
    private static long splashAt;
    private Dialog lastDialog;
    private List<String> lastLabels;
    private int printed;
    /** Robolectric hands a bound service's binder over only when given one. */
    private final Intent bind = new Intent(app, OrderService.class);

    public void start() {
        ReflectionHelpers.setStaticField(Wan3456.class, "instance", null);
        ReflectionHelpers.setStaticField(ToutiaoUtil.class, "toutiaoUtil", null);
        RecordingWebView.loaded.clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d0e84b76");
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(OrderService.class, bind).create().get().onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
        activities.add(activity);
        splashAt = System.currentTimeMillis() + 2000;
        pump();
    }

    public void launch() {
        start();
        waitUntil(() -> lastUrl() != null && lastUrl().startsWith("http"));
    }

    public String lastUrl() {
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    public void call(String name, String param) {
        activity.callJavaFunc(name, param);
        pump();
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        pump();
    }

    /** Clicks the view, or the list row it is in. */
    public void click(String id) {
        View v = find(id), row = v;
        boolean plain = v.hasOnClickListeners();
        while (!plain && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        if (!plain && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        pump();
    }

    public void back() {
        Dialog d = front();
        if (d != null) d.onBackPressed();
        else top().onBackPressed();
        pump();
    }

    public Dialog front() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The view of that id name ("name", or "name#N" for the N-th from 0) in front. */
    public View find(String idName) {
        String[] parts = idName.split("#");
        int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(parts[0], "id", "android");
        List<View> found = new ArrayList<>();
        Dialog d = front();
        collect((d != null ? d.getWindow() : top().getWindow()).getDecorView(), id, found);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (found.size() <= n) throw new AssertionError("no view " + idName + " in front");
        return found.get(n);
    }

    private Activity top() {
        return activities.get(activities.size() - 1);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    public void waitUntil(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 15000; ; LockSupport.parkNanos(20000000)) {
            pump();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; toasts " + toasts + ", urls " + urls);
        }
    }

    /** Pumps until the splash is gone, no request runs and nothing new is shown for 0.7 s (10 s at most). */
    public void settle() {
        long end = System.currentTimeMillis() + 10000, quietSince = Math.max(System.currentTimeMillis(), splashAt);
        for (int seen = printed; System.currentTimeMillis() < end; LockSupport.parkNanos(20000000)) {
            pump();
            if (seen != printed || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Thread-"))) {
                seen = printed;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
        }
    }

    public void pump() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor((now - lastReal) / 1000000, TimeUnit.MILLISECONDS);
        lastReal = now;
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            if (i.filterEquals(bind)) continue; // Robolectric lists a bound service as started too
            print("[服务] 启动 " + i.getComponent().getShortClassName());
            // Each start request builds a fresh service instance and calls onStartCommand with
            // startId 1, unlike Android, which reuses a service that is already running and passes
            // increasing start ids.
            Robolectric.buildService(classOf(i).asSubclass(Service.class), i).create().startCommand(0, 1);
        }
        for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; ) {
            // Only activities of the app's own package are created; an intent for another app, or
            // one with no component, is printed instead of opened as Android would, and the system
            // permission request is dropped here.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) startActivity(i);
            else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) print("[打开] " + i);
        }
        activities.removeIf(a -> a != activity && a.isFinishing());
        report();
    }

    private Class<?> classOf(Intent i) {
        return ReflectionHelpers.loadClass(getClass().getClassLoader(), i.getComponent().getClassName());
    }

    private void startActivity(Intent i) {
        Activity a = Robolectric.buildActivity(classOf(i).asSubclass(Activity.class), i).setup().get();
        activities.add(a);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // Unlike Android, no permission dialog is shown: only the latest request made while this
        // activity was set up is answered, at once, with every permission granted or every one
        // denied per grantPermissions, while requests made by MainActivity in start() get no
        // answer.
        if (req != null) {
            print("[权限] " + String.join(", ", req.requestedPermissions) + (grantPermissions ? " 已允许" : " 已拒绝"));
            int[] results = new int[req.requestedPermissions.length];
            Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grantPermissions) shadowApp.grantPermissions(req.requestedPermissions);
            a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report() {
        synchronized (RecordingWebView.loaded) {
            for (int i = urls.size(); i < RecordingWebView.loaded.size(); i++) {
                urls.add(RecordingWebView.loaded.get(i));
                print("[网页] " + urls.get(i));
            }
        }
        List<Toast> shown = shadowApp.getShownToasts();
        for (int i = toasts.size(); i < shown.size(); i++) {
            toasts.add(ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"));
            print("[提示] " + toasts.get(i));
        }
        Dialog d = front();
        if (out == null) return;
        List<String> lines = new ArrayList<>(), labels = new ArrayList<>();
        if (d != null) dump(d.getWindow().getDecorView(), lines, labels);
        // a dialog is printed when it comes to the front or its labels change (not when typing or a countdown does)
        if (d != lastDialog || !labels.equals(lastLabels)) {
            lastDialog = d;
            lastLabels = labels;
            if (d != null) {
                print("[对话框] " + d.getClass().getSimpleName());
                lines.forEach(this::print);
            }
        }
    }

    /** The texts of a window, [id name] before each view that has one; labels: those no one types or clicks. */
    private static void dump(View v, List<String> lines, List<String> labels) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
        if (v instanceof EditText) {
            lines.add("    " + id + "输入框 " + ((EditText) v).getHint() + ": " + ((EditText) v).getText());
            labels.add(id);
        } else if (v instanceof TextView && (((TextView) v).length() > 0 || v.hasOnClickListeners())) {
            lines.add("    " + id + ((TextView) v).getText());
            labels.add(v.hasOnClickListeners() ? id : id + ((TextView) v).getText());
        } else if (v.hasOnClickListeners() && !id.isEmpty()) {
            lines.add("    " + id);
            labels.add(id);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), lines, labels);
    }

    private void print(String line) {
        printed++;
        if (out != null) out.println(line);
    }
}
