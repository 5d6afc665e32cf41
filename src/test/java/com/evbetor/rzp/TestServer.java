package com.evbetor.rzp;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Starts the server stand-in in this process on a free port, once, and points the app at it.
 */
public final class TestServer {
    private static ApiServer server;

    private TestServer() {
    }

    /** The server, started once and then set back to its data file's records. */
    public static synchronized ApiServer start() {
        try {
            if (server == null) {
                server = new ApiServer(0, Paths.get(ApiServer.DATA_FILE));
                System.setProperty("rzp.host", "http://127.0.0.1:" + server.getPort());
            } else {
                server.reload();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return server;
    }

    /** The server's handlers and records, as they are now. */
    public static server.Api api() {
        return server.getApi();
    }

    /** The server's records of a table. */
    public static JSONArray table(String name) {
        return server.getApi().table(name);
    }

    /** Signs in as the data's user through WX_LOGIN, as the WeChat sign-in does. */
    public static void signIn() {
        Map<String, String> params = New.map();
        params.put("unionid", "unionid-rzp_user");
        params.put("openid", "openid-rzp_user");
        String[] body = new String[1];
        X.post(NetConfig.WX_LOGIN, params, new MyCallBack<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResponse(String response) {
                User.login(response);
                body[0] = response;
            }

            @Override
            public void onErrorResponse(String error) {
                body[0] = error;
            }
        });
        waitFor(() -> body[0] != null);
    }

    /** Puts WeChat on the phone. */
    public static void installWeChat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Waits for a popup or dialog holding a view with the id to show, and gives it. */
    public static Dialog popup(int id) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of a list at an adapter position, laid out. */
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of a type in a view tree, depth first. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of a drop-down menu (a filter screen's list), and the menu's n-th filter list. */
    public static android.support.v7.widget.RecyclerView menuList(View menu, int n) {
        android.view.ViewGroup container = (android.view.ViewGroup) ((android.view.ViewGroup) menu).getChildAt(2);
        return first(n < 0 ? container.getChildAt(0) : ((android.view.ViewGroup) container.getChildAt(2)).getChildAt(n),
                android.support.v7.widget.RecyclerView.class);
    }

    /** The text of a view. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper, its clock moving on, until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.shadowMainLooper().idle();
    }
}
