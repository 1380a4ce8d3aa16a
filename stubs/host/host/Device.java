/*
 * The host stand-in: Robolectric plays the Android device. It launches MainActivity as a launcher
 * does, answers the permission request, starts the activities and services the app asks for (which
 * Robolectric only records), runs the main looper on real time, and reports what a user would see:
 * the URLs the WebView loads (incl. java2js calls), toasts, and the texts of the dialog in front.
 * Used by Host (stdin commands) and by the tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class Device {
    public final List<String> urls = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    public MainActivity activity;
    public ActivityController<MainActivity> controller;
    /** The answer to the system's permission request. */
    public boolean grantPermissions = true;
    /** Where a user's view is printed (the host), or null (tests). */
    public PrintStream out;
    private long lastReal = System.nanoTime();
    private int toastsSeen;
    private Dialog lastDialog;
    private View lastContent;

    /** Starts the app as a launcher does: YSApplication is up, MainActivity is created. */
    public void start() {
        ReflectionHelpers.setStaticField(Wan3456.class, "instance", null);
        ReflectionHelpers.setStaticField(ToutiaoUtil.class, "toutiaoUtil", null);
        RecordingWebView.loaded.clear();
        // the device's id, as a phone has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d0e84b76");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), OrderService.class);
        OrderService service = Robolectric.buildService(OrderService.class, bind).create().get();
        app.setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(launcher.getComponent().getClassName().equals(MainActivity.class.getName())
                ? MainActivity.class : null, launcher).setup();
        activity = controller.get();
        activities.add(activity);
        pump();
    }

    /** start(), then wait until the game page is loaded. */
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

    public void click(String id) {
        View v = find(id);
        View row = v;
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
        if (d != null) {
            d.onBackPressed();
        } else {
            activities.get(activities.size() - 1).onBackPressed();
        }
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

    /** The view of that id name ("name" or "name#N" for the N-th, from 0) in front. */
    public View find(String idName) {
        String[] parts = idName.split("#");
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(parts[0], "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(parts[0], "id", "android");
        List<View> found = new ArrayList<>();
        collect(root(), id, found);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (found.size() <= n) throw new AssertionError("no view " + idName + " in front");
        return found.get(n);
    }

    private View root() {
        Dialog d = front();
        return d != null ? d.getWindow().getDecorView() : activities.get(activities.size() - 1).getWindow().getDecorView();
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Pumps until cond holds (15 s at most). */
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

    /** Runs the main looper on real time, starts what the app asked for, and reports what changed. */
    public void pump() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor((now - lastReal) / 1000000, TimeUnit.MILLISECONDS);
        lastReal = now;
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            print("[服务] 启动 " + i.getComponent().getShortClassName());
            Robolectric.buildService(serviceClass(i), i).create().startCommand(0, 1);
        }
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            startActivity(i);
        }
        for (int i = activities.size() - 1; i > 0; i--) {
            if (activities.get(i).isFinishing()) activities.remove(i);
        }
        report();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent i) {
        try {
            return (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent i) {
        ComponentName c = i.getComponent();
        if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) print("[打开] " + i);
            return;
        }
        try {
            Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(c.getClassName()), i).setup().get();
            activities.add(a);
            ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
            if (req != null) {
                print("[权限] " + String.join(", ", req.requestedPermissions) + (grantPermissions ? " 已允许" : " 已拒绝"));
                int[] results = new int[req.requestedPermissions.length];
                java.util.Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grantPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
                a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report() {
        synchronized (RecordingWebView.loaded) {
            for (int i = urls.size(); i < RecordingWebView.loaded.size(); i++) {
                urls.add(RecordingWebView.loaded.get(i));
                print("[网页] " + RecordingWebView.loaded.get(i));
            }
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            String text = ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(shown.get(toastsSeen)), "text");
            toasts.add(text);
            print("[提示] " + text);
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

    private void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? "[" + v.getResources().getResourceEntryName(v.getId()) + "] " : "";
        if (v instanceof EditText) {
            print("    " + id + "输入框 " + ((EditText) v).getHint() + ": " + ((EditText) v).getText());
        } else if (v instanceof TextView && (((TextView) v).length() > 0 || v.hasOnClickListeners())) {
            print("    " + id + ((TextView) v).getText());
        } else if (v.hasOnClickListeners() && !id.isEmpty()) {
            print("    " + id);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }

    private void print(String line) {
        if (out != null) out.println(line);
    }
}
