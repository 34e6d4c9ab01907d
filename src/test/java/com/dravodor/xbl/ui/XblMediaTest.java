/*
 * Robolectric tests for the image-article, video-article, live-tab, activities and Q&A screens,
 * run against the shared test server. Each test seeds server collections with data(...) and builds
 * an activity from an intent made by article(...). It then uses waitFor on the asynchronous loads
 * before checking the views or what the server collections received. Seed values starting with
 * $IMG reach the app under the server's /xbl/img/ path, as the video test checks. Some tests call
 * login() before the steps that write to the server, and one test checks what a signed-out user
 * gets.
 */
package com.dravodor.xbl.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.act.ActAskQuestions;
import com.dravodor.xbl.ui.act.ActImageNews;
import com.dravodor.xbl.ui.act.ActLogin;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActQuestionSearch;
import com.dravodor.xbl.ui.act.ActVideoNewsDetails;
import com.dravodor.xbl.ui.act.ActWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image and video articles, the activities tab and the Q&A entries. */
@RunWith(RobolectricTestRunner.class)
public class XblMediaTest extends XblTestSupport {

    /**
     * Builds the launch intent the article screens read: a json extra holding only the id, e.g. id
     * 60 gives {"id":60}, plus a fixed title extra. The screen fetches the rest itself, which is
     * why most tests seed xbl_article_detail under the same id.
     */
    private static Intent article(Class<?> type, long id) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("json", "{\"id\":" + id + "}").putExtra("title", "头条");
    }

    @Test
    public void imageNewsPagesThroughItsPicturesWithCaptions() throws Exception {
        // Two pictures, each with its own summary; the pager's count of 2 and the caption texts
        // both come from this articleRess array.
        data("xbl_article_detail", "{'id':60,'title':'图集','type':'IMAGES','articleRess':[{'thumb':'$IMGp1.png','summary':'第一张'},{'thumb':'$IMGp2.png','summary':'第二张'}]}");
        ActImageNews a = Robolectric.buildActivity(ActImageNews.class, article(ActImageNews.class, 60)).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The detail arrives asynchronously, so the caption is read only once the adapter holds
        // both pictures.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TextView caption = a.findViewById(R.id.tv_content);
        assertEquals("第一张", caption.getText().toString());
        // No wait follows the page change, so the shared caption view must be updated
        // synchronously when the pager moves to index 1.
        pager.setCurrentItem(1);
        assertEquals("第二张", caption.getText().toString());
        // The correction button opens a dialog; clicking its btn_i_know checks only that the
        // dialog can be dismissed without error.
        a.findViewById(R.id.tv_correction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_i_know).performClick();
    }

    @Test
    public void imageNewsShowsItsCommentsAndPostsAReply() throws Exception {
        // freedom true goes with the comment area ly_comment being shown; the seeded comment from
        // user 4 becomes list row 0.
        data("xbl_article_detail", "{'id':62,'title':'图集','freedom':true,'articleRess':[{'thumb':'$IMGp1.png','summary':'图'}]}");
        data("xbl_comments", "{'articleId':62,'reply':'好看','nickName':'乙','userId':4}");
        ActImageNews a = Robolectric.buildActivity(ActImageNews.class, article(ActImageNews.class, 62)).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> rowTexts(list).contains("好看") && a.findViewById(R.id.ly_comment).isShown());
        // The reader signs in after the page has loaded, so the reply below is posted as a
        // signed-in user.
        login();
        // Clicking row 0 picks the seeded comment as the reply target, which later supplies the
        // reply header and the atUserId.
        list.performItemClick(null, 0, 0);
        ((TextView) a.findViewById(R.id.et_isay)).setText("同意");
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> rowTexts(list).contains("同意"));
        // The new comment is listed first: its first three row texts are the reply header naming
        // the replied-to nickname, the relative time and the typed text.
        assertEquals("[读者 回复 乙, 刚刚, 同意]", rowTexts(list).subList(0, 3).toString());
        // Index 1 because the seeded comment sits at index 0; atUserId must be the replied-to
        // comment's userId 4, stored as a string.
        assertEquals("4", server.collection("xbl_comments").get(1).getString("atUserId"));
    }

    @Test
    public void aStoredImageArticleIsFavouritedUnderItsOwnId() throws Exception {
        login();
        // No detail is seeded for id 64; with isComplete set, the favourite is still stored under
        // the id taken from the json extra.
        ActImageNews a = Robolectric.buildActivity(ActImageNews.class, article(ActImageNews.class, 64)
                .putExtra("isComplete", true)).setup().get();
        a.findViewById(R.id.iv_shoucang).performClick();
        waitFor(() -> server.collection("xbl_article_favorites").size() == 1);
        assertEquals("64", server.collection("xbl_article_favorites").get(0).getString("id"));
    }

    @Test
    public void videoNewsHandsItsVideoToThePlayer() throws Exception {
        // $IMGv.mp4 must reach the player as server.base() + "/xbl/img/v.mp4".
        data("xbl_article_detail", "{'id':61,'title':'视频新闻','type':'VIDEO','articleRess':[{'type':'VIDEO','source':'$IMGv.mp4'}]}");
        ActVideoNewsDetails a = Robolectric.buildActivity(ActVideoNewsDetails.class, article(ActVideoNewsDetails.class, 61)).setup().get();
        // The player is created at run time as the first child of play_view, so it is found by
        // position rather than by id.
        VideoView video = (VideoView) ((ViewGroup) a.findViewById(R.id.play_view)).getChildAt(0);
        waitFor(() -> (server.base() + "/xbl/img/v.mp4").equals(shadowOf(video).getVideoPath()));
        assertEquals("视频新闻", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void videoNewsEntersAndLeavesFullScreen() throws Exception {
        data("xbl_article_detail", "{'id':63,'title':'视频','articleRess':[{'type':'VIDEO','source':'$IMGv.mp4'}]}");
        ActivityController<ActVideoNewsDetails> c = Robolectric.buildActivity(ActVideoNewsDetails.class, article(ActVideoNewsDetails.class, 63)).setup();
        ActVideoNewsDetails a = c.get();
        VideoView video = (VideoView) ((ViewGroup) a.findViewById(R.id.play_view)).getChildAt(0);
        // Only a non-null path is needed here; the full-screen switch is tested once the video has
        // been handed over.
        waitFor(() -> shadowOf(video).getVideoPath() != null);
        View button = a.findViewById(R.id.videos_detail_control_full_screen);
        button.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.common_title).getVisibility());
        // In full screen the video container's height is MATCH_PARENT, which is -1.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.video_view).getLayoutParams().height);

        // Robolectric does not rotate by itself. The land qualifier plus configurationChange()
        // give the activity the landscape configuration before the second click.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        button.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.common_title).getVisibility());
        // A positive value means a fixed pixel height was restored; MATCH_PARENT, being -1, would
        // fail this check.
        assertTrue(a.findViewById(R.id.video_view).getLayoutParams().height > 0);
    }

    @Test
    public void liveTabFullScreenIsLeftWithBack() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        // btn_subject switches ActMain to the live tab, whose player holds the full-screen control
        // clicked next.
        main.findViewById(R.id.btn_subject).performClick();
        main.findViewById(R.id.videos_detail_control_full_screen).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_bottom).getVisibility());
        // Back in full screen must only leave full screen: the bottom tabs return, the orientation
        // goes back to portrait, the activity keeps running and no toast is shown.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bottom).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue(!main.isFinishing() && ShadowToast.getLatestToast() == null);
    }

    @Test
    public void activityRowOpensItsPageAndQaEntriesOpenTheirScreens() throws Exception {
        // One activity entry; its row opens the forward URL, and its title is shown in the web
        // view's header.
        data("xbl_activity", "{'id':40,'title':'摄影赛','thumb':'$IMGa.png','forward':'http://127.0.0.1:1/act'}");
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.btn_figure).performClick();
        // PullToRefreshListView wraps the real ListView, so the rows and the adapter come from
        // getRefreshableView().
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView builds a fresh row view; clicking it runs the row's own click listener rather
        // than the list's item click.
        list.getAdapter().getView(0, null, list).performClick();
        ActWebView web = follow(main, ActWebView.class);
        assertEquals("摄影赛", ((TextView) web.findViewById(R.id.tv_center_title)).getText().toString());
        // Opening the page also records one click in the server's actionClicks collection, which
        // arrives asynchronously.
        waitFor(() -> server.collection("actionClicks").size() == 1);

        main.findViewById(R.id.btn_me).performClick();
        // While signed out, asking a question opens a prompt whose tip_right button leads to
        // ActLogin instead of the question form.
        main.findViewById(R.id.ll_ask_questions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_right).performClick();
        follow(main, ActLogin.class);
        login();
        // After login() the same entry opens ActAskQuestions directly.
        main.findViewById(R.id.ll_ask_questions).performClick();
        follow(main, ActAskQuestions.class);
        main.findViewById(R.id.ll_find_problems).performClick();
        follow(main, ActQuestionSearch.class);
    }
}
