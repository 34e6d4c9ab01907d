/*
 * Drives the question-and-answer, app feedback and news-tip screens under Robolectric and checks
 * both what the screens show and which records reach the server's collections. The @Before method
 * clears the session and seeds three questions, so each test starts logged out with the same list.
 * Tests that need a user call signIn before building any activity. Screens are reached by clicking
 * through ActMain and following the started intent, or by building the activity directly. Results
 * arrive asynchronously, so most checks poll with waitFor instead of asserting at once.
 */
package com.dravodor.xbl.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.ui.act.ActAskQuestions;
import com.dravodor.xbl.ui.act.ActFeedback;
import com.dravodor.xbl.ui.act.ActFeedbackDetails;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActQuestionSearch;
import com.dravodor.xbl.ui.act.ScoopCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.dravodor.xbl.ui.XblLoginTest.confirmDialog;
import static com.dravodor.xbl.ui.XblLoginTest.toast;
import static com.dravodor.xbl.ui.XblLoginTest.type;
import static com.dravodor.xbl.ui.XblMyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions and answers, app feedback and news tips. */
@RunWith(RobolectricTestRunner.class)
public class XblQaTest extends XblTestSupport {

    /**
     * Runs before each test. The three questions give each search tab a distinct answer: question
     * 1 was asked by user 11, question 2 belongs to user 12 but holds an answer by user 11, and
     * question 3 involves user 11 in neither way.
     */
    @Before
    public void questions() {
        // Clearing the session here makes logged out the default, which the gate test relies on
        // because it never signs in.
        SessionContext.destoryUserInfo();
        data("xbl_qa_latest",
                "{'id':1,'userId':11,'nickName':'扎西','title':'我问的问题','content':'内容一','replynum':0,'answers':[]}",
                "{'id':2,'userId':12,'nickName':'卓玛','title':'别人的问题','content':'内容二','replynum':1,"
                        + "'answers':[{'userId':11,'nickName':'扎西','content':'我的回答'}]}",
                "{'id':3,'userId':12,'nickName':'卓玛','title':'第三个','content':'无关','replynum':0,'answers':[]}");
    }

    /**
     * Writes a USER_INFO preference holding a fixed access token and the server's first user
     * record. That record is user 11, as the ask test's userId check confirms. Tests call this
     * before any activity is built.
     */
    private void signIn() {
        SharedPreferenceUtil.getInstance().setString("USER_INFO",
                "{\"accessToken\":\"user-token-11\",\"user\":" + server.collection("xbl_users").get(0) + "}");
    }

