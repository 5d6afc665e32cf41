// The device stand-in's session: starts the server stand-in, then the app from the manifest's
// launcher as a phone would, with the permissions a user grants (all but those named in the system
// property "device.deny"), WeChat installed (unless "wechat.installed" is false) and a few pictures.
// It reads commands, one a line, and acts on the screen on top:
//   show | tap ID [n] | type ID TEXT | swipe ID | pull ID | back | start CLASS [key=value ...]
//   | shot FILE.png | wait | bridge METHOD ARG (calls the plan page's "rzyp" bridge as the page does)
// It follows the activities the app starts, results included. An intent aimed at another app is
// printed and the screen is left for that app, until back returns from it (RESULT_CANCELED to a
// screen that asked for a result); the camera is the phone's own and answers with a picture.
// Robolectric's runner is only its host: this is no test.
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
    private final List<Screen> stack = new ArrayList<>();
    private ApiServer server;
    private String lastToast;
    private ShadowActivity.PermissionsRequest answered;
    private Bitmap frame;
    /** The intent of another app that the top screen handed over to, and its request code. */
    private Intent away;
    private int awayRequestCode;

    /** An activity on the stack, and the request code its starter asked a result for. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        server = new ApiServer(Integer.getInteger("rzp.port", 0), Paths.get(ApiServer.DATA_FILE));
        System.setProperty("rzp.host", "http://127.0.0.1:" + server.getPort());
        System.out.println("server stand-in on http://127.0.0.1:" + server.getPort());
        setUpPhone();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        launch(launcher, -1);
        settle();
        String script = System.getProperty("device.script");
        try (BufferedReader in = new BufferedReader(script == null
                ? new InputStreamReader(System.in, "UTF-8") : new FileReader(script))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    command(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
            }
        }
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void setUpPhone() throws Exception {
        List<String> denied = Arrays.asList(System.getProperty("device.deny", "").split(","));
        PackageInfo own = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
        for (String permission : own.requestedPermissions) {
            if (denied.contains(permission)) {
                // A denied permission stays ungranted, and its rationale flag reads false. No
                // permission dialog ever appears: step() answers each request at once from what is
                // granted.
                shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
            } else {
                shadowOf(app()).grantPermissions(permission);
            }
        }
        if (!"false".equals(System.getProperty("wechat.installed"))) {
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            shadowOf(app().getPackageManager()).installPackage(wechat);
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"beach", "garden", "sofa"}) {
            Files.write(new File(pictures, name + ".png").toPath(), ApiServer.solidPng("/img/" + name + ".png"));
        }
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Starts the activity an intent names, or prints it when it is aimed at another app. */
    private void launch(Intent intent, int requestCode) throws Exception {
        ActivityInfo info = null;
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
            try {
                info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
        } else if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo resolved = app().getPackageManager().resolveActivity(intent, 0);
            info = resolved == null || !resolved.activityInfo.packageName.equals(app().getPackageName()) ? null : resolved.activityInfo;
        }
        if (info == null) {
            // No screen or other app is shown for a permission request; step() hands the activity
            // its answer directly.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return; // the device's own answer, given in step()
            }
            top().controller.pause().stop();
            away = intent;
            awayRequestCode = requestCode;
            // The camera here has no screen of its own and never fails. It writes a solid picture
            // to EXTRA_OUTPUT and returns RESULT_OK at once, without waiting for a command.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if ("file".equals(output.getScheme())) {
                    new File(output.getPath()).getParentFile().mkdirs();
                }
                try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
                    out.write(ApiServer.solidPng("/img/camera.png"));
                }
                System.out.println("camera: a picture to " + output);
                comeBack(Activity.RESULT_OK);
                return;
            }
            System.out.println("intent to another app: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        intent.setComponent(new ComponentName(info.packageName, info.name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        Screen below = top();
        if (below != null) {
            below.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), requestCode);
        stack.add(screen);
        screen.controller.setup();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    /**
     * Follows started and finished activities, answers permission requests, and runs the looper,
     * its clock moving on by two seconds at most, until the screen and the network are quiet.
     */
    private void settle() throws Exception {
        long advanced = 0;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            boolean busy = step();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            Duration next = looper.getNextScheduledTaskTime();
            // The main looper's clock only moves 50 ms per pass and at most 2000 ms per settle,
            // unlike a phone's clock, which runs freely. For example, a task posted 3000 ms ahead
            // is still 1000 ms off after 2000 ms. Since that is not under 900 ms, it does not keep
            // settle busy and does not run during this command. A zero time is taken as no task
            // pending.
            boolean soon = next.toMillis() > 0 && next.toMillis() - android.os.SystemClock.uptimeMillis() < 900;
            if (busy || soon || server.isBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            if (advanced < 2000) {
                looper.idleFor(Duration.ofMillis(50));
                advanced += 50;
            }
            frame();
            Thread.sleep(20);
        }
    }

    /** Draws the screen, as the display does each frame; views that animate in draw move on. */
    private void frame() {
        if (top() == null) {
            return;
        }
        View root = screenRoot();
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        Screen screen = top();
        if (screen == null) {
            return false;
        }
        ShadowActivity shadow = shadowOf(screen.activity());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered && !screen.activity().isFinishing()) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                // Each permission is answered from whether it is granted now, as if the user had
                // answered a dialog that never appears.
                results[i] = app().checkSelfPermission(request.requestedPermissions[i]);
            }
            screen.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            changed = true;
        }
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            starts.add(0, started);
        }
        for (ShadowActivity.IntentForResult started : starts) {
            launch(started.intent, started.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.activity().isFinishing()) {
                finish(i);
                changed = true;
            }
        }
        return changed;
    }

    private void finish(int index) {
        Screen gone = stack.remove(index);
        boolean wasTop = index == stack.size();
        ShadowActivity shadow = shadowOf(gone.activity());
        gone.controller.pause().stop().destroy();
        Screen now = top();
        if (now == null) {
            System.out.println("app closed");
            return;
        }
        if (gone.requestCode >= 0) {
            shadowOf(now.activity()).receiveResult(new Intent(gone.activity().getIntent()), shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop) {
            now.controller.restart().resume();
        }
    }

    /** Returns from another app to the screen that handed over to it. */
    private void comeBack(int resultCode) {
        Screen screen = top();
        screen.controller.restart();
        if (awayRequestCode >= 0) {
            shadowOf(screen.activity()).receiveResult(away, resultCode, null);
        }
        away = null;
        screen.controller.resume();
    }

    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Activity owner = dialog.getOwnerActivity();
            if (dialog.isShowing() && (owner == null || owner == top().activity())) {
                return dialog;
            }
        }
        return null;
    }

    private View screenRoot() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().activity().getWindow().getDecorView();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        if (top() == null && !words[0].equals("start")) {
            System.out.println("no screen");
            return;
        }
        if (away != null && !words[0].equals("back")) {
            System.out.println("another app is on top: " + away + " (back returns)");
            return;
        }
        switch (words[0]) {
            case "show":
                show();
                break;
            case "tap":
                tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                break;
            case "type":
                View field = find(words[1], 0);
                ((EditText) field).setText(words.length > 2 ? words[2] : "");
                break;
            case "swipe":
                swipe(find(words[1], 0));
                break;
            case "pull":
                pull(find(words[1], 0));
                break;
            case "back":
                Dialog dialog = dialog();
                if (away != null) {
                    comeBack(Activity.RESULT_CANCELED);
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().activity().onBackPressed();
                }
                break;
            case "start":
                start(line.split("\\s+"));
                break;
            case "shot":
                shot(words[1]);
                break;
            case "bridge":
                bridge(words[1], words.length > 2 ? words[2] : "");
                break;
            case "wait":
                break;
            default:
                System.out.println("unknown command " + words[0]);
        }
        settle();
    }

    private void start(String[] words) throws Exception {
        String name = words[1].startsWith(".") ? app().getPackageName() + words[1] : words[1];
        Intent intent = new Intent().setClassName(app().getPackageName(), name);
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            if (kv[0].endsWith("#")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 1), Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        launch(intent, -1);
    }

    /** The visible views of the tree that match, each before the views in it. */
    private List<View> findAll(View root, Predicate<View> match, List<View> into) {
        if (root.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (match.test(root)) {
            into.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                findAll(((ViewGroup) root).getChildAt(i), match, into);
            }
        }
        return into;
    }

    private View find(String name, int n) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        List<View> views = findAll(screenRoot(), view -> view.getId() == id, new ArrayList<>());
        if (id == 0 || views.size() <= n) {
            throw new IllegalArgumentException("no view " + name + (n > 0 ? " " + n : "") + " on the screen");
        }
        return views.get(n);
    }

    /** Taps the n-th view with the id; for a group without a click of its own (a list, grid, tag row,
     * tab row or drop-down menu), its n-th item. A name that is no id on the screen is taken as a
     * text: the view showing it, or the row or button it stands in, is tapped. */
    private void tap(String name, int n) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        List<View> views = findAll(screenRoot(), view -> view.getId() == id, new ArrayList<>());
        if (views.isEmpty()) {
            List<View> texts = findAll(screenRoot(), view -> view instanceof TextView
                    && ((TextView) view).getText().toString().equals(name), new ArrayList<>());
            if (texts.size() <= n) {
                throw new IllegalArgumentException("no view or text " + name + " on the screen");
            }
            View view = texts.get(n);
            while (!view.hasOnClickListeners() && view.getParent() instanceof View
                    && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                click(view);
            }
            return;
        }
        if (views.size() == 1 && views.get(0) instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) views.get(0);
            // The item's view is found among the list's children, so item n is expected to be on
            // screen; otherwise getChildAt gets an index outside the children.
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        } else if (views.size() == 1 && views.get(0) instanceof ViewGroup && !views.get(0).hasOnClickListeners()) {
            ViewGroup group = (ViewGroup) views.get(0);
            if (group.getClass().getName().endsWith("DropDownMenu")) {
                group = (ViewGroup) group.getChildAt(0);
            }
            click(group.getChildAt(n));
        } else {
            click(find(name, n));
        }
    }

    /** A finger's tap: a disabled view takes none. */
    private void click(View view) {
        // performClick runs the listener even when the view is disabled, so this check stands in
        // for a real touch, which a disabled view ignores.
        if (view.isEnabled()) {
            view.performClick();
        } else {
            System.out.println("the view is disabled");
        }
    }

    /** A finger's swipe on a view, or on the first pager, list or scroll view in it: a pager moves to
     * its next page; a list or scroll view scrolls to its end. */
    private void swipe(View view) {
        // A swipe does not move by a finger's distance. A pager moves one page, and a list or
        // scroll view jumps straight to its end.
        View target = first(view, ViewPager.class, RecyclerView.class, AbsListView.class, ScrollView.class,
                NestedScrollView.class);
        if (target == null) {
            throw new IllegalArgumentException(view.getClass().getSimpleName() + " has nothing to swipe");
        } else if (target instanceof ViewPager) {
            ((ViewPager) target).setCurrentItem(((ViewPager) target).getCurrentItem() + 1, true);
        } else if (target instanceof RecyclerView) {
            ((RecyclerView) target).scrollToPosition(((RecyclerView) target).getAdapter().getItemCount() - 1);
        } else if (target instanceof AbsListView) {
            ((AbsListView) target).setSelection(((AbsListView) target).getCount() - 1);
        } else if (target instanceof ScrollView) {
            ((ScrollView) target).fullScroll(View.FOCUS_DOWN);
        } else {
            ((NestedScrollView) target).fullScroll(View.FOCUS_DOWN);
        }
    }

    /** The view itself, or the first visible view in it, that is one of the types. */
    private View first(View view, Class<?>... types) {
        List<View> found = findAll(view, v -> Arrays.stream(types).anyMatch(type -> type.isInstance(v)),
                new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** A finger's pull down a SwipeRefreshLayout, or the first one in the view: it shows its spinner and
     * tells its listener. */
    private void pull(View named) throws Exception {
        View view = first(named, SwipeRefreshLayout.class);
        if (view == null) {
            throw new IllegalArgumentException(named.getClass().getSimpleName() + " can't be pulled");
        }
        if (!view.isEnabled() || ((SwipeRefreshLayout) view).isRefreshing()) {
            System.out.println("the view doesn't refresh now");
            return;
        }
        // setRefreshing(true) called from code shows the spinner but never calls the listener,
        // unlike a real pull. So the listener is read from the private field and called here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) view).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    private void show() {
        System.out.println("screen: " + top().activity().getClass().getSimpleName() + " (" + stack.size() + " on the stack)");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("popup over it:");
        }
        dump(screenRoot(), 1);
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last one shown. The same text
        // shown twice in a row appears once.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
    }

    private void dump(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Only ids in the app's own resource package, whose top byte is 0x7f, are named. Framework
        // and generated ids are left out.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            line.append(app().getResources().getResourceEntryName(view.getId())).append(' ');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText().toString().replace("\n", "\\n")).append("\" ");
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? "[checked] " : "[unchecked] ");
        }
        // Selection passes down from a group to its children, so only the top selected view of a
        // subtree is marked.
        if (view.isSelected() && !(view.getParent() instanceof View && ((View) view.getParent()).isSelected())) {
            line.append("[selected] ");
        }
        if (!view.isEnabled()) {
            line.append("[disabled] ");
        }
        if (line.length() > 0) {
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                indent.append("  ");
            }
            System.out.println(indent + view.getClass().getSimpleName() + " " + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), line.length() > 0 ? depth + 1 : depth);
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = screenRoot();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Calls a method of the page's "rzyp" bridge on another thread, as the WebView does. */
    private void bridge(String method, String arg) throws Exception {
        WebView web = (WebView) find("web_view", 0);
        final Object bridge = shadowOf(web).getJavascriptInterface("rzyp");
        final Method m = bridge.getClass().getMethod(method, String.class);
        // The method is called on a thread of its own and waited for. A real WebView also calls
        // its JavaScript interface methods off the main thread.
        Thread thread = new Thread(() -> {
            try {
                m.invoke(bridge, arg);
            } catch (Exception e) {
                System.out.println("! bridge " + e.getCause());
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
    }
}
