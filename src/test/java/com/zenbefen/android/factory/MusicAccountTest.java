/*
 * Exercises the member's address book and show comments through real screens; each test seeds
 * StubServer collections first, then drives activities with the MusicTestBase helpers. The address
 * test goes list, edit, save, back to the list, then long-press delete. It checks both what the
 * screens show and what the server's music_consignees collection holds afterwards. The comment
 * test sends once while signed out and expects a refusal. It then waits for a signed-in member,
 * sends again, and reopens the show to find the new comment beside the seeded one.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zenbefen.android.factory.member.MemberManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The member's addresses and comments on a show. */
@RunWith(RobolectricTestRunner.class)
public class MusicAccountTest extends MusicTestBase {

    @Test
    public void editAndDeleteAnAddress() {
        signIn();
        // The three regions chain by parent_id (1 → 11 → 111), and the consignee's province, city
        // and area hold those ids, which is how the list can print the joined address
        // "浙江省杭州市西湖区文三路2号".
        add("music_regions", "{\"id\":\"1\",\"parent_id\":\"0\",\"name\":\"浙江省\"}");
        add("music_regions", "{\"id\":\"11\",\"parent_id\":\"1\",\"name\":\"杭州市\"}");
        add("music_regions", "{\"id\":\"111\",\"parent_id\":\"11\",\"name\":\"西湖区\"}");
        add("music_consignees", "{\"id\":\"5\",\"consignee_name\":\"王五\",\"telephone\":\"13700137000\",\"province\":\"1\","
                + "\"city\":\"11\",\"area\":\"111\",\"address\":\"文三路2号\",\"delivery_fee\":\"10.00\",\"member_id\":\"9\"}");
        Activity addresses = launch(MusicMyAddressActivity.class, null);
        waitFor("the address", () -> shows(addresses, "浙江省杭州市西湖区文三路2号"));

        // The row shows name and phone joined by ", ", and click() needs an exact text match, so
        // this string must equal the row's rendering.
        click(addresses, "王五, 13700137000");
        // follow() starts the screen the click launched (the edit screen here) and remembers its
        // intent for returnResult.
        Activity edit = follow(addresses);
        waitFor("the address to edit", () -> ((EditText) edit.findViewById(R.id.address_input)).getText().toString().equals("文三路2号"));
        assertTrue(shows(edit, "西湖区"));
        ((EditText) edit.findViewById(R.id.tel_input)).setText("1370");
        click(edit, "保存");
        assertEquals("电话号码格式不正确", toast());
        ((EditText) edit.findViewById(R.id.tel_input)).setText("13700137000");
        ((EditText) edit.findViewById(R.id.address_input)).setText("文三路8号");
        click(edit, "保存");
        // The screen finishing is the sign that the save request was answered.
        waitFor("the saved address", () -> edit.isFinishing());
        assertEquals("文三路8号", server.collection("music_consignees").get(0).getString("address"));

        // comeBack pauses and resumes the list, which is when the test expects it to show the
        // edited record.
        comeBack(addresses);
        waitFor("the edited address", () -> shows(addresses, "浙江省杭州市西湖区文三路8号"));
        ((android.view.View) texts(addresses.getWindow().getDecorView(), "王五").get(0).getParent().getParent()).performLongClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor("no address", () -> !shows(addresses, "王五"));
        assertTrue(server.collection("music_consignees").isEmpty());
    }

    @Test
    public void anAddressWithARoomNumberIsSaved() {
        // Addresses belong to member 9, so the member must be signed in before the edit screen can
        // load record 5.
        signIn();
        add("music_consignees", "{\"id\":\"5\",\"consignee_name\":\"王五\",\"telephone\":\"13700137000\",\"province\":\"1\","
                + "\"city\":\"11\",\"area\":\"111\",\"address\":\"文三路2号\",\"member_id\":\"9\"}");
        // The edit screen is opened directly with the consignee's id, without going through the
        // list.
        Activity edit = launch(MusicMyAddressAddActivity.class, extras("id", "5"));
        waitFor("the address to edit", () -> ((EditText) edit.findViewById(R.id.address_input)).getText().toString().equals("文三路2号"));
        ((EditText) edit.findViewById(R.id.address_input)).setText("文三路2号#302室");
        click(edit, "保存");
        waitFor("the saved address", () -> edit.isFinishing());
        // The "#" and the room text after it must reach the server unchanged.
        assertEquals("文三路2号#302室", server.collection("music_consignees").get(0).getString("address"));
    }

    @Test
    public void writeACommentAndSeeItInTheShowsComments() {
        addVenue();
        addShow("101", "新年音乐会", 3, "");
        // The seeded comment is tied to show 101 by cid, under app_uniqueid and mod_uniqueid
        // "ticket".
        add("music_comments", "{\"cid\":\"101\",\"app_uniqueid\":\"ticket\",\"mod_uniqueid\":\"ticket\",\"content\":\"几点入场\",\"username\":\"小王\"}");
        Activity detail = launch(MusicDetailActivity.class, extras("id", "101"));
        waitFor("the show", () -> shows(detail, "新年音乐会"));
        // "客服咨询" switches the detail to its comments page, whose "咨询" button opens the composer
        // that follow() picks up.
        click(detail, "客服咨询");
        click(detail, "咨询");
        Activity composer = follow(detail);
        ((EditText) composer.findViewById(R.id.music_comment_edit_input)).setText("有学生票吗");
        click(composer, "发送");
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("需登录后才可评论"));
        assertFalse(composer.isFinishing());

        // The test takes no sign-in step here; it only waits until MemberManager reports a user
        // before sending again.
        waitFor("the stand-in's sign-in", MemberManager::isUserLogin);
        click(composer, "发送");
        waitFor("the comment's answer", () -> composer.isFinishing());
        assertEquals("评论成功", toast());

        Activity again = launch(MusicDetailActivity.class, extras("id", "101"));
        waitFor("the show", () -> shows(again, "新年音乐会"));
        click(again, "客服咨询");
        // The new comment must appear under the signed-in member's name, together with the seeded
        // comment.
        waitFor("the new comment", () -> shows(again, "有学生票吗") && shows(again, "乐迷小张") && shows(again, "几点入场"));
    }
}