    /**
     * Clicks the btn_me bottom-bar button and returns view_content's first child. XblStartTest's
     * currentTab confirms this child is XBLMainTab5Widget after that click, so callers can look up
     * the tab's entries in it.
     */
    private ViewGroup tab5(ActMain main) {
        main.findViewById(R.id.btn_me).performClick();
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.view_content)).getChildAt(0);
    }

    /**
     * Walks the question search tabs in order. The latest tab lists all three questions. Tab2
     * lists only question 1, the one user 11 asked. Tab3 lists only question 2, the one user 11
     * answered. A search for 第三 then keeps question 3 and drops question 2.
     */
    @Test
    public void questionSearchShowsLatestMineMyAnswersAndKeywordResults() throws Exception {
        signIn();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        tab5(main).findViewById(R.id.ll_find_problems).performClick();
        ActQuestionSearch search = follow(main, ActQuestionSearch.class);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> rowTexts(list).contains("第三个"));
        search.findViewById(R.id.tv_tab2).performClick();
        // Each wait pairs a row that must appear with one that must vanish; waiting only for the
        // new row could pass while the previous tab's rows were still in the list.
        waitFor(() -> rowTexts(list).contains("我问的问题") && !rowTexts(list).contains("第三个"));
        assertFalse(rowTexts(list).contains("别人的问题"));
        search.findViewById(R.id.tv_tab3).performClick();
        waitFor(() -> rowTexts(list).contains("别人的问题"));
        assertFalse(rowTexts(list).contains("我问的问题"));
        type(search, R.id.et_search, "第三");
        search.findViewById(R.id.tv_search_btn).performClick();
        waitFor(() -> rowTexts(list).contains("第三个") && !rowTexts(list).contains("别人的问题"));
    }

    @Test
    public void anEmptyKeywordLeavesTheTabThatPullToRefreshReloads() throws Exception {
        signIn();
        ActQuestionSearch search = Robolectric.buildActivity(ActQuestionSearch.class).setup().get();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> rowTexts(list).contains("第三个"));
        search.findViewById(R.id.tv_tab2).performClick();
        waitFor(() -> rowTexts(list).contains("我问的问题") && !rowTexts(list).contains("第三个"));
        search.findViewById(R.id.tv_search_btn).performClick();
        // Asserted without waiting, so the refusal toast is expected as a direct result of the
        // click.
        assertEquals(search.getString(R.string.life_search_keyword_tip), toast());
        // Calls the refresh callback directly, with a null view, instead of dragging the list; it
        // should reload whichever tab is current.
        search.onPullDownToRefresh(null);
        waitFor(() -> rowTexts(list).contains("我问的问题"));
        // The list's text is the failure message, so a wrong tab shows what was loaded.
        assertFalse(rowTexts(list).toString(), rowTexts(list).contains("第三个"));
    }

    @Test
    public void loggedOutMyQuestionsAskAndAnswerAreGatedAndAnEmptyKeywordRefused() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        ViewGroup tab = tab5(main);
        tab.findViewById(R.id.ll_ask_questions).performClick();
        confirmDialog(main.getString(R.string.unlogin_tip));
        // Following to ActLogin shows that confirming the dialog leads to the login screen.
        follow(main, com.dravodor.xbl.ui.act.ActLogin.class);

        ActQuestionSearch search = Robolectric.buildActivity(ActQuestionSearch.class).setup().get();
        search.findViewById(R.id.tv_tab2).performClick();
        confirmDialog(search.getString(R.string.unlogin_tip));
        search.findViewById(R.id.tv_search_btn).performClick();
        assertEquals(search.getString(R.string.life_search_keyword_tip), toast());

        // Index 2 is the third seeded record, question 3 with id 3. Its JSON goes in the json
        // extra, which is why the log check below names /xbl/feedback/3.
        ActFeedbackDetails details = Robolectric.buildActivity(ActFeedbackDetails.class,
                new Intent().putExtra("json", server.collection("xbl_qa_latest").get(2).toJSONString())).setup().get();
        type(details, R.id.et_isay, "回答");
        details.findViewById(R.id.btn_send).performClick();
        confirmDialog(details.getString(R.string.unlogin_tip));
        // The request log must hold no answer post for question 3, so the gate blocks the request
        // and does not merely show a dialog.
        assertFalse(server.log().toString().contains("POST /xbl/feedback/3"));
    }

    @Test
    public void askAQuestionThenAnswerItInItsDetail() throws Exception {
        signIn();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        ViewGroup tab = tab5(main);
        tab.findViewById(R.id.ll_ask_questions).performClick();
        ActAskQuestions ask = follow(main, ActAskQuestions.class);
        ask.findViewById(R.id.btn_submit).performClick();
        assertEquals(ask.getString(R.string.life_title_empty), toast());
        type(ask, R.id.et_title, "新问题");
        type(ask, R.id.et_content, "新问题的内容");
        ask.findViewById(R.id.btn_submit).performClick();
        waitFor(ask::isFinishing);
        assertEquals(ask.getString(R.string.life_submit_succ), toast());
        // Index 3 is the record after the three seeded in @Before, so it is the question just
        // posted.
        JSONObject asked = server.collection("xbl_qa_latest").get(3);
        assertEquals("新问题", asked.getString("title"));
        assertEquals(11L, asked.getLongValue("userId"));
        // an earlier answer, so the test can see the answers list load before it posts its own
        asked.getJSONArray("answers").add(JSONObject.parseObject("{\"content\":\"先前的回答\",\"nickName\":\"乙\"}"));

        // the question's row in the latest list opens its detail
        ActQuestionSearch search = Robolectric.buildActivity(ActQuestionSearch.class).setup().get();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> rowTexts(list).contains("新问题"));
        // Builds the row's view through the adapter, at the position row finds for the title, and
        // clicks that view.
        list.getAdapter().getView(row(list, "新问题"), null, list).performClick();
        ActFeedbackDetails details = follow(search, ActFeedbackDetails.class);
        waitFor(() -> "新问题的内容".equals(((TextView) details.findViewById(R.id.tv_content)).getText().toString()));
        ListView answers = details.findViewById(R.id.listView);
        // Waiting for the earlier answer first means the list has loaded before the new answer is
        // sent.
        waitFor(() -> rowTexts(answers).contains("先前的回答"));
        type(details, R.id.et_isay, "这是回答");
        details.findViewById(R.id.btn_send).performClick();
        waitFor(() -> rowTexts(answers).contains("这是回答"));
        assertEquals(details.getString(R.string.comments_suss), toast());
        // The injected earlier answer sits at index 0, so the posted answer must be appended at
        // index 1.
        assertEquals("这是回答", asked.getJSONArray("answers").getJSONObject(1).getString("content"));
    }

    @Test
    public void appFeedbackIsSentAndAnEmptyOneRefused() throws Exception {
        ActFeedback feedback = Robolectric.buildActivity(ActFeedback.class).setup().get();
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals(feedback.getString(R.string.feedback_conten_error), toast());
        type(feedback, R.id.feedback_content, "很好用");
        feedback.findViewById(R.id.feedback_btn).performClick();
        // Unlike the empty-content toast above, the success toast is polled for, since it follows
        // an asynchronous send.
        waitFor(() -> feedback.getString(R.string.feedback_suc).equals(toast()));
        assertEquals("很好用", server.collection("xbl_suggestions").get(0).getString("content"));
    }

    /**
     * Creates a temporary file of four bytes with the given suffix, so a pick can be answered with
     * a real file URI. The tests pass .jpg for images and .mp4 for the video.
     */
    private static File file(String suffix) throws Exception {
        File f = File.createTempFile("pick", suffix);
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        return f;
    }

    @Test
    public void tipsWithImagesOrAVideoAreSentAsMultipartAndListedByStatus() throws Exception {
        signIn();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.left_menu_btn6).performClick();
        ScoopCenterActivity scoop = follow(main, ScoopCenterActivity.class);
        GridView grid = scoop.findViewById(R.id.gridView);
        ShadowActivity shadow = shadowOf(scoop);
        // Each pass clicks grid cell i and picks the dialog's second entry. It then answers the
        // pick intent with a file URI, and finally answers the next activity the screen starts
        // with an empty OK result. Each receiveResult needs the intent the screen has just
        // started, so the order cannot change.
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent pick = shadow.getNextStartedActivity();
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(".jpg"))));
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        }
        scoop.findViewById(R.id.btn_submit).performClick();
        // A blank title is refused before any upload.
        assertEquals(scoop.getString(R.string.scoop_title_empty), toast());
        type(scoop, R.id.et_scoop_title, "图片报料");
        type(scoop, R.id.et_scoop_content, "两张图");
        scoop.findViewById(R.id.btn_submit).performClick();
        waitFor(scoop::isFinishing);
        JSONObject tip = server.collection("xbl_ugc").get(1);
        assertEquals("图片报料", tip.getString("title"));
        // Two resources, one for each loop pass, both typed IMAGE.
        assertEquals(2, tip.getJSONArray("ugcRess").size());
        assertEquals("IMAGE", tip.getJSONArray("ugcRess").getJSONObject(0).getString("type"));

        ScoopCenterActivity video = Robolectric.buildActivity(ScoopCenterActivity.class).setup().get();
        // On a fresh screen switched to video, clicking the first cell starts a chooser directly,
        // with no dialog. A single result carrying the .mp4 URI is enough before submitting.
        video.findViewById(R.id.radioButtonVideo).performClick();
        ((GridView) video.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        Intent chooser = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(video).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(".mp4"))));
        type(video, R.id.et_scoop_title, "视频报料");
        type(video, R.id.et_scoop_content, "一段视频");
        video.findViewById(R.id.btn_submit).performClick();
        waitFor(video::isFinishing);
        JSONObject clip = server.collection("xbl_ugc").get(2);
        assertEquals("VIDEO", clip.getJSONArray("ugcRess").getJSONObject(0).getString("type"));

        // my tips: all of them, then only those with status 1
        ScoopCenterActivity mine = Robolectric.buildActivity(ScoopCenterActivity.class).setup().get();
        // Tab2 lists the user's tips. radioButtonRight narrows the list to status 1: 路边见闻 stays
        // and the new video tip disappears, so that tip does not have status 1.
        mine.findViewById(R.id.tv_tab2).performClick();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> rowTexts(list).contains("视频报料"));
        List<String> all = rowTexts(list);
        assertTrue(all.toString(), all.contains("路边见闻") && all.contains("图片报料"));
        mine.findViewById(R.id.radioButtonRight).performClick();
        waitFor(() -> rowTexts(list).contains("路边见闻") && !rowTexts(list).contains("视频报料"));
    }
}
