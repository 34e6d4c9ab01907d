/*
 * Checks the music module as MainActivity shows it and, separately, parts of its pages. An
 * app_head record registers module "music/ModMusicStyle1", so the home opens on the music page;
 * the test then walks 时间, 分类 and 我的 and checks which shows each one lists. Further tests check the
 * signed-in 我的 page's entries, and check that MusicDataList loads its first tab again when given a
 * new tab list.
 */
package com.zenbefen.android.factory;

import android.app.Activity;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.viewstyle.MusicDataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music module as a column of the home module: its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MusicHomeTest extends MusicTestBase {

    @Test
    public void fourTabsShowTheirScreens() {
        add("app_head", "{\"id\":\"1\",\"module_id\":\"music/ModMusicStyle1\",\"name\":\"演出\",\"outlink\":\"\"}");
        add("music_columns", "{\"column_id\":\"11\",\"title\":\"音乐会\"}");
        add("music_columns", "{\"column_id\":\"12\",\"title\":\"话剧\"}");
        add("music_sorts", "{\"id\":\"1\",\"name\":\"演唱会\"}");
        addVenue();
        addShow("101", "新年音乐会", 0, "");
        // Column 12 and a start three days ahead keep this show off the first column's list and
        // off today's calendar list; only 分类 shows it.
        addShow("102", "雷雨", 3, "\"column_id\":\"12\"");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // "话剧", the second column's title, appears as a column tab beside the first column's
        // shows.
        waitFor("the first column's shows", () -> shows(home, "新年音乐会") && shows(home, "话剧"));
        assertFalse(shows(home, "雷雨"));

        click(home, "时间");
        waitFor("today's shows under the calendar", () -> shows(home, "月活动") && shows(home, "新年音乐会"));
        assertFalse(shows(home, "雷雨"));

        click(home, "分类");
        waitFor("all categories", () -> shows(home, "全部分类") && shows(home, "雷雨") && shows(home, "新年音乐会"));

        click(home, "我的");
        // Signed out, 我的 offers a login prompt instead of member data.
        waitFor("the login prompt", () -> shows(home, "登录后可查看"));
        assertTrue(shows(home, "登录"));
    }

    @Test
    public void signInOnMyShowsTheMemberAndEntries() {
        Activity home = signIn();
        // After sign-in, the member's account details from the server appear on 我的.
        assertTrue(shows(home, "fan@example.com") && shows(home, "13900139000"));
        assertFalse(shows(home, "登录后可查看"));
        String[][] entries = {{"订单", "MusicMyOrderActivity"}, {"收货地址", "MusicMyAddressActivity"},
                {"我喜欢", "MusicMyFavorActivity"}, {"我关注的", "MusicMyStarsActivity"}};
        for (String[] entry : entries) {
            click(home, entry[0]);
            // Each entry starts its screen; the comparison uses the class name with everything up
            // to the last dot stripped.
            assertEquals(entry[1], shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }

    @Test
    public void tabsSetAgainLoadTheNewFirstTab() {
        // A bare Activity hosts MusicDataList directly, without the module around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MusicDataList tabs = new MusicDataList(host, R.layout.default_tag_pager_layout, new HashMap<String, String>(), null, "music");
        List<String> loads = new ArrayList<>();
        // The listener records the tab title of each load, so the order of loads can be checked.
        tabs.setDataLoadListener((list, isRefresh) -> loads.add(list.getTab().getTitle()));
        tabs.setTabs(new ArrayList<>(Arrays.asList(new TabData("音乐会", "11"))));
        // show(false) loads the only tab, recording 音乐会.
        tabs.show(false);
        // Replacing the tabs loads the new first tab at once, recording 话剧, which gives [音乐会, 话剧].
        tabs.setTabs(new ArrayList<>(Arrays.asList(new TabData("话剧", "12"), new TabData("音乐会", "11"))));
        assertEquals("[音乐会, 话剧]", loads.toString());
    }
}
