/*
 * Drives the vod5 modules' screens under Robolectric against a StubServer, using the shared
 * VodTests helpers to start screens, find views and wait. start takes the server from
 * VodTests.server and signs out before each test; openTheSampleSeries replaces that server with
 * one loaded with sample data. The tests seed columns and items with rec, start the home screen or
 * a detail screen by intent, tap views found by text or type, and use idleUntil to wait for texts,
 * pager pages or server log lines. Variable.DEFAULT_COUNT and Vod2Util.is_tvplay are static, so
 * the tests that change DEFAULT_COUNT set it back to 20.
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
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.ModVodStyle5Detail1Activity;
import com.zenbefen.android.factory.ModVodStyle5DetailEpisodeActivity;
import com.zenbefen.android.factory.ModVodStyle5Fragment;
import com.zenbefen.android.factory.MusicCreateCommentActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LoginBaseUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * A tall 400 by 2000 dp screen, so more of each list is laid out and can be found by text without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class Vod5Test {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = VodTests.server();
        // Every test starts signed out, since the comment tests sign a member in.
        LoginBaseUtil.loginOut(null, false, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Starts the program on the stand-in server's sample data, with the module as the one home
     * column, and taps its slide (the series 山海之间): the intent of the screen it opens.
     */
    private Intent openTheSampleSeries(String moduleId) throws Exception {
        // The default server is replaced by one holding the core and vod sample data, including
        // the series shown in the slider.
        server.stop();
        server = StubServer.start("factory-core", "factory-vod");
        server.collection("app_head").clear();
        // Set before the program starts, so its first requests reach the new server's port.
        ConfigureUtils.API_BASE = server.base() + "/factory";
        FragmentActivity home = VodTests.start(server, moduleId);
        View list = home.findViewById(android.R.id.content);
        idleUntil(() -> texts(list).contains("山海之间"));
        // Taps the first ImageView inside the slider that has a click listener, which is the
        // slide.
        VodTests.find(VodTests.find(list, SliderImageViewBase.class, v -> true), ImageView.class, View::hasOnClickListeners).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void columnTabsPagedListAndSlideOpenTheDetail() {
        server.add("vod5_columns", rec("id", "1", "name", "电影"));
        server.add("vod5_columns", rec("id", "2", "name", "纪录片"));
        // is_slide 1 puts item 100 in the slider and not in the list, so the first column's list
        // has one row.
        server.add("vod5_items", rec("id", "100", "column_id", "1", "title", "头条片", "is_slide", "1"));
        server.add("vod5_items", rec("id", "101", "column_id", "1", "title", "影片1"));
        for (int i = 1; i <= 3; i++) {
            server.add("vod5_items", rec("id", String.valueOf(200 + i), "column_id", "2", "title", "纪录" + i));
        }
        // Page size 2, so the second column's three items come as a page of two and then a page of
        // one.
        Variable.DEFAULT_COUNT = 2;
        FragmentActivity activity = VodTests.start(server, "vod5/ModVodStyle5");
        View root = activity.findViewById(android.R.id.content);
        idleUntil(() -> texts(root).contains("影片1"));
        assertEquals("the slide is no row", 1, VodTests.find(root, ListViewLayout.class, v -> true).getAdapter().getCount());
        SliderImageViewBase slider = VodTests.find(root, SliderImageViewBase.class, v -> true);
        VodTests.find(slider, ImageView.class, View::hasOnClickListeners).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModVodStyle5Detail1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("100", next.getStringExtra("id"));

        ((View) viewWithText(root, "纪录片").getParent()).performClick();
        idleUntil(() -> texts(root).contains("纪录2"), () -> texts(root) + " " + server.log());
        ((View) viewWithText(root, "查看更多").getParent()).performClick();
        // The more tap loads the one remaining item, and since that page is shorter than the page
        // size of 2, the more control goes away.
        idleUntil(() -> texts(root).contains("纪录3"), () -> texts(root) + " " + server.log());
        assertFalse("a short page ends the paging", texts(root).contains("查看更多"));
        // Back to the page size the other tests expect.
        Variable.DEFAULT_COUNT = 20;

        // a bundle naming the second tab, handed to the page already shown, selects that tab
        ViewPager pager = VodTests.find(root, ViewPager.class, v -> v.getAdapter() != null && v.getAdapter().getCount() == 2);
        ((View) viewWithText(root, "电影").getParent()).performClick();
        // The first tab is selected again, so the bundle below must move the pager itself.
        idleUntil(() -> pager.getCurrentItem() == 0);
        Bundle tab = new Bundle();
        tab.putString("columnIndex", "1");
        // The module fragment sits one level down, in a child manager of a top-level fragment; get
        // fails the test if none is found.
        activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof ModVodStyle5Fragment).findFirst().map(f -> (ModVodStyle5Fragment) f).get().setDynamicBundle(tab);
        idleUntil(() -> pager.getCurrentItem() == 1);
    }

    @Test
    public void aRefreshAfterMorePagesLoadsTheFirstPage() {
        server.add("vod5_columns", rec("id", "2", "name", "纪录片"));
        for (int i = 1; i <= 3; i++) {
            server.add("vod5_items", rec("id", String.valueOf(200 + i), "column_id", "2", "title", "纪录" + i));
        }
        // Page size 2 as above, set back in the finally whatever the outcome.
        Variable.DEFAULT_COUNT = 2;
        try {
            View root = VodTests.start(server, "vod5/ModVodStyle5").findViewById(android.R.id.content);
            idleUntil(() -> texts(root).contains("纪录2"));
            ((View) viewWithText(root, "查看更多").getParent()).performClick();
            idleUntil(() -> texts(root).contains("纪录3"));
            VodTests.find(root, ListViewLayout.class, v -> texts(v).contains("纪录3")).startRefresh();
            // Three vod_zw requests: the first page, the second page and the refresh's new first
            // page.
            idleUntil(() -> server.log().stream().filter(l -> l.contains("vod_zw")).count() == 3);
            // The refresh starts again from the first page, so the first item shows again.
            idleUntil(() -> texts(root).contains("纪录1"), () -> texts(root) + " " + server.log());
        } finally {
            Variable.DEFAULT_COUNT = 20;
        }
    }

    @Test
    public void aFailedColumnLoadShowsRetryAndRetryLoads() throws Exception {
        server.add("vod5_columns", rec("id", "1", "name", "电影"));
        server.add("vod5_items", rec("id", "101", "column_id", "1", "title", "影片1"));
        // Binding port 0 picks a free port, and closing it leaves nothing listening there, so each
        // request to this base fails to connect.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        ConfigureUtils.API_BASE = "http://127.0.0.1:" + closed.getLocalPort() + "/factory";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("sign", "vod5");
        // The vod5 fragment is built directly through ConfigureUtils.getFragment and added with
        // commitNow, so its view exists for the lookup below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConfigureUtils.getFragment(activity, args)).commitNow();
        View retry = activity.findViewById(R.id.loading_failure_layout);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);

        // Pointing the base at the working server before the tap is what lets the retry succeed.
        ConfigureUtils.API_BASE = server.base() + "/factory";
        retry.performClick();
        idleUntil(() -> texts(activity.findViewById(android.R.id.content)).contains("影片1"));
    }

    @Test
    public void anItemOpensThePlayerInItsOwnModulesMode() {
        server.add("vod5_columns", rec("id", "1", "name", "电影"));
        server.add("vod5_items", rec("id", "101", "column_id", "1", "title", "影片1"));
        // Two home columns: the plain vod5 module and the vod5tv series module.
        server.add("app_head", rec("id", "1", "module_id", "vod5/ModVodStyle5", "name", "点播", "outlink", ""));
        server.add("app_head", rec("id", "2", "module_id", "vod5tv/ModVodStyle5", "name", "电视剧", "outlink", ""));
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // the series page beside it is built after it
        idleUntil(() -> Vod2Util.is_tvplay && texts(root).contains("影片1"));
        ((View) viewWithText(root, "影片1").getParent().getParent()).performClick();
        // The tap opens the player page and clears is_tvplay, which building the series page had
        // set.
        assertEquals(ModVodStyle5Detail1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse("the player page works on the item, not on a series", Vod2Util.is_tvplay);
    }

    @Test
    public void anItemLinkNamingItsVideoIdShowsTheItem() {
        server.add("vod5_items", rec("id", "101", "column_id", "1", "title", "影片1", "typesign", "vod"));
        // Static, so it is set to false here rather than taken from whatever an earlier test left.
        Vod2Util.is_tvplay = false;
        // Both id and video_id name item 101 and sign names module vod5; the detail page is
        // started alone, without the home screen.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ModVodStyle5Detail1Activity.class)
                .putExtra("sign", "vod5").putExtra("id", "101").putExtra("video_id", "101");
        Activity activity = Robolectric.buildActivity(ModVodStyle5Detail1Activity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("影片1"), () -> texts(root) + " " + server.log());
    }

    @Test
    public void detailPlaysSwitchesEpisodeAndGatesComments() throws Exception {
        // the series module of the configuration opens its series in the player page; the first
        // sample episode shows its stored comment
        Intent intent = openTheSampleSeries("vod5tv/ModVodStyle5");
        ActivityController<ModVodStyle5Detail1Activity> controller = Robolectric.buildActivity(ModVodStyle5Detail1Activity.class, intent).setup();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // The first episode's stored comment shows that the episode and its comments have loaded.
        idleUntil(() -> texts(root).contains("很好看"), () -> texts(root) + " " + server.log());
        assertTrue(texts(root).contains("山海之间 第1集"));

        // An episode tap restarts the page by intent with that episode's video_id, 6012 for the
        // second episode.
        viewWithText(root, "第2集").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("6012", next.getStringExtra("video_id"));
        // newIntent hands that intent to the running page, which then shows the second episode.
        controller.newIntent(next);
        idleUntil(() -> texts(root).contains("山海之间 第2集"));

        // The name row opens a panel with the episode's intro, which the close text removes.
        activity.findViewById(R.id.vod2_info_name_layout).performClick();
        idleUntil(() -> texts(root).contains("第2集的简介"));
        viewWithText(root, "关闭").performClick();
        idleUntil(() -> !texts(root).contains("第2集的简介"));
        // The more-programs button opens a list holding one program, removed from the tree on
        // close.
        activity.findViewById(R.id.vod2_info_moreprogram).performClick();
        idleUntil(() -> activity.findViewById(R.id.vod5_program_list) != null
                && ((ListView) activity.findViewById(R.id.vod5_program_list)).getAdapter().getCount() == 1);
        viewWithText(root, "关闭").performClick();
        idleUntil(() -> activity.findViewById(R.id.vod5_program_list) == null);

        // Signed out, the comment tap starts no screen.
        activity.findViewById(R.id.vod2_info_comment_layout).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // signed in, the module's configured comment composer posts the comment for this episode
        idleUntil(MemberManager::isUserLogin); // the tap signed the stand-in's member in
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the double-tap filter
        activity.findViewById(R.id.vod2_info_comment_layout).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicCreateCommentActivity.class.getName(), compose.getComponent().getClassName());
        // The composer is built from the started intent, so it gets what the page put into it.
        Activity composer = Robolectric.buildActivity(MusicCreateCommentActivity.class, compose).setup().get();
        ((EditText) composer.findViewById(com.zenbefen.android.factory.modmusicstyle1.R.id.music_comment_edit_input)).setText("新评论");
        composer.findViewById(com.zenbefen.android.factory.modmusicstyle1.R.id.music_comment_navbar_submit).performClick();
        idleUntil(composer::isFinishing);
        // The new comment is the third record in comments and carries the second episode's id; the
        // page then shows it.
        assertEquals("6012", server.collection("comments").get(2).getString("content_id"));
        idleUntil(() -> texts(root).contains("新评论"));
    }

    @Test
    public void episodeScreenGridCommentsPostingFavouriteAndShare() throws Exception {
        // the episode module of the configuration opens a series in the episode screen
        Intent intent = openTheSampleSeries("vod5ep/ModVodStyle5");
        // The episode module opens the episode screen, not the player page.
        assertEquals(ModVodStyle5DetailEpisodeActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ModVodStyle5DetailEpisodeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("很好看"), () -> texts(root) + " " + server.log());
        assertTrue(texts(root).contains("观众乙:同感"));

        View praise = activity.findViewById(R.id.iv_praise);
        praise.performClick();
        TextView praiseNum = activity.findViewById(R.id.tv_praise_num);
        // One praise tap raises the shown count to 4.
        idleUntil(() -> "4".contentEquals(praiseNum.getText()));
        praise.performClick();
        // A condition that holds at once, so a pass runs and any request from the second tap is
        // made before the log is counted.
        idleUntil(() -> true);
        assertEquals("a comment is praised once", 1, server.log().stream().filter(l -> l.contains("comment_vote_url")).count());

        activity.findViewById(R.id.iv_vod5_detail2_collect).performClick();
        // Collecting writes a FavorBean row for content_id 6011 into the local database.
        assertEquals(1, Util.getFinalDb().findAllByWhere(FavorBean.class, new String[]{"content_id"}, new String[]{"6011"}).size());

        activity.findViewById(R.id.iv_vod5_detail2_more).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share button starts a send intent, either directly or through a chooser.
        assertTrue(share.toString().contains("SEND") || share.toString().contains("CHOOSER"));

        // the module's comment composer posts for the episode, signing the member in first
        activity.findViewById(R.id.tv_vod5_detail2_comment).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicCreateCommentActivity.class.getName(), compose.getComponent().getClassName());
        Activity composer = Robolectric.buildActivity(MusicCreateCommentActivity.class, compose).setup().get();
        ((EditText) composer.findViewById(com.zenbefen.android.factory.modmusicstyle1.R.id.music_comment_edit_input)).setText("新评论");
        View submit = composer.findViewById(com.zenbefen.android.factory.modmusicstyle1.R.id.music_comment_navbar_submit);
        // The first submit only leads to sign-in; a second submit posts the comment and finishes
        // the composer.
        submit.performClick();
        idleUntil(MemberManager::isUserLogin);
        submit.performClick();
        idleUntil(composer::isFinishing);

        // Page 2 of the comments drops the first page's stored comment; going back to page 1 loads
        // it again, now with the new comment.
        viewWithText(root, "2").performClick();
        idleUntil(() -> !texts(root).contains("很好看"));
        viewWithText(root, "1").performClick();
        idleUntil(() -> texts(root).contains("新评论"), () -> texts(root) + " " + server.log());
    }
}
