/*
 * Robolectric tests for the style-9 VOD screens. Each test gets a fresh StubServer with emptied
 * collections and seeds only the records it needs. It then starts either MainActivity through the
 * home module or one detail activity directly with an Intent, and runs the looper until the
 * expected texts appear. Navigation is checked by taking the next started Intent from the shadow
 * activity. Paging and request counts are checked through the server's request log, and the
 * catch-up screen through its day tabs and its calendar dialog.
 */
package com.zenbefen.android.factory.vod;

import static com.zenbefen.android.factory.vod.VodTests.idleUntil;
import static com.zenbefen.android.factory.vod.VodTests.rec;
import static com.zenbefen.android.factory.vod.VodTests.texts;
import static com.zenbefen.android.factory.vod.VodTests.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.ModVodStyle9Detail1Activity;
import com.zenbefen.android.factory.ModVodStyle9Detail2Activity;
import com.zenbefen.android.factory.ModVodStyle9Detail3Activity;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import stubserver.StubServer;

/**
 * The tall default screen lets lists and grids lay out many rows at once;
 * columnPageShowsHeaderAndPages overrides it with a shorter height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class Vod9Test {
    /**
     * Built before each test and stopped after it, so a test sees only the records it adds and
     * only its own requests in the log.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = VodTests.server();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Adds one vod9_items record; content_id repeats the id, the brief is the title followed by
     * "简介", and the video URL is built from the server base and the id, so a test can spot an
     * item's brief by its title.
     */
    private void item(String id, String column, String title, String isAudio, String time) {
        server.add("vod9_items", rec("id", id, "column_id", column, "column_name", "栏目" + column, "title", title,
                "is_audio", isAudio, "publish_time", time, "brief", title + "简介", "content_id", id,
                "video", server.base() + "/factory/vod/video/" + id + ".mp4"));
    }

    /**
     * Walks from the home module through the all-channels grid into a channel and taps its
     * sub-column; the started detail must carry the sub-column's id 21, not the channel's id 2.
     */
    @Test
    public void programsChannelsAndSubColumns() {
        server.add("vod9_columns", rec("id", "1", "name", "早间新闻", "is_audio", "0"));
        server.add("vod9_channels", rec("id", "2", "name", "综艺频道"));
        // fid 2 ties this sub-column to the channel with id 2 added above.
        server.add("vod9_subcolumns", rec("id", "21", "fid", "2", "name", "周末综艺"));
        FragmentActivity activity = VodTests.start(server, "vod9/ModVodStyle9");
        View root = activity.findViewById(android.R.id.content);
        // The screen fills in asynchronously from the server, so nothing is tapped until the
        // column name is shown.
        idleUntil(() -> texts(root).contains("早间新闻"));

        viewWithText(root, "全部频道").performClick();
        // Waits for the grid and its adapter, since channel cells exist only once the adapter is
        // set.
        idleUntil(() -> root.findViewById(R.id.item_grid) != null
                && ((GridView) root.findViewById(R.id.item_grid)).getAdapter() != null);
        ((View) viewWithText(root, "综艺频道").getParent().getParent()).performClick();
        // The second supplier puts the screen texts and the server log into the timeout message.
        idleUntil(() -> texts(root).contains("周末综艺"), () -> texts(root) + " " + server.log());
        View cell = viewWithText(root, "周末综艺");
        GridView grid = (GridView) cell.getParent();
        // Fires the grid's item-click listener for position 0 with the adapter's id, as a tap on
        // the first cell would.
        grid.performItemClick(cell, 0, grid.getItemIdAtPosition(0));
        // Robolectric records the Intent instead of launching the activity; this reads it back.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModVodStyle9Detail1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("id"));
    }

    @Test
    public void aSecondStartShowsTheColumnsFromTheCache() {
        server.add("vod9_columns", rec("id", "1", "name", "早间新闻"));
        // A second home-module head next to the one VodTests.start adds, so the home module holds
        // more than one page.
        server.add("app_head", rec("id", "2", "module_id", "music/ModMusicStyle1", "name", "演出", "outlink", ""));
        View first = VodTests.start(server, "vod9/ModVodStyle9").findViewById(android.R.id.content);
        idleUntil(() -> texts(first).contains("早间新闻"));
        // the columns now come from the cache, and the home module resumes its pages before they are attached
        View second = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content);
        idleUntil(() -> texts(second).contains("早间新闻"));
    }

    @Test
    public void aModuleNamingTheCatchUpScreenOpensIt() {
        server.add("vod9_columns", rec("id", "4", "name", "午间回看"));
        FragmentActivity activity = VodTests.start(server, "vod9d/ModVodStyle9");
        View root = activity.findViewById(android.R.id.content);
        idleUntil(() -> texts(root).contains("午间回看"));
        ListView list = VodTests.find(root, ListView.class, v -> true);
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The vod9d module id leads to the catch-up screen (Detail3) with the tapped column's id.
        assertEquals(ModVodStyle9Detail3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void columnPageShowsHeaderAndPages() {
        server.add("vod9_columns", rec("id", "5", "name", "纪实", "brief", "真实记录", "grade", "4"));
        for (int i = 1; i <= 21; i++) {
            item(String.valueOf(500 + i), "5", "纪实" + i, "0", "2026-01-01 10:00:00");
        }
        Intent intent = new Intent().putExtra("sign", "vod9").putExtra("id", "5").putExtra("name", "纪实");
        Activity activity = Robolectric.buildActivity(ModVodStyle9Detail1Activity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The header shows the column's brief after the prefix "简介：".
        idleUntil(() -> texts(root).contains("简介：真实记录") && texts(root).contains("纪实1"));
        // grade "4" is shown as the decimal 4.0.
        assertTrue(texts(root).contains("4.0"));
        RecyclerView list = VodTests.find(root, RecyclerView.class, v -> true);
        // Scrolls far past the content to reach the end of the list, where the next page is
        // requested.
        list.scrollBy(0, 100000);
        idleUntil(() -> server.log().toString().contains("offset=20") && list.getAdapter().getItemCount() >= 22);
    }

    @Test
    public void itemPageShowsTheAudioOrTheVideoForm() {
        item("71", "6", "午夜电台", "1", "2026-01-01 10:00:00");
        item("72", "7", "纪录短片", "0", "2026-01-01 10:00:00");
        item("73", "7", "纪录续集", "0", "2026-01-01 11:00:00");
        Activity audio = Robolectric.buildActivity(ModVodStyle9Detail2Activity.class,
                new Intent().putExtra("sign", "vod9").putExtra("id", "71")).setup().get();
        // Waits until the audio layout's title view exists.
        idleUntil(() -> audio.findViewById(R.id.vod9_audio_title) != null);
        assertTrue(texts(audio.getWindow().getDecorView()).contains("午夜电台"));

        Activity video = Robolectric.buildActivity(ModVodStyle9Detail2Activity.class,
                new Intent().putExtra("sign", "vod9").putExtra("id", "72")).setup().get();
        View root = video.getWindow().getDecorView();
        idleUntil(() -> viewWithText(root, "选集") != null);
        assertTrue(texts(root).contains("纪录短片"));
        viewWithText(root, "选集").performClick();
        ListView episodes = VodTests.find(root, ListView.class, v -> true);
        episodes.performItemClick(null, 1, 1);
        // Picking episode position 1 loads item 73, shown by its brief, title plus "简介".
        idleUntil(() -> texts(root).contains("纪录续集简介"));
    }

    @Test
    public void catchUpFindsTheLatestDayAndSwitchesDays() {
        Date now = new Date();
        // The day-start timestamp holds "00:00:00", which the replace moves to 20:00 on the same
        // day.
        String twoDaysAgo = MXUTimeFormatUtil.getPastTimeBeginOrEnd(true, 2, now).replace("00:00:00", "20:00:00");
        String threeDaysAgo = MXUTimeFormatUtil.getPastTimeBeginOrEnd(true, 3, now).replace("00:00:00", "20:00:00");
        item("81", "8", "两天前节目", "0", twoDaysAgo);
        item("82", "8", "三天前节目", "0", threeDaysAgo);
        Activity activity = Robolectric.buildActivity(ModVodStyle9Detail3Activity.class,
                new Intent().putExtra("sign", "vod9").putExtra("id", "8")).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("两天前节目"));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(MXUTimeFormatUtil.PAST_DAYS, tabs.getTabCount());

        tabs.getTabAt(1).select();
        idleUntil(() -> texts(root).contains("三天前节目"));
    }

    @Test
    public void catchUpOfAColumnWithoutProgramsStopsAfterADateListOfDays() {
        Activity activity = Robolectric.buildActivity(ModVodStyle9Detail3Activity.class,
                new Intent().putExtra("sign", "vod9").putExtra("id", "10")).setup().get();
        idleUntil(() -> activity.findViewById(R.id.loading_failure_layout).getVisibility() == View.VISIBLE);
        assertEquals(MXUTimeFormatUtil.PAST_DAYS + 1,
                server.log().stream().filter(line -> line.contains("column_id=10&")).count());
    }

    @Test
    public void catchUpCalendarConfirmedUnchangedKeepsTheDayShown() {
        Date now = new Date();
        item("83", "9", "两天前节目", "0", MXUTimeFormatUtil.getPastTimeBeginOrEnd(true, 2, now).replace("00:00:00", "20:00:00"));
        item("84", "9", "三天前节目", "0", MXUTimeFormatUtil.getPastTimeBeginOrEnd(true, 3, now).replace("00:00:00", "20:00:00"));
        FragmentActivity activity = Robolectric.buildActivity(ModVodStyle9Detail3Activity.class,
                new Intent().putExtra("sign", "vod9").putExtra("id", "9")).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("两天前节目"));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        idleUntil(() -> texts(root).contains("三天前节目"));
        // Kept so the wait below can require a different fragment instance in root_view, proving
        // the confirm really replaced the page.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_view);

        activity.findViewById(R.id.img_wangqi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.calenderView_sure).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.root_view) != shown
                && texts(root).contains("三天前节目"));
        assertFalse(texts(root).contains("两天前节目"));
    }
}
