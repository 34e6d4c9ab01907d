/*
 * Covers how a visitor finds shows, on the music module page and on the detail screen. Each test
 * seeds venues, shows, categories or comments on the StubServer, opens the module fragment or a
 * screen, and polls with waitFor until the asynchronous loads render the expected texts. The tab
 * buttons 推荐, 时间 and 分类 swap the page's list, and the calendar marks show days by text colour.
 * Filters and search narrow the list. The detail screen leads on to the seat image, the comments
 * and the venue map.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenbefen.android.factory.views.MyCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Finding shows: the calendar, the filters, the search, a show's detail and its venue. */
@RunWith(RobolectricTestRunner.class)
public class MusicBrowseTest extends MusicTestBase {

    @Test
    public void calendarMarksShowDaysAndListsAPickedDay() {
        Calendar now = Calendar.getInstance();
        // A second day of the current month that differs from today: the 2nd when today is the
        // 1st, otherwise the 1st.
        int other = now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        addVenue();
        addShow("101", "今日音乐会", 0, "");
        // The day offset lands this show on that day; for example, today the 15th gives other 1
        // and an offset of -14, so the show lies in the past.
        addShow("102", "月初话剧", other - now.get(Calendar.DAY_OF_MONTH), "");
        Activity home = showModule();
        click(home, "时间");
        // The calendar only exists once the tab switch has loaded, so the test polls for a
        // MyCalendar in the view tree before casting it.
        waitFor("the calendar", () -> find(home.getWindow().getDecorView(), v -> v instanceof MyCalendar) != null);
        MyCalendar calendar = (MyCalendar) find(home.getWindow().getDecorView(), v -> v instanceof MyCalendar);
        // Days with a show are drawn in #cc2a1e; waiting on the other day's colour waits for the
        // month's shows to be applied to the calendar.
        waitFor("the marked days", () -> day(calendar, other).getCurrentTextColor() == Color.parseColor("#cc2a1e"));
        assertEquals(Color.parseColor("#cc2a1e"), day(calendar, now.get(Calendar.DAY_OF_MONTH)).getCurrentTextColor());
        // With no day picked, the list under the calendar holds today's show.
        waitFor("today's shows", () -> shows(home, "今日音乐会"));

        ((View) day(calendar, other).getParent()).performClick();
        waitFor("the picked day's shows", () -> shows(home, "月初话剧") && !shows(home, "今日音乐会"));
    }

    /** The cell of this month's day n on the calendar's shown page. */
    private static TextView day(MyCalendar calendar, int n) {
        return (TextView) find(calendar.getCurrentView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals(String.valueOf(n))
                && ((TextView) v).getCurrentTextColor() != Color.parseColor("#dedede"));
    }

    @Test
    public void recommendAndCategoryShowTheirShowsWhenComeBackTo() {
        // Column 11 is the column_id addShow gives every show, so the recommend tab lists the
        // seeded show.
        add("music_columns", "{\"column_id\":\"11\",\"title\":\"音乐会\"}");
        addVenue();
        addShow("101", "新年音乐会", 0, "");
        Activity home = showModule();
        waitFor("the recommended shows", () -> shows(home, "新年音乐会"));
        click(home, "分类");
        waitFor("the category's shows", () -> shows(home, "全部分类") && shows(home, "新年音乐会"));

        // Going to the calendar and back to 推荐 and to 分类 must hide the calendar (月活动 gone) and
        // bring the earlier list back each time.
        click(home, "时间");
        waitFor("the calendar", () -> shows(home, "月活动"));
        click(home, "推荐");
        waitFor("the recommended shows again", () -> !shows(home, "月活动") && shows(home, "新年音乐会"));
        click(home, "时间");
        waitFor("the calendar again", () -> shows(home, "月活动"));
        click(home, "分类");
        waitFor("the category's shows again", () -> !shows(home, "月活动") && shows(home, "新年音乐会"));
    }

    @Test
    public void filtersReloadTheList() {
        add("music_sorts", "{\"id\":\"1\",\"name\":\"演唱会\"}");
        add("music_sorts", "{\"id\":\"2\",\"name\":\"古典\"}");
        addVenue();
        addShow("101", "今日演唱会", 0, "");
        // This sort_id follows the default "1" in the same JSON object, and the test relies on it
        // taking effect, putting the show in category 2.
        addShow("102", "古典之夜", 5, "\"sort_id\":\"2\"");
        Activity home = showModule();
        click(home, "分类");
        // 分类 starts on all categories, so both shows are listed.
        waitFor("every category's shows", () -> shows(home, "今日演唱会") && shows(home, "古典之夜"));

        click(home, "全部分类");
        waitFor("the categories", () -> shows(home, "古典"));
        click(home, "古典");
        waitFor("one category's shows", () -> shows(home, "古典之夜") && !shows(home, "今日演唱会"));

        click(home, "全部时间");
        waitFor("the times", () -> shows(home, "七天内"));
        // The time filter 今天 keeps the show starting now and drops the one five days ahead.
        click(home, "今天");
        waitFor("today's shows", () -> shows(home, "今日演唱会") && !shows(home, "古典之夜"));
    }

