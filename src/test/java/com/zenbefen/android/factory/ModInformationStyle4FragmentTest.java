/*
 * Drives MainActivity under Robolectric against a StubServer whose home module asks one route,
 * app_head, for three column records, and checks the column tabs, the pager of column pages, the
 * retry view, the cached columns and the event that hides the column bar. setUp registers a
 * handler that reads the shared down flag on each request, seeds the columns, then points
 * ConfigureUtils at the server; tearDown puts both statics back so later test classes see the
 * asset configuration. Views are found by walking the decor view, and waitFor idles the main
 * looper in 50 ms steps because responses arrive on other threads.
 */
package com.zenbefen.android.factory;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.actionbar.HGLActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The factory's start: MainActivity shows the home module, whose column tabs come from app_head. */
@RunWith(RobolectricTestRunner.class)
public class ModInformationStyle4FragmentTest {
    /**
     * The main module's app_head path is joined to API_BASE for the handler below; the columns'
     * module ids name the sign probe, which the first test expects to give a FwcoreProbeFragment.
     */
    private static final String CONFIG = "{\"main\":\"information\",\"modules\":["
            + "{\"sign\":\"information\",\"ui\":\"ModInformationStyle4\",\"api\":{\"app_head\":\"information/app_head\"}},"
            + "{\"sign\":\"probe\",\"ui\":\"FwcoreProbe\",\"api\":{}}]}";

