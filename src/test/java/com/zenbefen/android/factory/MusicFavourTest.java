/*
 * Follows one show and one star through favouring, following and the two "my" lists. Favouring
 * toggles through the detail's action-bar menu item 2, each press answered by a toast. The
 * favourites list is launched anew after each press to see the current state. The star page,
 * reached from the detail, follows the star, and the followed-stars list counts the star's
 * upcoming shows and opens the star by id.
 */
package com.zenbefen.android.factory;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Favourite shows and followed stars, kept on the device, and their lists. */
@RunWith(RobolectricTestRunner.class)
public class MusicFavourTest extends MusicTestBase {

    @Test
    public void favouriteAShowAndFollowAStar() {
        addVenue();
        add("music_stars", "{\"id\":\"7\",\"name\":\"林晓\",\"logo\":\"star7.png\"}");
        // star_ids "7" links the show to the star, which is why the detail shows "1个行程" and a
        // clickable star name.
        addShow("101", "林晓演唱会", 3, "\"star_ids\":\"7\"");
        Activity detail = launch(MusicDetailActivity.class, extras("id", "101"));
        waitFor("the show", () -> shows(detail, "林晓演唱会") && shows(detail, "1个行程"));

        clickMenu(detail, 2);
        assertEquals("收藏成功", toast());
        Activity favourites = launch(MusicMyFavorActivity.class, null);
        waitFor("the favourite", () -> shows(favourites, "林晓演唱会"));

        // A second press of the same menu item undoes the favourite.
        clickMenu(detail, 2);
        assertEquals("取消收藏成功", toast());
        Activity none = launch(MusicMyFavorActivity.class, null);
        waitFor("no favourites", () -> shows(none, "暂无数据"));
        assertFalse(shows(none, "林晓演唱会"));

        click(detail, "林晓");
        Activity star = follow(detail);
        waitFor("the star's shows", () -> shows(star, "林晓演唱会") && shows(star, "林晓"));
        star.findViewById(R.id.header_favor_img).performClick();
        assertEquals("收藏成功", toast());

        Activity stars = launch(MusicMyStarsActivity.class, null);
        // "即将有1场演出" counts the one seeded show still ahead of today.
        waitFor("the followed star", () -> shows(stars, "林晓") && shows(stars, "即将有1场演出"));
        click(stars, "林晓");
        // Clicking the star starts its screen with the star's id as the "id" extra.
        assertEquals("7", org.robolectric.Shadows.shadowOf(stars).getNextStartedActivity().getStringExtra("id"));
    }
}
