/*
 * Shared setup and screen-driving helpers for the music tests. Before each test it starts a
 * StubServer with the core and music routes, empties every music collection, points
 * ConfigureUtils.API_BASE at it and signs out; after each test it signs out again and stops the
 * server. Screens are started through Robolectric controllers kept in a map so comeBack can drive
 * their lifecycle, and requests remembers the intent each activity last started, for returnResult.
 * Requests are answered off the main thread, so checks go through waitFor, which idles the main
 * looper and polls; text lookups only see shown views.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LoginBaseUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server with the music routes and no records; helpers to drive the screens. */
@Config(qualifiers = "w400dp-h1200dp")
public abstract class MusicTestBase {
    /**
     * Created anew for each test in startServer; tests add records to its collections and read
     * them back to check what the app wrote.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start("factory-core", "factory-music");
        for (String name : new String[]{"app_head", "music_columns", "music_sorts", "music_venues", "music_stars",
                "music_shows", "music_performs", "music_tickets", "music_comments", "music_regions",
                "music_consignees", "music_orders"}) {
            // Each test then sees only the records it adds itself.
            server.collection(name).clear();
        }
        ConfigureUtils.init(RuntimeEnvironment.getApplication());
        // Every request of the app goes under the server's /factory path.
        ConfigureUtils.API_BASE = server.base() + "/factory";
        // Signing out first keeps a member from an earlier test from carrying over; stopServer
        // does the same on the way out.
        LoginBaseUtil.loginOut(RuntimeEnvironment.getApplication(), false, null);
    }

    @After
    public void stopServer() {
        LoginBaseUtil.loginOut(RuntimeEnvironment.getApplication(), false, null);
        server.stop();
    }

    /** Signs the stand-in's member (乐迷小张, id 9) in as a user does: 我的 → 登录; the module page. */
    protected FragmentActivity signIn() {
        // Returns the module page's host so callers can keep using it; the wait fails by timeout
        // if the member's name never appears.
        FragmentActivity home = showModule();
        click(home, "我的");
        waitFor("the login button", () -> shows(home, "登录后可查看"));
        click(home, "登录");
        waitFor("the member on 我的", () -> shows(home, "乐迷小张"));
        return home;
    }

    protected JSONObject add(String collection, String json) {
        // The text is parsed with fastjson and stored in the named collection; the result is
        // whatever server.add returns.
        return server.add(collection, JSONObject.parseObject(json));
    }

    /** A show of today (or days later) at the venue "1", in column "11", category "1". */
    protected void addShow(String id, String title, int days, String extra) {
        // Unix seconds: now plus days × 86400, so days 5 gives now + 432000 and negative days
        // place the show in the past.
        long start = System.currentTimeMillis() / 1000 + days * 86400L;
        // extra is raw JSON fields without braces, appended after the defaults with a comma only
        // when it is non-empty.
        add("music_shows", "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"brief\":\"" + title + "简介\",\"sale_state\":\"2\","
                + "\"price_notes\":\"100\",\"start_time\":\"" + start + "\",\"column_id\":\"11\",\"sort_id\":\"1\","
                + "\"venue_id\":\"1\",\"star_ids\":\"\"" + (extra.isEmpty() ? "" : "," + extra) + "}");
    }

    protected void addVenue() {
        add("music_venues", "{\"venue_id\":\"1\",\"venue_name\":\"城市音乐厅\",\"venue_address\":\"中山路18号\","
                + "\"content\":\"音乐厅介绍\",\"baidu_latitude\":\"31.23\",\"baidu_longitude\":\"121.47\"}");
    }

    /** The module's fragment as the home module shows a column: ConfigureUtils.getFragment of its sign. */
    protected FragmentActivity showModule() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplayMetrics metrics = host.getResources().getDisplayMetrics();
        // The host's display width and density go into Variable before the module's fragment is
        // created.
        Variable.WIDTH = metrics.widthPixels;
        Variable.DESITY = metrics.density;
        Bundle arguments = new Bundle();
        arguments.putString("sign", "music");
        Fragment module = ConfigureUtils.getFragment(host, arguments);
        // commitNow attaches the fragment at once, so its views exist when the method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, module).commitNow();
        return host;
    }

    /**
     * Keyed by activity so comeBack can pause and resume a screen started through launch or
     * follow; other activities are not in it.
     */
    private final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();
    /**
     * Keyed by the starting activity, holding the intent it last started, which returnResult
     * passes back as the request.
     */
    private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();

    protected <T extends Activity> T launch(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Every launched screen carries the sign "music", as showModule's fragment argument does.
        intent.putExtra("sign", "music");
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(screen, intent);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start and resume, so the screen is visible on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Comes back to a screen: it pauses and resumes. */
    protected void comeBack(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** Hands the result that from finished with to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The finished screen's result code and intent are delivered to the starter as an activity
        // result for the stored request intent.
        shadowOf(to).receiveResult(requests.get(to), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Presses the button (DialogInterface.BUTTON_...) of the dialog shown last. */
    protected static void pressDialog(int which) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling runs whatever the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry text from the list dialog shown last. */
    protected void pickFromDialog(String text) {
        // The dialog may appear only after a request fills its list, so the helper polls until it
        // is showing with an adapter.
        waitFor("a list dialog", () -> {
            android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() && shown.getListView() != null && shown.getListView().getAdapter() != null;
        });
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter, so entries count even when they are not laid
            // out, and the text must match exactly.
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)) != null) {
                // The position doubles as the item id.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Opens the screen the activity started last, as the program would. */
    protected Activity follow(Activity from) {
        // Consumes the next intent recorded on the starter's shadow; a second follow() on the same
        // activity takes the next one.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue("nothing was started", started != null);
        Intent next = started.intent;
        requests.put(from, next);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return start(screen, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Bundle extras(String... pairs) {
        Bundle b = new Bundle();
        // Arguments are read as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    /** Idles the main looper until the condition holds (requests answer on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Gives up after ten seconds of wall time, reporting the server's request log.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the looper 100 ms so posted and delayed callbacks run; the sleep
            // then gives other threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; requests " + server.log());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown TextViews under root whose text contains text. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View view, String text, List<TextView> out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Matches on contains, not equality; click() narrows to exact matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    protected static boolean shows(Activity activity, String text) {
        return !texts(activity.getWindow().getDecorView(), text).isEmpty();
    }

    /** Clicks the action-bar menu item id of the screen. */
    protected static void clickMenu(Activity activity, int id) {
        // The item is the view whose tag under fwcore_actionbar_menu_id equals the number; views
        // without the tag give null and don't match.
        View menu = find(activity.getWindow().getDecorView(), v -> Integer.valueOf(id).equals(v.getTag(R.id.fwcore_actionbar_menu_id)));
        assertTrue("no menu " + id, menu != null);
        menu.performClick();
    }

    /** The first view under root that matches. */
    protected static View find(View root, java.util.function.Predicate<View> match) {
        // Depth-first in child order, and root itself can match.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the shown view holding text (or its clickable parent). */
    protected static void click(Activity activity, String text) {
        List<TextView> found = texts(activity.getWindow().getDecorView(), text);
        // Only exact matches stay, and the first in tree order is clicked.
        found.removeIf(t -> !t.getText().toString().equals(text));
        assertTrue("no view shows " + text, !found.isEmpty());
        View v = found.get(0);
        // Walks up to the nearest clickable ancestor; if the parent is an AdapterView, the current
        // view is its row and gets an item click with its position and item id instead.
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        // When no clickable ancestor exists, the topmost view reached gets the click.
        v.performClick();
    }
}