    @Test
    public void aCategoryWithoutShowsOffersRetry() {
        add("music_sorts", "{\"id\":\"1\",\"name\":\"演唱会\"}");
        add("music_sorts", "{\"id\":\"2\",\"name\":\"古典\"}");
        addVenue();
        addShow("101", "今日演唱会", 0, "");
        Activity home = showModule();
        click(home, "分类");
        waitFor("the category's shows", () -> shows(home, "今日演唱会"));
        // While the list has shows, the retry text is absent.
        assertFalse(shows(home, "加载失败，点击重试"));
        click(home, "全部分类");
        waitFor("the categories", () -> shows(home, "古典"));
        click(home, "古典");
        // An empty category shows the same retry text that a failed load shows.
        waitFor("the retry view", () -> shows(home, "加载失败，点击重试"));
    }

    @Test
    public void searchListsMatchingShows() {
        addVenue();
        addShow("101", "新年音乐会", 3, "");
        addShow("102", "话剧雷雨", 4, "");
        Activity search = launch(MusicSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.search_input)).setText("音乐");
        click(search, "搜索");
        // Only the title containing "音乐" matches; the other show must stay off the result list.
        waitFor("the matching show", () -> shows(search, "新年音乐会"));
        assertFalse(shows(search, "话剧雷雨"));
    }

    @Test
    public void detailShowsInfoCommentsAndTheVenueMarker() {
        addVenue();
        // tel and seat are added on top of the defaults so the detail can show the phone and offer
        // the seat map.
        addShow("101", "新年音乐会", 3, "\"tel\":\"02112345678\",\"seat\":\"seat101.png\"");
        add("music_comments", "{\"cid\":\"101\",\"app_uniqueid\":\"ticket\",\"mod_uniqueid\":\"ticket\","
                + "\"content\":\"儿童可以入场吗\",\"username\":\"小王\",\"last_reply\":{\"content\":\"可以\",\"pub_time\":\"1765340400\"}}");
        Activity detail = launch(MusicDetailActivity.class, extras("id", "101"));
        // "¥100" comes from the price_notes "100" that addShow writes.
        waitFor("the show", () -> shows(detail, "新年音乐会") && shows(detail, "城市音乐厅") && shows(detail, "¥100"));
        assertTrue(shows(detail, "立即购买") && shows(detail, "02112345678"));
        click(detail, "查看座位图");
        Activity seat = follow(detail);
        // The seat map opens ImageViewerActivity with a url ending in the seat file name.
        assertTrue(seat instanceof ImageViewerActivity && seat.getIntent().getStringExtra("url").endsWith("/seat101.png"));

        click(detail, "客服咨询");
        // The seeded comment's last_reply shows as the answer under the question.
        waitFor("the comments", () -> shows(detail, "儿童可以入场吗") && shows(detail, "小王") && shows(detail, "可以"));

        // Back on 基本信息, the venue address is shown and can be clicked to open the venue screen.
        click(detail, "基本信息");
        click(detail, "中山路18号");
        Activity venue = follow(detail);
        waitFor("the venue", () -> shows(venue, "地址:中山路18号") && shows(venue, "音乐厅介绍"));
        MapView map = (MapView) venue.findViewById(R.id.music_venues_map);
        Marker marker = map.getMap().getMarkers().get(0);
        // The venue's baidu coordinates from addVenue become the first marker's position; a
        // tolerance of 1e-9 means they must arrive unchanged.
        assertEquals(31.23, marker.getPosition().latitude, 1e-9);
        assertEquals(121.47, marker.getPosition().longitude, 1e-9);
        // After clicking the map's first child, exactly one shown text inside the map must carry
        // the venue's name.
        map.getChildAt(0).performClick();
        assertTrue(texts(map, "城市音乐厅").size() == 1);
    }

    @Test
    public void aMissingShowOffersRetry() {
        // No show 404 exists yet, so the load fails and the retry view appears.
        Activity detail = launch(MusicDetailActivity.class, extras("id", "404"));
        waitFor("the retry view", () -> shows(detail, "加载失败，点击重试"));
        // Seeding after the failure means only the retry can find the show.
        addVenue();
        addShow("404", "补上的演出", 3, "");
        // the screen's own retry, over the pages (the introduction page shows its own too)
        List<TextView> retries = texts(detail.getWindow().getDecorView(), "加载失败，点击重试");
        ((View) retries.get(retries.size() - 1).getParent()).performClick();
        waitFor("the show", () -> shows(detail, "补上的演出"));
    }
}
