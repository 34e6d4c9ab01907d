/*
 * Helpers for the VOD tests. server() starts StubServer with the core and VOD seeds, empties the
 * listed collections, and points ConfigureUtils.API_BASE at the server; start() then adds a
 * home-module head and builds MainActivity, so server() comes first. idleUntil runs the main
 * looper until a condition holds, and the three depth-first view walks read what the screen shows,
 * skipping any view that is not VISIBLE together with its subtree.
 */
package com.zenbefen.android.factory.vod;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the VOD tests: the server with the test's own records, waiting, screen texts. */
final class VodTests {

    /** The stand-in server with the VOD routes and none of the sample records. */
    static StubServer server() throws Exception {
        StubServer server = StubServer.start("factory-core", "factory-vod");
        // app_head is emptied too, so the head that start adds is the only one unless a test adds
        // more.
        for (String name : new String[]{"vod5_columns", "vod5_series", "vod5_items", "vod5_episodes", "comments",
                "vod9_columns", "vod9_channels", "vod9_subcolumns", "vod9_items", "app_head"}) {
            server.collection(name).clear();
        }
        ConfigureUtils.init(RuntimeEnvironment.getApplication());
        // Set after init; every request then goes to the server's /factory path.
        ConfigureUtils.API_BASE = server.base() + "/factory";
        return server;
    }

    /**
     * Takes alternating keys and values: rec("id", "1", "name", "x") gives {"id":"1","name":"x"}.
     * An odd count fails at i + 1 with ArrayIndexOutOfBoundsException, and a non-String key fails
     * the cast.
     */
    static JSONObject rec(Object... keysAndValues) {
        JSONObject record = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, () -> "");
    }

    /**
     * Up to 400 rounds, each advancing the looper clock 50 ms and sleeping 25 ms of real time:
     * about 10 s of wall time and 20 s of looper time. The condition is checked after each idle,
     * so it is never tested before the first one.
     */
    static void idleUntil(BooleanSupplier condition, java.util.function.Supplier<String> detail) {
        for (int i = 0; i < 400; i++) {
            // Runs every task due within the next 50 ms of looper time, so delayed posts fire as
            // well.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Real time for background threads, such as HTTP calls to the server, to finish
                // and post their results to the looper.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The detail supplier runs only here, on timeout.
        throw new AssertionError("timed out " + detail.get());
    }

    /** Starts the program with the module as the one column of the home module. */
    static FragmentActivity start(StubServer server, String moduleId) {
        // Head id 1 with an empty outlink, so the home module opens the given module as its one
        // column.
        server.add("app_head", rec("id", "1", "module_id", moduleId, "name", "栏目", "outlink", ""));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts of the shown views under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view prunes its whole subtree, so texts inside hidden containers are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown view of a type under root that passes the test. */
    static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The predicate is called only on views of the given type, so it can use the cast view.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView under root with this text. */
    static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
