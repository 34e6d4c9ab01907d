/*
 * Tests EverydayRecommendActivity through the XblTestSupport helpers against stub collections.
 * Setup seeds two issues: the current one with a quote, a music track and two articles of styles 1
 * and 3, and an older one with only a quote. It also seeds a song file that the track's URL points
 * to. Each test opens the activity and waits until the current quote shows. It then pages through
 * issues, favourites and unfavourites the track, plays it, or opens article rows.
 */
package com.dravodor.xbl.ui;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramezo.sdk.algo.MD5Tool;
import com.bramezo.sdk.util.MDMUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.act.ActImageNews;
import com.dravodor.xbl.ui.act.ActLogin;
import com.dravodor.xbl.ui.act.EverydayRecommendActivity;
import com.dravodor.xbl.ui.act.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EverydayRecommendActivity's jobs. */
@RunWith(RobolectricTestRunner.class)
public class XblEverydayTest extends XblTestSupport {

    @Before
    public void issues() {
        // Body served for the track, so playing it has a file to fetch.
        data("files", "{'name':'song.amr','content':'AMR-BYTES'}");
        data("xbl_sidea",
                "{'quote':'今日一言','music':{'id':7,'song':'歌','url':'" + "x'},"
                        + "'articles':[{'id':1,'title':'图文','style':1},{'id':2,'title':'图集','style':3}]}",
                "{'quote':'昨日一言','articles':[]}");
        // The track URL is set after seeding because it must include the stub's base address,
        // known only at run time.
        server.collection("xbl_sidea").get(0).getJSONObject("music").put("url", server.base() + "/xbl/files/song.amr");
    }

    private EverydayRecommendActivity open() throws Exception {
        EverydayRecommendActivity a = Robolectric.buildActivity(EverydayRecommendActivity.class).setup().get();
        // Returns only once the current issue's quote is on screen, so the first load has
        // finished.
        waitFor(() -> "今日一言".equals(text(a, R.id.tv_mood)));
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(android.app.Activity a, int id) {
        // Compares icons by the drawable resource the ImageView was created from, which is how the
        // favourite and play states are told apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void olderAndNewerIssuesPageWithinTheCount() throws Exception {
        EverydayRecommendActivity a = open();
        a.findViewById(R.id.btn_next_issue).performClick();
        // The current issue is the newest, so next answers at once with the no-more toast.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_on_issue).performClick();
        waitFor(() -> "昨日一言".equals(text(a, R.id.tv_mood)));
        // Resets toasts so the next check cannot match the earlier one.
        ShadowToast.reset();
        a.findViewById(R.id.btn_on_issue).performClick();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_next_issue).performClick();
        waitFor(() -> "今日一言".equals(text(a, R.id.tv_mood)));
    }

    @Test
    public void favouritingTheMusicNeedsLoginThenReachesTheServer() throws Exception {
        EverydayRecommendActivity out = open();
        out.findViewById(R.id.iv_shoucang).performClick();
        // Logged out, the favourite button shows the login prompt instead of posting; its right
        // button leads to ActLogin.
        assertEquals("您还没有登录，是否现在登录？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_right).performClick();
        follow(out, ActLogin.class);

        login();
        EverydayRecommendActivity a = open();
        a.findViewById(R.id.iv_shoucang).performClick();
        // Once logged in, one favourite lands on the server and the icon switches to its filled
        // form.
        waitFor(() -> server.collection("xbl_music_favorites").size() == 1);
        waitFor(() -> icon(a, R.id.iv_shoucang) == R.drawable.a_shoucang_a);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_shoucang).performClick();
        waitFor(() -> server.collection("xbl_music_favorites").isEmpty() && icon(a, R.id.iv_shoucang) == R.drawable.a_shoucang);
        // Unfavouriting posts with the track's id 7 in the path.
        assertTrue(server.log().toString().contains("POST /xbl/music/unfavorite/7"));
    }

    @Test
    public void aFailedRequestShowsTheServersMessage() throws Exception {
        login();
        // A favourite already on the server makes the activity open showing the filled icon.
        data("xbl_music_favorites", "{'id':7,'userId':9}");
        EverydayRecommendActivity a = open();
        waitFor(() -> icon(a, R.id.iv_shoucang) == R.drawable.a_shoucang_a);
        server.collection("xbl_music_favorites").clear(); // unfavourited elsewhere meanwhile
        a.findViewById(R.id.iv_shoucang).performClick();
        // The toast shows the server's error text word for word.
        waitFor(() -> "not found: xbl_music_favorites id=7".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request the icon keeps its favourited state.
        assertEquals(R.drawable.a_shoucang_a, icon(a, R.id.iv_shoucang));
    }

    @Test
    public void playingTheMusicCachesTheTrackAndPlayPauses() throws Exception {
        // Storage must be mounted for the track to be cached.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        EverydayRecommendActivity a = open();
        a.findViewById(R.id.iv_play).performClick();
        // Tapping play switches the icon to pause straight away, without waiting for the file.
        assertEquals(R.drawable.a_zanting, icon(a, R.id.iv_play));
        // The cache name is the MD5 of the track URL plus ".amr" in the "vioce" folder.
        File cached = new File(MDMUtils.getFolderDir("vioce") + MD5Tool.getMD5(server.base() + "/xbl/files/song.amr") + ".amr");
        waitFor(cached::exists);
        a.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.a_bofang, icon(a, R.id.iv_play));
    }

    @Test
    public void aPlainArticleRowShowsItsPublishTime() throws Exception {
        data("xbl_sidea", "{'quote':'今日一言','articles':[{'id':1,'title':'图文','style':1,'publishTime':'2026-12-17 08:00:00'}]}");
        EverydayRecommendActivity a = open();
        ListView list = a.findViewById(R.id.listView);
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("2026-12-17 08:00:00"));
    }

    @Test
    public void anArticleRowOpensTheDetailItsStyleNames() throws Exception {
        EverydayRecommendActivity a = open();
        ListView list = a.findViewById(R.id.listView);
        // Row views are built from the adapter and clicked; style 1 leads to NewsDetailActivity
        // and style 3 to ActImageNews.
        list.getAdapter().getView(0, null, list).performClick();
        NewsDetailActivity detail = follow(a, NewsDetailActivity.class);
        assertEquals("图文", text(detail, R.id.tv_title));
        assertEquals("每日推荐", text(detail, R.id.tv_center_title));
        list.getAdapter().getView(1, null, list).performClick();
        follow(a, ActImageNews.class);
    }
}
