/*
 * Tests ActMain's news tab for an anonymous device user subscribed to column 6. The column strip
 * shows fixed columns plus subscribed ones. Hot articles go to the top gallery rather than the
 * list, and the popup menu leads to search and to SubscribeActivity, whose result makes ActMain
 * rebuild the strip. Other tests cover a topic column paging on, area columns, the language switch
 * restarting the home, Back twice to exit, and the upgrade screen driven by a CONFIG_LIST version
 * entry.
 */
package com.dravodor.xbl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActNewsSearch;
import com.dravodor.xbl.ui.act.ActUpgrade;
import com.dravodor.xbl.ui.act.SubscribeActivity;
import com.dravodor.xbl.ui.widget.XBLMainTab1Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActMain's news tab (columns, gallery, search, subscribe), Back twice, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class XblMainTest extends XblTestSupport {

    /** A device's anonymous user 20 (its token stored as the device sign-in leaves it), who subscribed 要闻. */
    @Before
    public void columns() {
        server.add("xbl_users", obj("{'id':20,'loginType':'ANON'}"));
        SharedPreferenceUtil.getInstance().setString("ANON_USER_INFO", "{\"accessToken\":\"anon-token-20\",\"user\":{\"id\":20,\"loginType\":\"ANON\"}}");
        // Only column 6 is subscribed, so column 7 stays off the strip until a test subscribes it.
        data("xbl_subscriptions", "{'id':6,'userId':20}");
        data("xbl_category", "{'lang':0,'fixed':[{'id':5,'title':'头条','turns':1}],"
                + "'news':[{'id':6,'title':'要闻','turns':2},{'id':7,'title':'体育','turns':3}],'areas':[]}");
        // Column 5 has one hot and one plain article; only the plain one should appear as a list
        // row.
        data("xbl_articles", "{'catId':5,'title':'热点','type':'IMGTXT','hot':true}", "{'catId':5,'title':'普通','type':'IMGTXT'}",
                "{'catId':6,'title':'要闻文章','type':'IMGTXT'}");
    }

    private static LinearLayout strip(ActMain main) {
        return main.findViewById(R.id.title_btns_layout);
    }

    /**
     * Opens the popup with cb_pop and clicks one entry in the most recently shown popup window.
     */
    private static PopupWindow pop(ActMain main, int entry) {
        main.findViewById(R.id.cb_pop).performClick();
        PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(entry).performClick();
        return pop;
    }

    @Test
    public void newsTabShowsSubscribedColumnsHotArticlesInTheGalleryAndOpensSearch() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> rowTexts(list).contains("普通"));
        // The strip is the fixed column followed by the subscribed column 6.
        assertEquals("[头条, 要闻]", texts(strip(main), new ArrayList<>()).toString());
        assertTrue(!rowTexts(list).contains("热点"));
        // The hot article fills the gallery's only item instead of a list row.
        assertEquals(1, ((Gallery) main.findViewById(R.id.top_gallery)).getAdapter().getCount());

        // Child 1 is column 6, whose list then holds just its one article.
        strip(main).getChildAt(1).performClick();
        waitFor(() -> rowTexts(list).equals(List.of("要闻文章")));

        pop(main, R.id.tv_search);
        follow(main, ActNewsSearch.class);
    }

    @Test
    public void aTopicColumnAfterTheGalleryColumnPagesOnFromItsOwnRows() throws Exception {
        data("xbl_category", "{'lang':0,'fixed':[{'id':5,'title':'头条','turns':1}],"
                + "'news':[{'id':6,'title':'要闻','turns':2,'itemType':'TOPIC'}],'areas':[]}");
        List<String> records = new ArrayList<>(List.of("{'catId':5,'title':'热点','type':'IMGTXT','hot':true}"));
        // Seventeen topic rows, indexed 0 to 16, follow the single hot article.
        for (int i = 0; i < 17; i++) {
            records.add("{'catId':6,'title':'专题" + i + "','type':'IMGTXT'}");
        }
        data("xbl_articles", records.toArray(new String[0]));
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> ((Gallery) main.findViewById(R.id.top_gallery)).getAdapter().getCount() == 1);
        strip(main).getChildAt(1).performClick();
        waitFor(() -> rowTexts(list).contains("专题14"));
        ((XBLMainTab1Widget) ((ViewGroup) main.findViewById(R.id.view_content)).getChildAt(0)).onPullUpToRefresh(null);
        waitFor(() -> rowTexts(list).contains("专题16"));
        // Rows 15 and 16 both appear, so the next page starts right after the rows already listed
        // for this column.
        assertTrue(rowTexts(list).contains("专题15"));
    }

    @Test
    public void subscribingAColumnReachesTheServerAndRebuildsTheStrip() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        waitFor(() -> strip(main).getChildCount() == 2);
        pop(main, R.id.tv_subscribe);
        // The subscribe entry starts SubscribeActivity for a result; the test builds it from that
        // intent itself.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<SubscribeActivity> c = Robolectric.buildActivity(SubscribeActivity.class, started.intent).setup();
        SubscribeActivity sub = c.get();
        ListView columns = sub.findViewById(R.id.listView);
        waitFor(() -> rowTexts(columns).contains("体育"));
        // Row 1 is column 7; ticking it posts a subscription, the second on the server.
        ViewGroup row = (ViewGroup) columns.getAdapter().getView(1, null, columns);
        row.findViewById(R.id.cb_checkBox).performClick();
        waitFor(() -> server.collection("xbl_subscriptions").size() == 2);
        assertEquals(7L, server.collection("xbl_subscriptions").get(1).getLongValue("id"));

        // Back reports RESULT_OK to the caller.
        sub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        c.pause().stop().destroy();
        // The result is handed to ActMain by hand once SubscribeActivity is destroyed, and the
        // strip is rebuilt with column 7.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(strip(main), new ArrayList<>()).contains("体育"));
    }

    @Test
    public void areasTabSubscribesAndUnsubscribesAreaColumnsForTheStrip() throws Exception {
        data("xbl_category", "{'lang':0,'fixed':[{'id':5,'title':'头条','turns':1}],"
                + "'areas':[{'id':8,'title':'拉萨','turns':4},{'id':9,'title':'日喀则','turns':5}]}");
        data("xbl_subscriptions", "{'id':9,'userId':20}");
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        waitFor(() -> texts(strip(main), new ArrayList<>()).equals(List.of("头条", "日喀则")));
        pop(main, R.id.tv_subscribe);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<SubscribeActivity> c = Robolectric.buildActivity(SubscribeActivity.class, started.intent).setup();
        ListView columns = c.get().findViewById(R.id.listView);
        // The right radio button switches the list to area columns.
        c.get().findViewById(R.id.radioButtonRight).performClick();
        assertEquals("[拉萨, 日喀则]", rowTexts(columns).toString());
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) columns.getAdapter().getView(i, null, columns)).findViewById(R.id.cb_checkBox).performClick();
        }
        waitFor(() -> server.collection("xbl_subscriptions").size() == 1 && server.collection("xbl_subscriptions").get(0).getLongValue("id") == 8L);
        // The left title area acts as Back and sets RESULT_OK.
        c.get().findViewById(R.id.tv_left_title_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        c.pause().stop().destroy();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(strip(main), new ArrayList<>()).equals(List.of("头条", "拉萨")));
    }

    @Test
    public void languageSwitchRestartsTheHomeWithTibetanColumns() throws Exception {
        // A lang 1 category is added so the restarted home has other columns to show.
        server.add("xbl_category", obj("{'lang':1,'fixed':[{'id':5,'title':'藏文栏目','turns':1}]}"));
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        waitFor(() -> strip(main).getChildCount() == 2);
        // The language button stores "bo", finishes this ActMain and starts a new one.
        main.findViewById(R.id.iv_yuyan).performClick();
        assertTrue(main.isFinishing());
        assertEquals("bo", SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE"));
        ActMain restarted = follow(main, ActMain.class);
        waitFor(() -> texts(strip(restarted), new ArrayList<>()).equals(List.of("藏文栏目")));
        // The switch is also posted to the server once.
        waitFor(() -> server.collection("langSwitches").size() == 1);
    }

    @Test
    public void backTwiceExits() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only warns with a toast; the second finishes.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOpensUpgradeWhichDownloadsOrIsPutOff() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A latest version of 9.9 above the installed one makes ActMain open ActUpgrade; status 1
        // lets the user put it off.
        SharedPreferenceUtil.getInstance().setString("CONFIG_LIST",
                "{'version':{'latest':'9.9','url':'" + server.base() + "/xbl/files/xbl.apk','desc':'新版本','status':1}}");
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        ActUpgrade upgrade = follow(main, ActUpgrade.class);
        assertEquals("新版本", ((TextView) upgrade.findViewById(R.id.tip_content)).getText().toString());
        upgrade.findViewById(R.id.tip_right).performClick();
        // Progress is written into the dialog text until 100%, and the install intent then carries
        // the APK MIME type.
        waitFor(() -> "正在下载 100%".equals(((TextView) upgrade.findViewById(R.id.tip_content)).getText().toString()));
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        ActUpgrade later = follow(Robolectric.buildActivity(ActMain.class).setup().get(), ActUpgrade.class);
        // The left button puts the upgrade off and finishes the screen.
        later.findViewById(R.id.tip_left).performClick();
        assertTrue(later.isFinishing());
        ActMain again = Robolectric.buildActivity(ActMain.class).setup().get();
        // After putting it off, a new ActMain starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aMissingUpgradeFileShowsTheDownloadFailure() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedPreferenceUtil.getInstance().setString("CONFIG_LIST",
                "{'version':{'latest':'9.9','url':'" + server.base() + "/xbl/files/gone.apk','status':1}}");
        ActUpgrade upgrade = follow(Robolectric.buildActivity(ActMain.class).setup().get(), ActUpgrade.class);
        upgrade.findViewById(R.id.tip_right).performClick();
        // A file the stub does not have yields the failure toast and no install intent.
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(upgrade).getNextStartedActivity());
    }

    @Test
    public void forcedUpgradeCannotBePutOffOrLeftWithBack() throws Exception {
        // Status 2 forces the upgrade.
        SharedPreferenceUtil.getInstance().setString("CONFIG_LIST", "{'version':{'latest':'9.9','url':'','status':2}}");
        ActUpgrade forced = follow(Robolectric.buildActivity(ActMain.class).setup().get(), ActUpgrade.class);
        // The forced dialog hides its put-off button.
        assertEquals(android.view.View.GONE, forced.findViewById(R.id.tip_left).getVisibility());
        // Back is consumed and the screen stays open.
        assertTrue(forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(!forced.isFinishing());
    }
}
