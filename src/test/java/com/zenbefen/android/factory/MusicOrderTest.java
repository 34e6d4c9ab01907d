/*
 * Drives ticket buying from a show's detail to a finished order, checking both the screens and the
 * StubServer's collections. orderForm seeds a show with one performance and one ticket kind,
 * raises the quantity to two, and presses 确认下单 on either side of the sign-in. pickUpForm continues
 * on the confirmation screen with pick-up details. Each submit here is answered by the toast
 * "支付失败", after which the order detail opens. The ticket stock, the stored order fields and the
 * paged order list are then checked against server records.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.member.MemberManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying tickets: performance and quantity, confirmation by pick-up or express, my orders. */
@RunWith(RobolectricTestRunner.class)
public class MusicOrderTest extends MusicTestBase {

    /** A show five days ahead with one performance and tickets of 180 (10 left); opens its order form. */
    private Activity orderForm() {
        addVenue();
        addShow("101", "新年音乐会", 5, "\"ticket_address\":\"音乐厅售票处\"");
        // The performance's showtime copies the start_time stored for the seeded show, so the
        // performance and the show share one moment.
        add("music_performs", "{\"id\":\"201\",\"show_id\":\"101\",\"show_time\":\"周六 19:30\",\"showtime\":\""
                + server.collection("music_shows").get(0).getString("start_time") + "\"}");
        add("music_tickets", "{\"id\":\"301\",\"perform_id\":\"201\",\"price\":\"180\",\"price_notes\":\"B区\",\"goods_total_left\":\"10\"}");
        Activity detail = launch(MusicDetailActivity.class, extras("id", "101"));
        waitFor("the show", () -> shows(detail, "新年音乐会"));
        click(detail, "立即购买");
        Activity order = follow(detail);
        waitFor("the performance and price", () -> shows(order, "周六 19:30") && shows(order, "180.00元"));
        // The + button raises the quantity from 1 to 2, so the total becomes 2 × 180 = 360.00.
        order.findViewById(R.id.music_order_add_btn).performClick();
        assertTrue(shows(order, "360.00元"));
        // The first press finds no signed-in member; once MemberManager reports one, the second
        // press opens the confirmation screen that follow() returns.
        click(order, "确认下单");
        waitFor("the stand-in's sign-in", MemberManager::isUserLogin);
        click(order, "确认下单");
        return follow(order);
    }

    /** The confirmation of a fresh order, submitted for pick-up by 张三 with the given phone number. */
    private Activity pickUpForm(String tel) {
        Activity confirm = orderForm();
        // The freshly signed-in member has no consignee, hence the prompt.
        waitFor("the confirmation", () -> shows(confirm, "新年音乐会") && shows(confirm, "您还没有添加收货人信息"));
        click(confirm, "自取");
        ((EditText) confirm.findViewById(R.id.music_order_confirm_visit_name_input)).setText("张三");
        ((EditText) confirm.findViewById(R.id.music_order_confirm_visit_tel_input)).setText(tel);
        click(confirm, "提交订单");
        return confirm;
    }

    @Test
    public void pickUpOrderIsListedShownAndCancelled() {
        // Seven digits fail the phone check before any request, so no order is stored.
        Activity confirm = pickUpForm("1234567");
        assertEquals("您填写的手机号码格式错误", toast());
        assertTrue(server.collection("music_orders").isEmpty());

        ((EditText) confirm.findViewById(R.id.music_order_confirm_visit_tel_input)).setText("13800138000");
        click(confirm, "提交订单");
        waitFor("the payment's answer", () -> "支付失败".equals(toast()));
        Activity detail = follow(confirm);
        // Name and phone are joined by two spaces on the detail.
        waitFor("the order", () -> shows(detail, "待付款") && shows(detail, "上门自取") && shows(detail, "张三  13800138000"));
        assertTrue(shows(detail, "360.00元") && shows(detail, "音乐厅售票处"));
        // Two tickets are held by the order: 10 − 2 = 8 left.
        assertEquals("8", server.collection("music_tickets").get(0).getString("goods_total_left"));
        click(detail, "付款");
        // The previous toast already read "支付失败", so the count must pass one before the latest
        // text counts as a new answer.
        waitFor("the payment's answer", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > 1 && "支付失败".equals(toast()));
        assertEquals("21", server.collection("music_orders").get(0).getString("order_status"));

        Activity mine = launch(MusicMyOrderActivity.class, null);
        waitFor("my order", () -> shows(mine, "新年音乐会") && shows(mine, "¥360.00"));
        click(mine, "取消");
        // Cancelling needs the dialog's confirm; afterwards 付款 is gone and the two tickets return
        // to stock, 8 + 2 = 10.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor("the cancelled order", () -> shows(mine, "已取消"));
        assertFalse(shows(mine, "付款"));
        assertEquals("10", server.collection("music_tickets").get(0).getString("goods_total_left"));
    }

