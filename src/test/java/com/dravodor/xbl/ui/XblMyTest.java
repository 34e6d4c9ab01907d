/*
 * Robolectric tests for the signed-in user's pages reached from ActMain's side menu: profile
 * editing with avatar upload and logout, favourites, messages and offline downloads. Before each
 * test, signedIn() writes the first seeded user into the stored USER_INFO and builds ActMain.
 * menu() then clicks a side-menu entry and follows the activity it starts. Assertions read both
 * the screen and the server collections, using waitFor on asynchronous saves. The helpers row,
 * longPress, items and countItems find list rows by their text and count the real items; the
 * offline test stops the server and starts a new one at its end.
 */
package com.dravodor.xbl.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.net.bean.ArticleDetailsBean;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActMyFavorite;
import com.dravodor.xbl.ui.act.ActMyMessage;
import com.dravodor.xbl.ui.act.ActOfflineDownload;
import com.dravodor.xbl.ui.act.ActUserInfo;
import com.dravodor.xbl.ui.act.ActWebView;
import com.dravodor.xbl.ui.act.MessageDetailActivity;
import com.dravodor.xbl.ui.act.NewsDetailActivity;
import com.dravodor.xbl.util.AudioPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.dravodor.xbl.ui.XblLoginTest.confirmDialog;
import static com.dravodor.xbl.ui.XblLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's screens from ActMain's side menu. */
@RunWith(RobolectricTestRunner.class)
public class XblMyTest extends XblTestSupport {
    /**
     * Built fresh for each test by signedIn(); every menu() call clicks inside this activity.
     */
    private ActMain main;

    /** Signs user 11 of the seeds in, as ActLogin stores it, and opens ActMain. */
    @Before
    public void signedIn() {
        // The session is reset before the stored user is written, so no session from an earlier
        // test remains when ActMain is built.
        SessionContext.destoryUserInfo();
        // The stored value pairs an access token with the user object at index 0 of xbl_users, the
        // record whose nickname, birthday and address the tests later assert.
        SharedPreferenceUtil.getInstance().setString("USER_INFO",
                "{\"accessToken\":\"user-token-11\",\"user\":" + server.collection("xbl_users").get(0) + "}");
        main = Robolectric.buildActivity(ActMain.class).setup().get();
    }

    /**
     * Clicks a side-menu entry in main and returns the started activity of the given type, as
     * follow produces it.
     */
    private <T extends Activity> T menu(int id, Class<T> type) throws Exception {
        main.findViewById(id).performClick();
        return follow(main, type);
    }

