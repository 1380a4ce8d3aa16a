/*
 * The host stand-in: Robolectric plays the Android device. It launches MainActivity as a launcher
 * does, answers the permission request, starts the activities and services the app asks for (which
 * Robolectric only records), runs the main looper on real time, and reports what a user would see:
 * the URLs the WebView loads (java2js calls too), toasts, and the texts of the dialog in front.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvalio.mlys.yzdkl.MainActivity;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.service.OrderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class Device {
    public final List<String> urls = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    public MainActivity activity;
    public ActivityController<MainActivity> controller;
    /** The user's answer to the system's permission request. */
    public boolean grantPermissions = true;
    /** Where what a user sees is printed (the host), or null (tests). */
    public PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private long lastReal = System.nanoTime();
    private Dialog lastDialog;
    private View lastContent;
    private int printed;
    /** OrderService, created here for its binder: Robolectric hands a bound service's binder over only when given one. */
    private final Intent bind = new Intent(app, OrderService.class);

    /** Starts the app as a launcher does: YSApplication is up, MainActivity is created. */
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
        pump();
    }

    /** start(), then waits until the game page is loaded. */
    public void launch() {
        start();
        waitUntil(() -> lastUrl() != null && lastUrl().startsWith("http"));
    }

    public String lastUrl() {
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    /** A call of the game page, as js2java makes it. */
    public void call(String name, String param) {
        activity.callJavaFunc(name, param);
        pump();
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        pump();
    }

    /** Clicks the view, or the list row it stands in. */
    public void click(String id) {
        View v = find(id), row = v;
        while (!v.hasOnClickListeners() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!v.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        pump();
    }

    /** The back key. */
    public void back() {
        Dialog d = front();
        if (d != null) d.onBackPressed();
        else activities.get(activities.size() - 1).onBackPressed();
        pump();
    }

    /** The showing dialog in front, or null. */
    public Dialog front() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The view of that id name ("name", or "name#N" for the N-th from 0) in front. */
    public View find(String idName) {
        String[] parts = idName.split("#");
        int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(parts[0], "id", "android");
        List<View> found = new ArrayList<>();
        Dialog d = front();
        collect(d != null ? d.getWindow().getDecorView() : activities.get(activities.size() - 1).getWindow().getDecorView(), id, found);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (found.size() <= n) throw new AssertionError("no view " + idName + " in front");
        return found.get(n);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** Pumps until cond holds, 15 s at most. */
    public void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            pump();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; toasts " + toasts + ", urls " + urls);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Pumps until the app is quiet: no request running and nothing new shown for 0.7 s (10 s at most). */
    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000, quietSince = System.currentTimeMillis();
        for (int seen = printed; System.currentTimeMillis() < end; Thread.sleep(20)) {
            pump();
            if (seen != printed || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Thread-"))) {
                seen = printed;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
        }
    }

    /** Runs the main looper on real time, starts what the app asked for, and reports what changed. */
    public void pump() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor((now - lastReal) / 1000000, TimeUnit.MILLISECONDS);
        lastReal = now;
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            if (i.filterEquals(bind)) continue; // Robolectric lists a bound service as started too
            print("[服务] 启动 " + i.getComponent().getShortClassName());
            Robolectric.buildService(this.<Service>classOf(i.getComponent()), i).create().startCommand(0, 1);
        }
        for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) startActivity(i);
            else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) print("[打开] " + i);
        }
        activities.removeIf(a -> a != activity && a.isFinishing());
        report();
    }

    @SuppressWarnings("unchecked")
    private <T> Class<T> classOf(ComponentName c) {
        try {
            return (Class<T>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void startActivity(Intent i) {
        Activity a = Robolectric.buildActivity(this.<Activity>classOf(i.getComponent()), i).setup().get();
        activities.add(a);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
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
        View content = d == null ? null : ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        if (d != lastDialog || content != lastContent) {
            lastDialog = d;
            lastContent = content;
            if (d != null && out != null) {
                print("[对话框] " + d.getClass().getSimpleName());
                dump(d.getWindow().getDecorView());
            }
        }
    }

    /** Prints the texts of a window: [id name] before each view that has one. */
    private void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
        if (v instanceof EditText) print("    " + id + "输入框 " + ((EditText) v).getHint() + ": " + ((EditText) v).getText());
        else if (v instanceof TextView && (((TextView) v).length() > 0 || v.hasOnClickListeners())) print("    " + id + ((TextView) v).getText());
        else if (v.hasOnClickListeners() && !id.isEmpty()) print("    " + id);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    private void print(String line) {
        printed++;
        if (out != null) out.println(line);
    }
}
