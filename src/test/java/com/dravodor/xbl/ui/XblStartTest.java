/*
 * Starts the program the way a user would: the splash screen, then the daily issue, then ActMain's
 * four list tabs and its side menu. A further test covers the TV tab when a cached list and a
 * network list both arrive. todaysIssue seeds two daily records, and the first is the one expected
 * on screen. Screens are followed from one to the next through their started intents. After each
 * bottom-bar click, currentTab checks which widget view_content holds before the test looks inside
 * it.
 */
package com.dravodor.xbl.ui;

import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramezo.sdk.net.data.DataLoader;
import com.dravodor.xbl.R;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActSplash;
import com.dravodor.xbl.ui.act.EverydayRecommendActivity;
import com.dravodor.xbl.ui.widget.XBLMainTab1Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab2Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab4Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab5Widget;
import com.dravodor.xbl.ui.widget.xlistview.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program starts from its launcher, and ActMain's tabs and side menu work. */
@RunWith(RobolectricTestRunner.class)
public class XblStartTest extends XblTestSupport {

    /**
     * The first record, quote 今日一言 with a song and two articles, is what the daily screen must
     * show; the second record must not be the one displayed.
     */
    private void todaysIssue() {
        data("xbl_sidea",
                "{'calendarCover':'$IMGcal.png','quote':'今日一言','music':{'id':7,'song':'测试之歌','singer':'歌手甲','album':'专辑乙','indroduce':'简介丙','cover':'$IMGm.png','url':'','favorited':false},"
                        + "'articles':[{'id':1,'title':'第一篇','source':'来源','style':1},{'id':2,'title':'第二篇','style':2}]}",
                "{'quote':'昨日一言','articles':[]}");
    }

    @Test
    public void launcherShowsLoadingAdsThenTheDaysIssue() throws Exception {
        data("config", "{'os':0,'loadingads':[{'thumb':'$IMGad.png','title':'广告','forward':''}],'version':{'latest':'0','status':0}}");
        todaysIssue();
        // the first start fetches the config; the one after shows its loading ads
        ActSplash first = Robolectric.buildActivity(ActSplash.class).setup().get();
        // Following the first start fetches the config, which the second start reads for its
        // loading ads.
        follow(first, EverydayRecommendActivity.class);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        Gallery ads = splash.findViewById(R.id.top_gallery);
        assertEquals(1, ads.getAdapter().getCount());
        assertTrue(((TextView) splash.findViewById(R.id.click_next)).getText().toString().startsWith("跳过"));

        EverydayRecommendActivity everyday = follow(splash, EverydayRecommendActivity.class);
        waitFor(() -> "今日一言".equals(((TextView) everyday.findViewById(R.id.tv_mood)).getText().toString()));
        assertEquals("测试之歌", ((TextView) everyday.findViewById(R.id.tv_song)).getText().toString());
        assertTrue(((TextView) everyday.findViewById(R.id.tv_summary)).getText().toString().contains("专辑乙"));
        List<String> rows = rowTexts((ListView) everyday.findViewById(R.id.listView));
        assertTrue(rows.toString(), rows.contains("第一篇") && rows.contains("第二篇"));
    }