    /**
     * Returns the first adapter position whose freshly built row view contains the text. Each row
     * is rebuilt with getView(i, null, list), so the result does not depend on what the list has
     * laid out. rows is gathered only for the failure message.
     */
    static int row(ListView list, Object text) {
        List<String> rows = rowTexts(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list), new java.util.ArrayList<>()).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /**
     * Calls the long-click listener directly with a null view and id 0, so only the position
     * reaches it; it must be an adapter position, such as row returns.
     */
    static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    @Test
    public void userInfoEditsTheProfileUploadsTheAvatarAndLogsOut() throws Exception {
        // left_menu_btn1 opens the profile, which shows the seeded user's nickname and birthday on
        // entry.
        ActUserInfo info = menu(R.id.left_menu_btn1, ActUserInfo.class);
        TextView nick = info.findViewById(R.id.et_nickname);
        assertEquals("扎西", nick.getText().toString());
        assertEquals("1990-05-01", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());

        info.findViewById(R.id.tv_sex).performClick();
        // Item 1 of the sex dialog; the expected text is read from sex_array, so the check does
        // not depend on the locale.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String female = info.getResources().getStringArray(R.array.sex_array)[1];
        assertEquals(female, ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
        info.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 2001, 2, 5 is 5 March 2001, which is saved as
        // "2001-03-05".
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the date chosen in the dialog is applied before
        // the profile is saved.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        nick.setText("扎西德勒");
        // The title bar's right button saves; the server's user record changes asynchronously, and
        // the session copy must follow it.
        info.findViewById(R.id.tv_right_title_layout).performClick();
        JSONObject user = server.collection("xbl_users").get(0);
        waitFor(() -> "扎西德勒".equals(user.getString("nickName")));
        assertEquals(female, user.getString("sex"));
        assertEquals("2001-03-05", user.getString("birthday"));
        assertEquals("扎西德勒", SessionContext.getUserInfo().user.nickName);

        // avatar: GetPicDialog's gallery choice, then the crop, then the multipart upload
        info.findViewById(R.id.iv_photo).performClick();
        // Item 1 of the picture dialog is the gallery choice, which starts an ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A three-byte temp file is returned as the picked image's URI; handing that result back
        // starts the crop.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // An empty crop result is enough to start the upload; the saved avatar must then contain
        // /uploads/ and match the session's avatar.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> String.valueOf(user.get("avatar")).contains("/uploads/"));
        waitFor(() -> user.getString("avatar").equals(SessionContext.getUserInfo().user.avatar));
        assertEquals(info.getString(R.string.user_upload_succ), toast());

        info.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation with logout_tip; confirming finishes the page and ends the
        // session.
        confirmDialog(info.getString(R.string.logout_tip));
        assertTrue(info.isFinishing());
        assertFalse(SessionContext.isLogin());
    }

    @Test
    public void savingTheProfileStoresTheProfessionAndKeepsTheAddress() throws Exception {
        ActUserInfo info = menu(R.id.left_menu_btn1, ActUserInfo.class);
        ((TextView) info.findViewById(R.id.et_profession)).setText("医生");
        info.findViewById(R.id.tv_right_title_layout).performClick();
        JSONObject user = server.collection("xbl_users").get(0);
        waitFor(() -> "医生".equals(user.getString("profession")));
        assertEquals("拉萨", user.getString("address"));
        // The page finishes once the save is done, and the session still holds the address.
        waitFor(info::isFinishing);
        assertEquals("拉萨", SessionContext.getUserInfo().user.address);
    }

    @Test
    public void favoritesPageUnfavouriteByLongPressAndPlayMusic() throws Exception {
        // 17 favourites in all: 2001 plus 3000 to 3015. The 16 new ones each get an IMGTXT
        // article, while 2001's title comes from the seeds.
        server.add("xbl_article_favorites", obj("{'id':'2001','userId':11}"));
        for (int i = 0; i < 16; i++) {
            server.add("xbl_articles", obj("{'id':" + (3000 + i) + ",'title':'收藏" + i + "','type':'IMGTXT'}"));
            server.add("xbl_article_favorites", obj("{'id':'" + (3000 + i) + "','userId':11}"));
        }
        server.add("xbl_music_favorites", obj("{'id':'7','userId':11}"));
        ActMyFavorite fav = menu(R.id.left_menu_btn2, ActMyFavorite.class);
        PullToRefreshListView pull = fav.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rowTexts(list).contains("高原铁路新段通车"));
        // The first page holds 15 of the 17 items while the tab label already shows the total of
        // 17; pulling up loads the remaining 2.
        assertEquals(15, items(list));
        assertTrue(((TextView) fav.findViewById(R.id.tv_tab1)).getText().toString().contains("17"));
        fav.onPullUpToRefresh(pull);
        waitFor(() -> items(list) == 17);

        // 收藏3 is article 3003. A long press and the confirmation remove it from the list, leaving
        // 16, and from the server's favourites (17 - 1 = 16).
        longPress(list, row(list, "收藏3"));
        confirmDialog(fav.getString(R.string.favorite_remove));
        waitFor(() -> items(list) == 16);
        assertFalse(rowTexts(list).contains("收藏3"));
        assertEquals(16, server.collection("xbl_article_favorites").size());

        // Music favourite 7 is pointed at a URL that ShadowMediaPlayer knows, with a 60000 ms
        // duration and no preparation delay, so AudioPlayer can start playing it.
        String song = server.base() + "/xbl/files/song7.amr";
        server.collection("xbl_music").get(0).put("url", song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // tv_tab2 switches the same list to the music favourites.
        fav.findViewById(R.id.tv_tab2).performClick();
        waitFor(() -> rowTexts(list).contains("雪域之歌"));
        list.getAdapter().getView(row(list, "雪域之歌"), null, list).findViewById(R.id.iv_play).performClick();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void messagesOpenTheirDetailWithTextImagePhoneAndLinkParts() throws Exception {
        // left_menu_btn3 opens the message list; clicking the welcome row opens its detail.
        ActMyMessage messages = menu(R.id.left_menu_btn3, ActMyMessage.class);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> rowTexts(list).contains("欢迎使用"));
        list.getAdapter().getView(row(list, "欢迎使用"), null, list).performClick();
        MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
        android.view.ViewGroup body = detail.findViewById(R.id.layoutDetail);
        // The detail body has one child view per message part, in order: text, image, phone number
        // and link.
        assertEquals(4, body.getChildCount());
        assertEquals("欢迎加入。", ((TextView) body.getChildAt(0)).getText().toString());
        assertTrue(body.getChildAt(1) instanceof android.widget.ImageView);
        // The phone part starts ACTION_CALL with a tel: URI.
        body.getChildAt(2).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08910000000", call.getDataString());
        // The link part opens ActWebView with the link in its URL extra.
        body.getChildAt(3).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/xbl/share/1", web.getStringExtra("URL"));
    }

    @Test
    public void offlineDownloadStoresArticlesReadsOneDeletesOneAndClearsAll() throws Exception {
        // Two articles to download; only the first has a source.
        data("xbl_articles", "{'id':1,'title':'离线一','type':'IMGTXT','content':'<p>正文一</p>','source':'本台'}",
                "{'id':2,'title':'离线二','type':'IMGTXT','content':'<p>正文二</p>'}");
        ActOfflineDownload offline = menu(R.id.left_menu_btn4, ActOfflineDownload.class);
        ListView list = ((PullToRefreshListView) offline.findViewById(R.id.listView)).getRefreshableView();
        // tv_tab1 starts the download; the list then shows the stored articles and a success toast
        // appears.
        offline.findViewById(R.id.tv_tab1).performClick();
        waitFor(() -> rowTexts(list).contains("离线二"));
        assertEquals(offline.getString(R.string.user_offline_suc), toast());

        // a new start shows the stored articles without the network
        server.stop();
        ActOfflineDownload again = Robolectric.buildActivity(ActOfflineDownload.class).setup().get();
        ListView stored = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(rowTexts(stored).contains("离线一"));
        int first = row(stored, "离线一");
        // Clicking a stored row opens NewsDetailActivity with the stored title.
        stored.performItemClick(null, first, 0);
        NewsDetailActivity detail = follow(again, NewsDetailActivity.class);
        assertEquals("离线一", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // A long press deletes one stored article after the favorite_remove confirmation.
        longPress(stored, first);
        confirmDialog(again.getString(R.string.favorite_remove));
        assertFalse(rowTexts(stored).contains("离线一"));
        // tv_tab2 clears all stored articles after the same confirmation, and the result label
        // then shows 0.
        again.findViewById(R.id.tv_tab2).performClick();
        confirmDialog(again.getString(R.string.favorite_remove));
        assertEquals(0, countItems(stored.getAdapter()));
        assertTrue(((TextView) again.findViewById(R.id.tv_search_results)).getText().toString().contains("0"));
        // A third start shows no articles, so the deletions were stored and not just removed from
        // the adapter.
        ActOfflineDownload third = Robolectric.buildActivity(ActOfflineDownload.class).setup().get();
        assertEquals(0, countItems(((PullToRefreshListView) third.findViewById(R.id.listView)).getRefreshableView().getAdapter()));
        // The server was stopped above; a new one seeded from the xbl seeds goes back into the
        // inherited field.
        server = restart();
    }

    /**
     * Counts only positions whose adapter item is non-null, so rows without an item do not add to
     * the total.
     */
    static int items(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += list.getAdapter().getItem(i) != null ? 1 : 0;
        }
        return n;
    }

    /**
     * Counts only ArticleDetailsBean items; any other adapter entries are left out.
     */
    private static int countItems(Adapter a) {
        int n = 0;
        for (int i = 0; i < a.getCount(); i++) {
            n += a.getItem(i) instanceof ArticleDetailsBean ? 1 : 0;
        }
        return n;
    }

    private stubserver.StubServer restart() throws Exception {
        return stubserver.StubServer.start(stubserver.StubServer.seedsOf("xbl"));
    }
}
