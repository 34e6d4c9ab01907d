/*
 * Checks the style-list 14 feed fragment inside the running home screen, under Robolectric and
 * against a StubServer. Each test first seeds the server, through serve or StubServer.start, and
 * then calls launch. launch points ConfigureUtils.API_BASE at the server, builds MainActivity and
 * waits for the fragment and its first content_info request. The helpers read the feed through its
 * SmartRecyclerViewLayout: rows counts adapter items, row brings a position on screen to get its
 * holder, and texts and first walk view trees. The tests share the server, activity, feed, layout
 * and list fields, so serve must run before launch.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LoginBaseUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The style-list 14 feed, the first column of the home module, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StyleList14FeedTest {
    /**
     * The shared part of the row holder class names; stripping it leaves each holder's suffix,
     * such as 2 or 19, for the row-type check.
     */
    private static final String HOLDER = "StyleListStyle14ViewHolder";
    private StubServer server;
    private FragmentActivity activity;
    private ModStyleListStyle14Fragment feed;
    private SmartRecyclerViewLayout layout;
    private RecyclerView list;

    @After
    public void stopServer() {
        // Signs out before the server stops, since the subscribe test signs a member in and
        // sign-in outlasts a test.
        LoginBaseUtil.loginOut(null, false, null);
        server.stop();
    }

    /** The server with the seeds; given columns replace the seed's feed. */
    private void serve(String... columns) throws Exception {
        server = StubServer.start("factory-core", "factory-stylelist");
        if (columns.length > 0) {
            // Clearing first makes the given columns the only ones served, so a column of eight
            // items gives exactly eight rows.
            server.collection("stylelist14_columns").clear();
            for (String column : columns) {
                server.add("stylelist14_columns", JSON.parseObject(column));
            }
        }
    }

    /** Starts the program and waits for the feed column's first page. */
    private void launch() throws Exception {
        // Set before the activity is built, so the first requests already reach this server; the
        // /factory prefix is what appears in the logged paths.
        ConfigureUtils.API_BASE = server.base() + "/factory";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The assignment inside the condition keeps the latest search result in feed; waiting goes
        // on until the fragment has created its view, which findViewById below needs.
        waitFor(() -> (feed = find(activity.getSupportFragmentManager())) != null && feed.getView() != null);
        layout = feed.getView().findViewById(R.id.rv_stylelist14_home);
        list = layout.getRecyclerView();
        waitFor(() -> server.log().toString().contains("content_info"));
    }

    /**
     * Depth-first over the manager's fragments and their child managers, returning the first
     * style-list 14 fragment or null; a fragment's child manager is read only when that fragment
     * is added.
     */
    private static ModStyleListStyle14Fragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof ModStyleListStyle14Fragment) {
                return (ModStyleListStyle14Fragment) f;
            }
            ModStyleListStyle14Fragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Checks the condition, then runs up to 200 rounds of idling the main looper and sleeping 25
     * ms, about five seconds in all, for replies and posted work; the final assert fails with
     * timed out if it still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private int rows() {
        // Zero while no adapter is attached, so waits on rows() can start before the first page
        // arrives.
        return layout.getAdapter() == null ? 0 : layout.getAdapter().getAdapterItemCount();
    }

    /** The row at position, laid out on screen. */
    private RecyclerView.ViewHolder row(int position) {
        // Scrolling and idling lets the recycler lay the row out and bind it;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Scrolls from the top to the end of the list, as a person pulling it up does. */
    private void pullUp() {
        // Going back to the top first makes the 100000 px scroll run from the first row past the
        // last one, where the next page is asked for.
        row(0);
        list.scrollBy(0, 100000);
    }

    private static List<String> texts(View view, List<String> into) {
        // Only shown TextViews count, gathered depth-first into the given list, which is also
        // returned.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static <T> T first(View view, Class<T> type) {
        // The view itself is tested before its children, so the result is the first match in
        // depth-first order, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String column(String cssid, String... items) {
        // One column holding a single cssid group; column("10", a, b) gives data
        // [{"cssid":"10","data":[a,b]}].
        return "{\"name\":\"栏目\",\"data\":[{\"cssid\":\"" + cssid + "\",\"data\":[" + String.join(",", items) + "]}]}";
    }

    private static String item(String id, String title, String extra) {
        // extra is spliced in just before the closing brace, so it is empty or starts with a
        // comma, as the tests' ",\"outlink\":..." does.
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"module_id\":\"news\",\"indexpic\":{},"
                + "\"index_pics\":[],\"childs_data\":[]" + extra + "}";
    }

    @Test
    public void feedColumnShowsEveryRowTypeInItsHolder() throws Exception {
        serve();
        launch();
        waitFor(() -> rows() > 0);
        List<String> holders = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // Each position is brought on screen before its holder is read, since only laid-out rows
        // have holders.
        for (int i = 0; i < rows(); i++) {
            RecyclerView.ViewHolder row = row(i);
            assertNotNull("row " + i, row);
            // Compared in order, so the check covers both each row's holder type and the order of
            // the rows.
            holders.add(row.getClass().getSimpleName().replace(HOLDER, ""));
            texts(row.itemView, shown);
        }
        // the seed's cssids: header, 1000, 90 | 1002, 1008 | 1003, 1004, 1005 | 1, 10, "", 5, 13, 21
        // | 1006, 1007 | 1009, 24, 1010 | 1011 | header, 1012
        assertEquals(Arrays.asList("2", "1", "90", "3", "14", "4", "5", "6", "7", "8", "8", "9", "10", "11",
                "12", "13", "15", "16", "17", "18", "2", "19"), holders);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("要闻", "纯标题新闻", "单图新闻", "默认样式新闻",
                "三图图集", "大图订阅号文章", "竖版视频新闻", "海报")));
        assertTrue(server.log().toString().contains("/factory/stylelist/content_info?&count=20&offset=0"));
    }

    @Test
    public void pullDownRefreshesAndPullUpPagesUntilEmpty() throws Exception {
        // Eight items in one cssid 10 column, so the first load shows eight rows.
        String[] items = new String[8];
        for (int i = 0; i < items.length; i++) {
            items[i] = item("a" + i, "第一页" + i, "");
        }
        serve(column("10", items));
        // Ten entries, m0 to m9, for the more_content_info requests to page through by offset.
        server.collection("stylelist14_more").clear();
        for (int i = 0; i < 10; i++) {
            server.add("stylelist14_more", JSON.parseObject(item("m" + i, "更多" + i, "")));
        }
        launch();
        waitFor(() -> rows() == 8);
        // A second column added on the server; the refresh must read the columns again, giving 8 +
        // 1 = 9 rows with the new one last.
        server.add("stylelist14_columns", JSON.parseObject(column("1", item("b", "第二栏", ""))));
        layout.startRefresh();
        waitFor(() -> rows() == 9);
        assertTrue(texts(row(8).itemView, new ArrayList<>()).contains("第二栏"));
        // the next page starts after the nine entries shown
        pullUp();
        // The offset is the nine rows shown; of the ten entries only m9 sits at offset 9, so one
        // row is added, giving 10.
        waitFor(() -> rows() == 10);
        assertTrue(server.log().toString().contains("more_content_info?&count=20&offset=9"));
        assertTrue(texts(row(9).itemView, new ArrayList<>()).contains("更多9"));
        // This pull asks from offset 10, past all ten entries, so the empty reply ends paging with
        // the no-more-data toast.
        pullUp();
        // the other columns' pages load beside this one and may toast their own failures
        waitFor(() -> server.log().toString().contains("offset=10")
                && activity.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows());
    }

    @Test
    public void failedFirstLoadShowsTheFailureView() throws Exception {
        // Only the core data set is loaded, so the stylelist data is missing and the first load
        // fails.
        server = StubServer.start("factory-core");
        launch();
        String failure = activity.getString(R.string.fwviews_list_failure);
        waitFor(() -> texts(layout, new ArrayList<>()).contains(failure));
        // The recycler is hidden but keeps its space while the failure text shows.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void rowTapOpensItsLinkThroughGo2Util() throws Exception {
        serve(column("10", item("1", "有链接", ",\"outlink\":\"http://127.0.0.1/page.html\"")));
        launch();
        waitFor(() -> rows() == 1);
        RecyclerView.ViewHolder row = row(0);
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://127.0.0.1/page.html", next.getDataString());
        TextView title = row.itemView.findViewById(R.id.tv_style14_item8_title);
        // After the tap the row's title turns #858585.
        assertEquals(Color.parseColor("#858585"), title.getCurrentTextColor());
    }

    @Test
    public void rowTapWithoutLinkOpensItsModulesDetailInThatModulesMode() throws Exception {
        // factory-vod adds the data the vod detail page reads; the item names module vod5, so the
        // tap opens that module's detail with id 501.
        server = StubServer.start("factory-core", "factory-stylelist", "factory-vod");
        server.collection("stylelist14_columns").clear();
        server.add("stylelist14_columns", JSON.parseObject(column("10", item("501", "点播影片", ",\"module_id\":\"vod5\""))));
        launch();
        waitFor(() -> rows() == 1);
        // the series column (电视剧, the last home column) is built when it is shown
        ViewPager pager = first(activity.findViewById(android.R.id.content), ViewPager.class);
        // The last page is selected without smooth scrolling so it is built at once; its
        // column_tv_play request shows it was built, and the first page is selected again before
        // the tap.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        waitFor(() -> server.log().toString().contains("column_tv_play"));
        pager.setCurrentItem(0, false);
        row(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModVodStyle5Detail1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("id"));
        // The started intent is replayed into a real detail activity, which loads item 501 and
        // shows its title.
        View page = Robolectric.buildActivity(ModVodStyle5Detail1Activity.class, next).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(page, new ArrayList<>()).contains("长河落日"));
    }

    @Test
    public void videoCoverPlaysInline() throws Exception {
        // The player url is built from the video's host, dir and filename; filepath is empty.
        serve(column("21", item("1", "视频", ",\"module_id\":\"vod\",\"video\":{\"host\":\"http://127.0.0.1\","
                + "\"dir\":\"/v\",\"filepath\":\"\",\"filename\":\"1.mp4\"}")));
        launch();
        waitFor(() -> rows() == 1);
        View cover = row(0).itemView.findViewById(R.id.iv_style14_item11_pic);
        cover.performClick();
        VideoPlayerBase player = first(feed.getView(), VideoPlayerBase.class);
        assertNotNull(player);
        assertEquals("http://127.0.0.1/v/1.mp4", player.getCurrentUrl());
        // The player takes the cover's width, so it plays in the cover's place.
        assertEquals(cover.getWidth(), player.getLayoutParams().width);
    }

    @Test
    public void floatAdShowsAndCloses() throws Exception {
        serve();
        launch();
        waitFor(() -> feed.getView().findViewById(R.id.float_ad_img) != null);
        View ad = feed.getView().findViewById(R.id.float_ad_img);
        assertTrue(((View) ad.getParent()).isShown());
        feed.getView().findViewById(R.id.float_ad_close).performClick();
        // Closing removes the ad view from the tree, not only hides it.
        assertEquals(null, feed.getView().findViewById(R.id.float_ad_img));
    }

    @Test
    public void subscribeSignsTheMemberInFirstThenSubscribes() throws Exception {
        serve(column("13", item("1", "订阅号文章", ",\"subscribe\":{\"site_id\":\"21\",\"name\":\"城市号\",\"indexpic\":{}}")));
        launch();
        waitFor(() -> rows() == 1);
        TextView button = row(0).itemView.findViewById(R.id.tv_style14_item_subscribe_header_subscribe);
        assertEquals(activity.getString(R.string.style_list_style_14_subscribe), button.getText().toString());
        // Tapped while signed out, so the member is signed in first; the waits then check the
        // sign-in and the button's new text.
        button.performClick();
        waitFor(MemberManager::isUserLogin);
        assertEquals("乐迷小张", Variable.SETTING_USER_NAME);
        // subscribed for the member, and still after the feed reloads from the server
        String subscribed = activity.getString(R.string.style_list_style_14_subscribed);
        // The row count is checked along with the text, and the holder is read again each round,
        // because the feed reloads after the subscription.
        waitFor(() -> rows() == 1 && subscribed.contentEquals(((TextView) row(0).itemView
                .findViewById(R.id.tv_style14_item_subscribe_header_subscribe)).getText()));
        assertEquals(1, server.collection("subscriptions").size());
    }
}