    @Test
    public void mainTabsShowTheirListsAndTheSideMenuOpens() throws Exception {
        todaysIssue();
        // Only the fixed category with id 5 is seeded, so tab1 must list the catId 5 article and
        // not the catId 6 one.
        data("xbl_category", "{'lang':0,'fixed':[{'id':5,'title':'头条','itemType':'NORMAL','indexShow':true,'turns':1}],'news':[],'areas':[]}");
        data("xbl_articles", "{'catId':5,'title':'栏目文章','type':'IMGTXT','source':'本台','hot':false}", "{'catId':6,'title':'别的栏目','type':'IMGTXT'}");
        data("xbl_tv", "{'title':'晚间新闻','startTime':'19:00','endTime':'19:30'}");
        data("xbl_activity", "{'title':'活动一','thumb':'$IMGa.png','forward':'http://127.0.0.1/a'}", "{'title':'活动二','thumb':'$IMGb.png','forward':''}");
        data("xbl_qa_latest", "{'nickName':'提问者','title':'一个问题','replynum':0,'answers':[]}");

        EverydayRecommendActivity everyday = Robolectric.buildActivity(EverydayRecommendActivity.class).setup().get();
        everyday.findViewById(R.id.btn_go).performClick();
        ActMain main = follow(everyday, ActMain.class);

        XBLMainTab1Widget tab1 = (XBLMainTab1Widget) ((android.view.ViewGroup) main.findViewById(R.id.view_content)).getChildAt(0);
        ListView news = tab1.findViewById(R.id.listView);
        waitFor(() -> rowTexts(news).contains("栏目文章"));
        assertTrue(!rowTexts(news).contains("别的栏目"));

        main.findViewById(R.id.btn_subject).performClick();
        XListView tv = currentTab(main, XBLMainTab2Widget.class).findViewById(R.id.listView);
        waitFor(() -> rowTexts(tv).contains("晚间新闻"));
        // Each TV row joins start and end time as 19:00-19:30.
        assertTrue(rowTexts(tv).contains("19:00-19:30"));
        android.widget.VideoView live = (android.widget.VideoView) ((android.view.ViewGroup) main.findViewById(R.id.play_view)).getChildAt(0);
        // The live player's path is built from the server base plus
        // /xbl/live/KBTV_M/playlist.m3u8.
        assertEquals(server.base() + "/xbl/live/KBTV_M/playlist.m3u8", shadowOf(live).getVideoPath());

        main.findViewById(R.id.btn_figure).performClick();
        PullToRefreshListView activities = currentTab(main, XBLMainTab4Widget.class).findViewById(R.id.listView);
        // Both activities are listed, including the one whose forward is empty.
        waitFor(() -> activities.getRefreshableView().getAdapter().getCount() == 2);

        main.findViewById(R.id.btn_me).performClick();
        PullToRefreshListView qa = currentTab(main, XBLMainTab5Widget.class).findViewById(R.id.listView);
        waitFor(() -> rowTexts(qa.getRefreshableView()).contains("一个问题"));

        // the side menu: Tab1's pop-up "个人中心" entry opens it
        main.findViewById(R.id.btn_news).performClick();
        // Returning to the news tab leaves the side menu invisible, so the later VISIBLE check
        // proves the pop-up entry opened it.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_tab_leftmenu).getVisibility());
        tab1.findViewById(R.id.cb_pop).performClick();
        PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_user).performClick();
        waitFor(() -> main.findViewById(R.id.main_tab_leftmenu).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTvTabShowsTheNetworksListOnceAfterTheCachedOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DataLoader.getInstance().initCacheUrls(Collections.singletonList(NetURL.BASE));
        data("xbl_tv", "{'title':'晚间新闻','startTime':'19:00','endTime':'19:30'}");
        ActMain first = Robolectric.buildActivity(ActMain.class).setup().get();
        first.findViewById(R.id.btn_subject).performClick();
        XListView cached = currentTab(first, XBLMainTab2Widget.class).findViewById(R.id.listView);
        waitFor(() -> rowTexts(cached).contains("晚间新闻"));

        data("xbl_tv", "{'title':'午间新闻','startTime':'12:00','endTime':'12:30'}");
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.btn_subject).performClick();
        XListView tv = currentTab(main, XBLMainTab2Widget.class).findViewById(R.id.listView);
        waitFor(() -> Collections.frequency(server.log(), "GET /xbl/sopcast/current") == 2 && rowTexts(tv).contains("午间新闻"));
        long settled = System.currentTimeMillis() + 500; // the network's delivery follows the cache's
        // Waits out the 500 ms so that a late network delivery would already have added a
        // duplicate row before counting.
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(rowTexts(tv).toString(), 1, Collections.frequency(rowTexts(tv), "午间新闻"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T currentTab(ActMain main, Class<T> type) {
        View child = ((android.view.ViewGroup) main.findViewById(R.id.view_content)).getChildAt(0);
        assertTrue(String.valueOf(child), type.isInstance(child));
        return (T) child;
    }
}