    private StubServer server;
    /**
     * Flipped by the tests on the test thread and read by the handler whenever a request arrives,
     * so an atomic keeps the write visible there.
     */
    private final AtomicBoolean down = new AtomicBoolean(false);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        JSONObject raw = new JSONObject();
        raw.put("envelope", "raw");
        server.handle("GET", "/factory/information/app_head", raw, (s, req) -> {
            if (down.get()) {
                // While down is set every app_head request fails this way, which the retry and
                // cache tests rely on.
                throw new StubServer.Failure(5000, "服务暂不可用");
            }
            // Answers with the whole collection, so the columns keep the order they were added in
            // below.
            return s.collection("app_head");
        });
        // The query part is expected to reach the page as the argument channel "7", with the
        // module id "probe" stripped of its ui and query.
        column("1", "probe/FwcoreProbe?channel=7", "要闻");
        column("2", "probe/FwcoreProbe", "视频");
        // Names a module the configuration lacks; the tests still expect a third tab and a third
        // page for it.
        column("3", "nowhere/Missing", "其他");
        // Both statics outlive this class, hence their reset in tearDown.
        ConfigureUtils.API_BASE = server.base() + "/factory";
        ConfigureUtils.setConfigure(CONFIG);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ConfigureUtils.API_BASE = "http://127.0.0.1:8765/factory";
        // Reloads the configuration from the app's asset file, read relative to the working
        // directory, so tests must run from the module root.
        ConfigureUtils.setConfigure(new String(Files.readAllBytes(Paths.get("src/main/assets/"
                + ConfigureUtils.CONFIGURE_ASSET)), StandardCharsets.UTF_8));
    }

    private void column(String id, String moduleId, String name) {
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("module_id", moduleId);
        record.put("name", name);
        record.put("outlink", "");
        server.add("app_head", record);
    }

    @Test
    public void startShowsTheColumnTabsInOrderWithTheFirstColumn() {
        start();
        assertEquals(List.of("要闻", "视频", "其他"), texts(tabs()));
        ViewPager pager = pager();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        Fragment first = page(0);
        assertTrue(first instanceof FwcoreProbeFragment);
        assertTrue(first.isAdded());
        // The probe page shows its sign, which is the module id without the query string.
        assertEquals("column probe/FwcoreProbe", text(first.getView()));
        assertEquals("7", first.getArguments().getString("channel"));
        assertEquals("probe", first.getArguments().getString("module_id"));
        assertTrue(selected(0));
        // The first logged request must be the columns call, made as the activity starts.
        assertTrue(server.log().get(0).startsWith("GET /factory/information/app_head"));
    }

    @Test
    public void tappingAndSwipingShowOtherColumns() {
        start();
        tabs().get(1).performClick();
        // A tap starts a smooth scroll, which settled drives by hand; the page must also be
        // resumed, not only added.
        waitFor(() -> settled(1) && page(1).isResumed());
        assertTrue(page(1) instanceof FwcoreProbeFragment);
        assertEquals("column probe/FwcoreProbe", text(page(1).getView()));
        assertTrue(selected(1));
        assertFalse(selected(0));

        ViewPager pager = pager();
        pager.beginFakeDrag();
        // A drag against the pager's width moves forward one page, e.g. -384 px on a 480 px pager,
        // far enough for endFakeDrag to settle on page 2.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        waitFor(() -> settled(2));
        assertTrue(page(2).isAdded());
        assertTrue(selected(2));
    }

    @Test
    public void failedColumnsShowTheRetryViewAndRetryLoadsThem() {
        // Set before the activity is built so its very first columns request fails.
        down.set(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = activity.findViewById(R.id.failure_retry_text);
        waitFor(() -> retry.isShown());
        assertEquals(View.GONE, pager().getVisibility());
        assertTrue(tabs().isEmpty());

        down.set(false);
        // The retry re-requests the columns, now answered, and the pager reappears.
        retry.performClick();
        waitFor(() -> tabs().size() == 3);
        assertFalse(retry.isShown());
        assertEquals(View.VISIBLE, pager().getVisibility());
        assertTrue(page(0).isAdded());
    }

    @Test
    public void columnsLoadedOnceShowFromTheCacheWhenTheServerFails() {
        // A first successful start fills whatever cache the module keeps; the second activity then
        // meets a failing server.
        start();
        down.set(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tabs().size() == 3 && page(0).isResumed());
        // Two logged requests show the second activity did ask the server; idling another 200 ms
        // lets its failure arrive before checking that the retry view stays hidden.
        waitFor(() -> server.log().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("要闻", "视频", "其他"), texts(tabs()));
        assertFalse(activity.findViewById(R.id.failure_retry_text).isShown());
        assertEquals(View.VISIBLE, pager().getVisibility());
    }

    @Test
    public void theHideMainTabEventHidesAndShowsTheColumnBar() {
        start();
        View bar = tabs().get(0);
        // Climbs from the first tab to the HGLActionBar that holds the whole column bar.
        while (!(bar instanceof HGLActionBar)) {
            bar = (View) bar.getParent();
        }
        assertTrue(bar.isShown());
        // The value 2 is expected to hide the bar and 1 to show it again.
        EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 2);
        View columnBar = bar;
        waitFor(() -> !columnBar.isShown());
        EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 1);
        waitFor(columnBar::isShown);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tabs().size() == 3 && page(0).isResumed());
    }

    /** The selected tab is drawn at its maximum scale. */
    private boolean selected(int tab) {
        // Unselected tabs sit at scale 1, so 1.1 separates them from the selected one.
        return tabs().get(tab).getScaleX() > 1.1f;
    }

    /** The pager shows page (its smooth scroll, run by drawing on a device, is run here). */
    private boolean settled(int page) {
        // Robolectric draws nothing, so computeScroll is called by hand to advance the scroller;
        // settled means both the current item and the offset agree, e.g. page 2 on a 480 px pager
        // at scrollX 960.
        pager().computeScroll();
        return pager().getCurrentItem() == page && pager().getScrollX() == page * pager().getWidth();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.view_pager);
    }

    private Fragment page(int position) {
        // The tests check isAdded on what getItem returns, so they rely on it giving the page the
        // pager holds.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager().getAdapter()).getItem(position);
    }

    private List<BlodTransitionPagerTitleView> tabs() {
        List<BlodTransitionPagerTitleView> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<BlodTransitionPagerTitleView> out) {
        // Descent stops at a tab, so text views inside a tab are not collected separately.
        if (view instanceof BlodTransitionPagerTitleView) {
            out.add((BlodTransitionPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(List<? extends TextView> views) {
        List<String> out = new ArrayList<>();
        for (TextView view : views) {
            out.add(view.getText().toString());
        }
        return out;
    }

    /** The first text of a view tree. */
    private static String text(View view) {
        // Depth-first: the first TextView met wins, and null means the tree has none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After about 10 s without success the test fails here.
        throw new AssertionError("timed out");
    }
}
