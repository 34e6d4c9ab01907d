/*
 * Exercises the reading screens: the news detail with its tags, comments, favourite and share; a
 * detail ad matched by tag; the paged comments list with replies; news search; topic and columnist
 * pages; and the web view that appends the token. Each test seeds collections with data and builds
 * the activity with an Intent whose JSON extras are written with single quotes. It then polls the
 * views, the server collections or the request log. Where a login gate is tested, login() runs
 * after the logged-out dialog has been seen and dismissed, so the same screen instance is checked
 * on both sides of the gate.
 */
package com.dravodor.xbl.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.util.FilterWordUtil;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.task.TaskGetAds;
import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.act.ActCommentsList;
import com.dravodor.xbl.ui.act.ActNewsSearch;
import com.dravodor.xbl.ui.act.ActSpecialColumn;
import com.dravodor.xbl.ui.act.ActWebView;
import com.dravodor.xbl.ui.act.NewsDetailActivity;
import com.dravodor.xbl.ui.widget.custom.TagCloudView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article detail, comments, search, topic page and web view. */
@RunWith(RobolectricTestRunner.class)
public class XblReadingTest extends XblTestSupport {

    /**
     * Reads extras as key, value, key, value. Each value has its single quotes turned into double
     * ones, so JSON can be written inline. For example, ("json", "{'id':50}") stores json =
     * {"id":50}. An odd number of arguments makes extras[k + 1] go past the end of the array and
     * throw ArrayIndexOutOfBoundsException.
     */
    private static Intent intent(Class<?> type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1].replace('\'', '"'));
        }
        return i;
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when no
     * view has the id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newsDetailShowsTheArticleTagsCommentsAndPostsACommentWhenLoggedIn() throws Exception {
        data("xbl_article_detail", "{'id':50,'title':'详情标题','summary':'摘要','source':'新华社','content':'<p>正文</p>','tags':'甲;乙','freedom':true,'favorited':false}");
        data("xbl_comments", "{'articleId':50,'reply':'评论一','nickName':'读者甲','userId':3}", "{'articleId':51,'reply':'别处评论'}");
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                intent(NewsDetailActivity.class, "json", "{'id':50,'title':'列表标题'}", "title", "头条")).setup().get();
        // Waits on the source because it appears only once the detail has loaded; the title is
        // then asserted directly.
        waitFor(() -> "新华社".equals(text(a.getWindow().getDecorView(), R.id.tv_source)));
        assertEquals("详情标题", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("头条", text(a.getWindow().getDecorView(), R.id.tv_center_title));
        TagCloudView tags = a.findViewById(R.id.tv_tag_layout);
        // The tags string 甲;乙 is split at the semicolon into two tag views.
        assertEquals("[甲, 乙]", texts(tags, new java.util.ArrayList<>()).toString());
        ListView comments = a.findViewById(R.id.listView);
        waitFor(() -> rowTexts(comments).contains("评论一"));
        assertTrue(!rowTexts(comments).contains("别处评论"));

        ((EditText) a.findViewById(R.id.et_isay)).setText("说坏话");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("您还没有登录，是否现在登录？", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Same screen, now logged in. The text typed before the dialog is still in the box, so
        // this send posts 说坏话, and with 坏 now a filter word it is stored as 说*话.
        login();
        FilterWordUtil.add("坏");
        a.findViewById(R.id.btn_send).performClick();
        // Three records means the two seeded comments plus the one just posted.
        waitFor(() -> server.collection("xbl_comments").size() == 3);
        assertEquals("说*话", server.collection("xbl_comments").get(2).getString("reply"));
        a.findViewById(R.id.iv_shoucang).performClick();
        waitFor(() -> server.collection("xbl_article_favorites").size() == 1);
        a.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_btn) != null);

        // reopened: the article shows as favourited, the posted comment with its author and time
        NewsDetailActivity again = Robolectric.buildActivity(NewsDetailActivity.class,
                intent(NewsDetailActivity.class, "json", "{'id':50}", "title", "头条")).setup().get();
        // Reopening must load the favourite state from the server, because the icon is compared to
        // the filled a_shoucang_a drawable.
        waitFor(() -> shadowOf(((ImageView) again.findViewById(R.id.iv_shoucang)).getDrawable()).getCreatedFromResId() == R.drawable.a_shoucang_a);
        ListView reloaded = again.findViewById(R.id.listView);
        waitFor(() -> rowTexts(reloaded).contains("说*话"));
        List<String> rows = rowTexts(reloaded);
        // In each comment row, the texts read author, time, reply. The reply's index minus 2 is
        // therefore the author and minus 1 the time. 读者 is the logged-in user's shown name here,
        // as in the replies test.
        assertEquals("读者", rows.get(rows.indexOf("说*话") - 2));
        // The time must match the pattern yyyy-MM-dd HH:mm, for example 2024-05-01 09:30.
        assertTrue(rows.get(rows.indexOf("说*话") - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void detailAdMatchingTheTagsOpensItsPageAndReportsTheClick() throws Exception {
        data("ads", "{'id':77,'title':'广告甲','thumb':'$IMGad.png','forward':'http://127.0.0.1:1/ad','detailShow':true,'tags':'乙'}");
        data("xbl_article_detail", "{'id':52,'title':'带广告','tags':'甲;乙','freedom':true}");
        TaskUtil.submitTask(new TaskGetAds());
        waitFor(() -> SessionContext.getDetailAD("乙") != null);
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                intent(NewsDetailActivity.class, "json", "{'id':52}", "title", "头条")).setup().get();
        waitFor(() -> a.findViewById(R.id.ad_layout).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.imageview).performClick();
        ActWebView web = follow(a, ActWebView.class);
        assertEquals("广告甲", text(web.getWindow().getDecorView(), R.id.tv_center_title));
        waitFor(() -> server.collection("actionClicks").size() == 1);
        // Clicking the ad both opens the web page titled with the ad and records one
        // ADVERTISE_VIEW click on the server.
        assertEquals("ADVERTISE_VIEW", server.collection("actionClicks").get(0).getString("eventType"));
    }

    @Test
    public void commentsListPagesUntilTheCount() throws Exception {
        String[] records = new String[17];
        for (int i = 0; i < 17; i++) {
            records[i] = "{'articleId':8,'reply':'评论" + i + "','nickName':'甲'}";
        }
        data("xbl_comments", records);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActCommentsList.class).putExtra("ID", 8L);
        ActCommentsList a = Robolectric.buildActivity(ActCommentsList.class, i).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 15);
        pullUp(list);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 17);
        assertTrue(server.log().toString().contains("startIndex=15"));
        // all 17 shown: a further pull asks the server for nothing
        long requests = requests("/comments/");
        pullUp(list);
        // A fixed 300 ms pause, because the absence of a request cannot be polled for; a request
        // arriving after it would go unnoticed.
        Thread.sleep(300);
        assertEquals(requests, requests("/comments/"));
    }

    /** The requests so far whose line names path; the app's own start tasks go on beside the screen's. */
    private long requests(String path) {
        // Callers compare two counts taken before and after an action, so requests from the app's
        // own start tasks cancel out.
        return server.log().stream().filter(line -> line.contains(path)).count();
    }

    @Test
    public void commentsListRepliesToATappedCommentBehindTheLoginGate() throws Exception {
        data("xbl_comments", "{'articleId':8,'reply':'原评论','nickName':'甲','userId':3}");
        ActCommentsList a = Robolectric.buildActivity(ActCommentsList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActCommentsList.class).putExtra("ID", 8L)).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.listView);
        waitFor(() -> rowTexts(list.getRefreshableView()).contains("原评论"));
        ((EditText) a.findViewById(R.id.et_isay)).setText("新评论");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("您还没有登录，是否现在登录？", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        login();
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> server.collection("xbl_comments").size() == 2);
        ListView rows = list.getRefreshableView();
        // the posted comment goes on top, so the tapped row below it is the first comment's
        waitFor(() -> rowTexts(rows).contains("新评论"));
        // The new comment sits at the first position after the headers, so header count plus 1
        // taps the original comment by 甲.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        assertEquals("回复 甲", ((EditText) a.findViewById(R.id.et_isay)).getHint().toString().trim());
        ((EditText) a.findViewById(R.id.et_isay)).setText("回复内容");
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> server.collection("xbl_comments").size() == 3);
        // atUserId "3" is the userId of the tapped comment, so the reply is tied to its author.
        assertEquals("3", server.collection("xbl_comments").get(2).getString("atUserId"));
        waitFor(() -> rowTexts(rows).contains("回复内容"));
        // Before any reload, the first three rows are the reply's author line, the time shown as
        // 刚刚, and its text.
        assertEquals("[读者 回复 甲, 刚刚, 回复内容]", rowTexts(rows).subList(0, 3).toString());
        // reloaded from the server: the reply keeps its author and the name it answers
        a.onPullDownToRefresh(list);
        // The reload is detected by 刚刚 disappearing. The check then shows the reloaded reply still
        // names its author and the person it answers.
        waitFor(() -> !rowTexts(rows).contains("刚刚"));
        assertTrue(rowTexts(rows).contains("读者 回复 甲"));
    }

    /** Scrolls to the last row, then drags upwards. */
    private static void pullUp(PullToRefreshListView v) throws Exception {
        // Selecting the last row puts the list at its end, the only place an upward drag can
        // trigger loading more.
        v.getRefreshableView().setSelection(v.getRefreshableView().getCount() - 1);
        waitFor(() -> true);
        // The touch goes down at y 300, moves to y 10 and lifts, a 290-pixel upward drag at times
        // 0, 10 and 20 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void newsSearchShowsTheHitsAndTheirCount() throws Exception {
        data("xbl_articles", "{'title':'铁路通车','type':'IMGTXT'}", "{'title':'草原','summary':'铁路沿线','type':'IMGTXT'}", "{'title':'别的','type':'IMGTXT'}");
        ActNewsSearch a = Robolectric.buildActivity(ActNewsSearch.class).setup().get();
        EditText et = a.findViewById(R.id.et_search);
        et.setText("铁路");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PullToRefreshListView list = a.findViewById(R.id.listView);
        waitFor(() -> rowTexts(list.getRefreshableView()).contains("铁路通车"));
        assertTrue(rowTexts(list.getRefreshableView()).contains("草原"));
        assertEquals("共搜索到铁路相关新闻2条", text(a.getWindow().getDecorView(), R.id.tv_search_results));
    }

    @Test
    public void newsSearchPagesTheHitsUntilTheCount() throws Exception {
        String[] records = new String[17];
        for (int i = 0; i < 17; i++) {
            records[i] = "{'title':'铁路" + i + "','type':'IMGTXT'}";
        }
        data("xbl_articles", records);
        ActNewsSearch a = Robolectric.buildActivity(ActNewsSearch.class).setup().get();
        ((EditText) a.findViewById(R.id.et_search)).setText("铁路");
        ((EditText) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PullToRefreshListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 15);
        pullUp(list);
        waitFor(() -> rowTexts(list.getRefreshableView()).contains("铁路16"));
        assertEquals(17, list.getRefreshableView().getAdapter().getCount());
        long requests = requests("/article/search");
        pullUp(list);
        Thread.sleep(300);
        assertEquals(requests, requests("/article/search"));
    }

    @Test
    public void topicPageShowsItsHeaderAndArticles() throws Exception {
        data("xbl_topic_articles", "{'topicId':13,'title':'专题文章','type':'IMGTXT'}", "{'topicId':14,'title':'他题','type':'IMGTXT'}");
        ActSpecialColumn a = Robolectric.buildActivity(ActSpecialColumn.class, intent(ActSpecialColumn.class,
                "json", "{'id':13,'title':'冬季专题','summary':'专题简介'}", "title", "专题", "ITEMTYPE", "TOPIC")).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> rowTexts(list).contains("专题文章"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("冬季专题", text(a.getWindow().getDecorView(), R.id.tv_top_title));
        assertEquals("1篇相关文章", text(a.getWindow().getDecorView(), R.id.tv_top_count));
        assertEquals(View.GONE, a.findViewById(R.id.layout_view1).getVisibility());
    }

    @Test
    public void columnistPageShowsThePersonHeaderAndArticles() throws Exception {
        data("xbl_topic_articles", "{'topicId':21,'title':'专栏文章','type':'IMGTXT'}");
        ActSpecialColumn a = Robolectric.buildActivity(ActSpecialColumn.class, intent(ActSpecialColumn.class, "json",
                "{'id':21,'title':'名家专栏','person':'扎西','publishTime':'2026-12-01','summary':'简介'}", "title", "专栏", "ITEMTYPE", "COLUMNIST")).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> rowTexts((ListView) a.findViewById(R.id.listView)).contains("专栏文章"));
        assertEquals("[名家专栏, 扎西, 2026-12-01, 简介, 1篇相关文章]", java.util.Arrays.asList(text(root, R.id.tv_title),
                text(root, R.id.tv_person), text(root, R.id.tv_date), text(root, R.id.tv_summary), text(root, R.id.tv_person_count)).toString());
        assertEquals(View.GONE, a.findViewById(R.id.layout_view2).getVisibility());
    }

    @Test
    public void webViewLoadsTheUrlWithTheTokenAppended() throws Exception {
        login();
        ActWebView a = Robolectric.buildActivity(ActWebView.class,
                intent(ActWebView.class, "NAME", "活动", "URL", "http://127.0.0.1:1/page")).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:1/page?accessToken=user-token-9&timestamp="));
        assertEquals("活动", text(a.getWindow().getDecorView(), R.id.tv_center_title));
    }
}
