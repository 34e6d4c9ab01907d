/*
 * Drives the search-9 column under Robolectric against a StubServer started from the core and
 * search seed sets, with those collections emptied and refilled so the home module's single column
 * is the search. Each test types, taps or filters, then checks three things: the texts the result
 * page shows, the keywords the local database keeps through Util.getFinalDb, and the search_list
 * requests in the server log. start waits for the history fragment and the hot words before any
 * test acts. The helpers find fragments through nested child managers, lay out the window at
 * 480x1600 before reading visible texts, and click a text by climbing to the nearest view with a
 * click listener.
 */
package com.zenbefen.android.factory;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.fragment.Search9HistoryFragment;
import com.zenbefen.android.factory.fragment.Search9ResultFragment;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search-9 column of the home module: search, history, hot words and filters against the server. */
@RunWith(RobolectricTestRunner.class)
public class ModSearchStyle9FragmentTest {
    private StubServer server;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start("factory-core", "factory-search");
        for (String c : new String[]{"app_head", "search_hot", "search_results", "search_subscribe", "search_filters"}) {
            // Emptied so only the records added below decide what each request answers.
            server.collection(c).clear();
        }
        // A single app_head record makes the search the only column of the home module.
        server.add("app_head", JSON.parseObject("{\"id\":\"1\",\"module_id\":\"search/ModSearchStyle9\",\"name\":\"搜索\",\"outlink\":\"\"}"));
        server.add("search_hot", JSON.parseObject("{\"name\":\"春节\"}"));
        server.add("search_hot", JSON.parseObject("{\"name\":\"视频\"}"));
        // Two options per filter; the filter test taps the second of each, sending bundle_id news
        // and time 7.
        server.add("search_filters", JSON.parseObject("{\"type\":[{\"title\":\"全部\",\"bundle_id\":\"\"},"
                + "{\"title\":\"新闻\",\"bundle_id\":\"news\"}],\"time\":[{\"title\":\"不限\",\"day\":\"0\"},{\"title\":\"一周内\",\"day\":\"7\"}]}"));
        // The tests expect a search for the first word to list the three titles containing it, the
        // news filter to drop the vod record, and the one-week filter to drop the record dated
        // 2000 while keeping the 2099 ones.
        result("晚会新闻", "news", "2099-01-01 08:00");
        result("晚会视频", "vod", "2099-01-01 08:00");
        result("旧晚会新闻", "news", "2000-01-01 08:00");
        result("天气预报", "news", "2099-01-01 08:00");
        result("春节联欢", "news", "2099-01-01 08:00");
        ConfigureUtils.API_BASE = server.base() + "/factory";
    }

    @After
    public void tearDown() {
        try {
            server.stop();
        } catch (RuntimeException stoppedAlready) {
            // the failure test stops it itself
        }
        // The base is static and outlives the class, so it is put back here.
        ConfigureUtils.API_BASE = "http://127.0.0.1:8765/factory";
    }

    private void result(String title, String bundle, String time) {
        JSONObject r = new JSONObject();
        r.put("title", title);
        r.put("bundle_id", bundle);
        r.put("publish_time", time);
        server.add("search_results", r);
    }

    /** Starts the program; the home module's only column is the search. */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The history fragment is nested inside the search fragment, so find must search child
        // managers; its view existing means the column's page has been created.
        waitFor(() -> find(activity.getSupportFragmentManager(), Search9HistoryFragment.class) != null
                && find(activity.getSupportFragmentManager(), Search9HistoryFragment.class).getView() != null);
        root = find(activity.getSupportFragmentManager(), ModSearchStyle9Fragment.class).getView();
        // The hot word showing means the hot-word request has been answered, so tests start from a
        // loaded page.
        waitFor(() -> texts(root).contains("春节"));
    }

    private void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds of idling and 30 ms sleeps, about 9 s plus idling time; the last idle
        // and check still let a condition that turns true at the end pass.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Only added fragments are searched deeper, because a fragment not attached to a host
            // has no child manager to ask.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The texts shown (visible views only), after a layout pass. */
    private static List<String> texts(View view) {
        // Lists create their rows only in a layout pass, so the whole window is measured and laid
        // out at a fixed 480x1600 before texts are read.
        view.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.getRootView().layout(0, 0, 480, 1600);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so hidden pages and filter panels
        // add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The search box is left out, so a typed word is never taken as shown; otherwise the wait
        // for the history rows at the history test would pass on the box's text alone.
        if (view instanceof TextView && !(view instanceof EditText)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private EditText box() {
        return root.findViewById(R.id.search_edittext);
    }

    private View results() {
        Search9ResultFragment f = find(activity.getSupportFragmentManager(), Search9ResultFragment.class);
        return f == null ? null : f.getView();
    }

    private List<String> history() {
        List<String> words = new ArrayList<>();
        // Rows come ordered by id, which is the order the keywords were saved in.
        for (SearchHistoryBean b : Util.getFinalDb().findAll(SearchHistoryBean.class, "id")) {
            words.add(b.getKeyword());
        }
        return words;
    }

    private List<String> searches() {
        List<String> out = new ArrayList<>();
        // Keeps only the search requests, in the order the server received them.
        for (String line : server.log()) {
            if (line.contains("/search/search_list")) {
                out.add(line);
            }
        }
        return out;
    }

    @Test
    public void imeSearchListsTheResultsAndSavesTheKeyword() {
        start();
        box().setText("晚会");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results() != null && texts(results()).contains("晚会视频"));
        List<String> shown = texts(results());
        assertTrue(shown.containsAll(Arrays.asList("晚会新闻", "晚会视频", "旧晚会新闻")));
        assertFalse(shown.contains("天气预报"));
        assertEquals(Arrays.asList("晚会"), history());
        // The keyword travels URL-encoded in search_text.
        assertTrue(searches().get(0).contains("search_text=" + android.net.Uri.encode("晚会")));
    }

    /** Searches word and waits for one of its results, as an earlier result page can still be listed. */
    private void search(String word, String result) {
        box().setText(word);
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results() != null && texts(results()).contains(result));
    }

    private void click(View parent, String text) {
        // Waits until the text is shown, then clicks the first TextView with exactly that text,
        // climbing to the nearest ancestor with a click listener, as rows often listen on the row
        // and not on the label.
        waitFor(() -> texts(parent).contains(text));
        for (TextView v : textViews(parent, new ArrayList<>())) {
            if (text.equals(v.getText().toString())) {
                View target = v;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private static List<TextView> textViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        // Unlike collect, this takes hidden views and EditTexts too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textViews(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void theSearchButtonSearchesTheTypedText() {
        start();
        box().setText("天气");
        TextView button = root.findViewById(R.id.search_cancle);
        // With text in the box, the button is expected to read as a search button and not a cancel
        // button.
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        waitFor(() -> results() != null && texts(results()).contains("天气预报"));
        assertFalse(texts(results()).contains("晚会新闻"));
        assertEquals(Arrays.asList("天气"), history());
    }

    @Test
    public void theHistoryShowsSavedKeywordsAndDeletesOneAndAll() {
        start();
        search("晚会", "晚会新闻");
        // Tapping the box between searches is expected to bring the history back in place of the
        // results.
        box().performClick();
        search("天气", "天气预报");
        box().performClick();
        waitFor(() -> texts(root).containsAll(Arrays.asList("晚会", "天气")));
        View history = root.findViewById(R.id.rv_search_history_header);
        for (TextView v : textViews(history, new ArrayList<>())) {
            // The delete icon is looked up inside the row holding the matching keyword, so only
            // that keyword is removed.
            if ("晚会".equals(v.getText().toString())) {
                ((View) v.getParent()).findViewById(R.id.iv_search9_item_1_delete).performClick();
            }
        }
        waitFor(() -> !texts(root).contains("晚会"));
        assertEquals(Arrays.asList("天气"), history());
        assertTrue(texts(root).contains("天气"));
        click(root, "清空历史记录");
        waitFor(() -> !texts(root).contains("天气"));
        assertTrue(history().isEmpty());
    }

    @Test
    public void aTappedHotWordIsSearched() {
        start();
        click(root, "春节");
        waitFor(() -> results() != null && texts(results()).contains("春节联欢"));
        assertEquals("春节", box().getText().toString());
        assertEquals(Arrays.asList("春节"), history());
    }

    @Test
    public void theTypeAndTimeFiltersReloadTheResults() {
        start();
        search("晚会", "晚会新闻");
        View page = results();
        RadioGroup types = page.findViewById(R.id.search_result_type_rg);
        waitFor(() -> types.getChildCount() == 2);
        // The second type option carries bundle_id news, so the vod record must leave the page.
        types.getChildAt(1).performClick();
        waitFor(() -> !texts(page).contains("晚会视频"));
        assertTrue(texts(page).containsAll(Arrays.asList("晚会新闻", "旧晚会新闻")));
        assertTrue(searches().get(searches().size() - 1).contains("bundle_id=news"));
        // The time options stay hidden until the filter text is tapped.
        page.findViewById(R.id.search_result_filter_tv).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_result_time_layout).getVisibility());
        ((RadioGroup) page.findViewById(R.id.search_result_time_rg)).getChildAt(1).performClick();
        waitFor(() -> !texts(page).contains("旧晚会新闻"));
        assertTrue(texts(page).contains("晚会新闻"));
        // The newest request carries the type, an empty column_id and the seven-day time together.
        assertTrue(searches().get(searches().size() - 1).contains("bundle_id=news&column_id=&time=7"));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() {
        start();
        box().setText("");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One idle suffices: an empty keyword must send nothing, open no result page and save
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(searches().isEmpty());
        assertEquals(null, results());
        assertTrue(history().isEmpty());
    }

    @Test
    public void aFailedSearchShowsTheFailureAndAMaskedWordItsAlert() {
        start();
        // Marking the word as masked in the server's data is expected to produce an alert whose
        // message is the word itself.
        server.collection("search_masked").add(JSON.parseObject("{\"word\":\"赌博\"}"));
        box().setText("赌博");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("赌博", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the server stopped the next search cannot connect, and the result page is expected
        // to show its failure text.
        server.stop();
        box().performClick();
        box().setText("晚会");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results() != null && texts(results()).contains("加载失败，点击重试"));
    }

    @Test
    public void theSubscribeHeaderShowsEachMatchingSiteAfterAReload() {
        server.add("search_subscribe", JSON.parseObject("{\"site_id\":\"1\",\"name\":\"晚会频道\"}"));
        server.add("search_subscribe", JSON.parseObject("{\"site_id\":\"2\",\"name\":\"晚会直播\"}"));
        start();
        search("晚会", "晚会新闻");
        waitFor(() -> texts(results()).contains("相关订阅"));
        assertTrue(texts(results()).containsAll(Arrays.asList("晚会频道", "晚会直播", "晚会新闻")));
        // Renamed in the server's data only; the filter reload below must fetch the subscriptions
        // again for the new name to show.
        server.collection("search_subscribe").get(0).put("name", "晚会新频道");
        RadioGroup types = results().findViewById(R.id.search_result_type_rg);
        waitFor(() -> types.getChildCount() == 2);
        types.getChildAt(1).performClick();
        waitFor(() -> !texts(results()).contains("晚会视频"));
        assertTrue(texts(results()).containsAll(Arrays.asList("晚会新频道", "晚会直播")));
    }
}