    @Test
    public void pickUpOrderWithA17Number() {
        pickUpForm("17712345678");
        waitFor("the payment's answer", () -> "支付失败".equals(toast()));
        // A number starting with 17 passes the check and is stored unchanged in the order's
        // telphone field.
        assertEquals("17712345678", server.collection("music_orders").get(0).getString("telphone"));
    }

    @Test
    public void anOrderTheServerRefusesShowsTheFailureView() {
        signIn();
        // No order 99 exists on the server, so the detail shows the failure view and offers no
        // payment.
        Activity detail = launch(MusicOrderDetailActivity.class, extras("id", "99"));
        waitFor("the failure view", () -> shows(detail, "加载失败，点击重试"));
        assertFalse(shows(detail, "付款"));
    }

    @Test
    public void expressOrderToANewAddress() {
        // The region chain 1 → 11 → 111 feeds the three pickers on the add screen.
        add("music_regions", "{\"id\":\"1\",\"parent_id\":\"0\",\"name\":\"上海市\"}");
        add("music_regions", "{\"id\":\"11\",\"parent_id\":\"1\",\"name\":\"市辖区\"}");
        add("music_regions", "{\"id\":\"111\",\"parent_id\":\"11\",\"name\":\"黄浦区\"}");
        Activity confirm = orderForm();
        waitFor("no address yet", () -> shows(confirm, "您还没有添加收货人信息"));
        // Tapping the express block opens the address list, whose result comes back through
        // returnResult.
        confirm.findViewById(R.id.music_order_confirm_express_layout).performClick();
        Activity addresses = follow(confirm);
        click(addresses, "+ 添加收货地址");
        Activity add = follow(addresses);
        ((EditText) add.findViewById(R.id.name_input)).setText("李四");
        ((EditText) add.findViewById(R.id.tel_input)).setText("13900139000");
        ((EditText) add.findViewById(R.id.address_input)).setText("南京东路1号");
        // Province, city and district are picked in that order, each list depending on the choice
        // before it.
        add.findViewById(R.id.provinces_input).performClick();
        pickFromDialog("上海市");
        add.findViewById(R.id.city_input).performClick();
        pickFromDialog("市辖区");
        add.findViewById(R.id.district_input).performClick();
        pickFromDialog("黄浦区");
        click(add, "保存");
        waitFor("the saved address", () -> add.isFinishing());

        comeBack(addresses);
        waitFor("the new address", () -> shows(addresses, "上海市市辖区黄浦区南京东路1号"));
        click(addresses, "李四, 13900139000");
        // Picking the row finishes the list with a result, and returnResult hands it to the
        // confirmation screen.
        returnResult(addresses, confirm);
        // The freight of 10.00 is added to the tickets: 360.00 + 10.00 = 370.00.
        assertTrue(shows(confirm, "应付款:360.00元+10.00元(运费) = 370.00元"));
        click(confirm, "提交订单");
        waitFor("the payment's answer", () -> "支付失败".equals(toast()));
        Activity detail = follow(confirm);
        waitFor("the order", () -> shows(detail, "快递") && shows(detail, "李四  13900139000"));
        assertTrue(shows(detail, "上海市市辖区黄浦区南京东路1号") && shows(detail, "370.00元"));
    }

    @Test
    public void myOrdersPageByFive() {
        signIn();
        addVenue();
        addShow("101", "新年音乐会", 5, "");
        // Six orders for member 9 with values 100 to 600, one ticket each.
        for (int i = 1; i <= 6; i++) {
            add("music_orders", "{\"order_id\":\"MO" + i + "\",\"order_status\":\"21\",\"order_value\":\"" + i + "00\","
                    + "\"order_quantity\":\"1\",\"show_id\":\"101\",\"member_id\":\"9\"}");
        }
        Activity mine = launch(MusicMyOrderActivity.class, null);
        waitFor("the first page", () -> shows(mine, "¥600.00"));
        com.zenbefen.android.factory.views.xlistview.XListView list = mine.findViewById(R.id.list_view);
        // Only order rows are counted: header and footer views are subtracted from the adapter's
        // count.
        waitFor("five orders", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
        // The first request asks for five orders.
        assertTrue(server.log().toString().contains("OrderShow?access_token=member-token-9&count=5"));
        // The footer is built from the adapter to reach its "查看更多" text, whose parent takes the
        // click.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        View more = (View) find(footer, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("查看更多")).getParent();
        more.performClick();
        waitFor("the last order", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6);
        // The second request skips the five already shown, bringing in the sixth.
        assertTrue(server.log().toString().contains("OrderShow?access_token=member-token-9&count=5&offset=5"));
        // With every order loaded, the "more" view is hidden.
        assertEquals(View.GONE, more.getVisibility());
    }
}
