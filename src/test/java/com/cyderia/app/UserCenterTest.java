/*
 * Robolectric tests of the Me tab's screens: coupons, the user's posts and replies, saved
 * addresses and after-sale orders. Each test prepares data by posting JSON to the back end with
 * AppHost.post. It then opens the main screen on the Me tab with me(), taps grid items or panels,
 * and follows each started screen with AppHost.follow. Checks read the text of adapter-built rows
 * and pager pages, and often ask the back end again whether a change was stored. Tests that need a
 * user log in before calling me().
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.forum.ForumInvitationDetail;
import com.cyderia.app.module.usercenter.AddCoupon;
import com.cyderia.app.module.usercenter.Coupon;
import com.cyderia.app.module.usercenter.HistoryAddress;
import com.cyderia.app.module.usercenter.MyPost;
import com.cyderia.app.module.usercenter.Reply;
import com.cyderia.app.module.usercenter.SaleService;
import com.cyderia.app.module.usercenter.SaleServiceProgress;
import com.cyderia.app.pay.PayCustomAddressAdd;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.stubs.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** From the Me tab: coupons, my posts and replies, addresses, after-sale service. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class; each test logs in with its own numbers, so one test's data
        // do not show up in another's lists.
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    /** The main screen on the Me tab, for the user logged in (if any), the community chosen. */
    static MainActivity me() throws Exception {
        AppHost.chooseCommunity();
        // as the start opens it once a community is chosen (GuideActivity)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Passes the community id and name that MsApplication holds after chooseCommunity; the
        // extra key is spelled commuintyId.
        start.putExtra("commuintyId", MsApplication.getCommunityId());
        start.putExtra("communityName", MsApplication.getCommunityName());
        MainActivity main = AppHost.launch(start);
        // The Me tab's grid appears only after the tab is shown, so the method waits for it before
        // returning.
        main.findViewById(R.id.tab_usercenter).performClick();
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.gridview) != null));
        return main;
    }

    /** Taps the Me tab's grid item of that name and gives the screen it opens. */
    static <T extends Activity> T open(MainActivity main, String item) throws Exception {
        GridView grid = main.findViewById(R.id.gridview);
        // The tap goes to the row's item_icon view. The row is built by the grid's adapter rather
        // than taken from the grid.
        row(grid, item).findViewById(R.id.item_icon).performClick();
        return AppHost.follow(main);
    }

    /** The row (made by the list's adapter) that shows that text, or null. */
    static View row(AdapterView<?> list, String text) {
        // The adapter is checked on every pass, so a list with no adapter yet gives null instead
        // of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (String line : AppHost.texts(row)) {
                if (line.contains(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    static boolean lists(Activity screen, int listId, String text) {
        // True when any row of that list shows the text, so it can serve as a runUntil condition.
        return row(screen.findViewById(listId), text) != null;
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text "null", so callers can use equals
        // without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The view of the pager's page at that position (a FragmentPagerAdapter's fragment). */
    static View page(FragmentActivity screen, int position) {
        // findFragmentByTag gives null until the pager has created the page, and this method then
        // throws a NullPointerException.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    static String publish(String token, String subject) throws Exception {
        // The whole reply is returned, so a caller can look for review text such as 未通过审核.
        return AppHost.post("forumpostport/publishPost.jhtml", "ForumPostParam", "{\"loginToken\":\"" + token
                + "\",\"cyId\":301,\"postType\":0,\"terminal\":0,\"postSubject\":\"" + subject + "\",\"postContent\":\"" + subject + "\"}");
    }

    static String reply(String token, int postId, String text) throws Exception {
        // The reply text and ids are spliced into the JSON without escaping.
        return AppHost.post("forumpostport/insertrepypost.jhtml", "PostReplyParam", "{\"loginToken\":\"" + token
                + "\",\"parentId\":0,\"postId\":" + postId + ",\"replyContent\":\"" + text + "\"}");
    }

    /** The id of the user's newest passed post. */
    static int newestPost(String token) throws Exception {
        // Only page 0 is read and row 0 is taken, so this fails when the user has no passed post.
        String passed = AppHost.post("usercentreport/getmypostlist.jhtml", "MyPostParam",
                "{\"loginToken\":\"" + token + "\",\"postStatus\":1,\"pageType\":0}");
        return JsonParser.parseString(passed).getAsJsonObject().getAsJsonObject("info")
                .getAsJsonArray("pageList").get(0).getAsJsonObject().get("postId").getAsInt();
    }

    @Test
    public void couponCollectedMovesToUnusedAndOneIsAddedByNumber() throws Exception {
        String token = AppHost.login("13500000001");
        MainActivity main = me();
        Coupon coupon = open(main, "优惠券");
        // Before collecting, the can-get list offers the car-wash coupon. The other two lists show
        // their empty text, which is read from each list's parent because the empty message sits
        // beside the list.
        assertTrue(AppHost.runUntil(() -> lists(coupon, R.id.usercenter_coupon_canget_lv, "洗车立减5元")));
        assertTrue(AppHost.runUntil(() -> AppHost.texts((View) coupon.findViewById(R.id.usercenter_coupon_unuse_lv).getParent())
                .contains("您没有未使用的优惠券")));
        assertTrue(AppHost.texts((View) coupon.findViewById(R.id.usercenter_coupon_outdate_lv).getParent())
                .contains("您没有已过期的优惠券"));

        row(coupon.findViewById(R.id.usercenter_coupon_canget_lv), "洗车立减5元")
                .findViewById(R.id.usercenter_coupon_item_get).performClick();
        // Success shows 领取成功. The collected coupon leaves the can-get list, while the laundry
        // coupon stays.
        assertTrue(AppHost.runUntil(() -> toast().equals("领取成功")));
        assertTrue(AppHost.runUntil(() -> !lists(coupon, R.id.usercenter_coupon_canget_lv, "洗车立减5元")));
        assertTrue(lists(coupon, R.id.usercenter_coupon_canget_lv, "洗衣满50减10元"));
        // The back end's own list of the user's coupons must now hold the collected one.
        assertTrue(AppHost.post("usercentreport/getcustmercoupon.jhtml", "DiscountCouponParam",
                "{\"loginToken\":\"" + token + "\",\"pageType\":0}").contains("洗车立减5元"));

        coupon.findViewById(R.id.base_activity_title_right_righttv).performClick();
        AddCoupon add = AppHost.follow(coupon);
        EditText number = add.findViewById(R.id.add_coupon_num_et);
        add.findViewById(R.id.add_coupon_bt).performClick();
        // An empty number is refused with only a toast.
        assertEquals("请输入优惠券号码", toast());
        number.setText("2");
        add.findViewById(R.id.add_coupon_bt).performClick();
        // A number for a coupon already held is refused, and the add screen stays open.
        assertTrue(AppHost.runUntil(() -> toast().equals("您已领取过该优惠券")));
        assertFalse(add.isFinishing());
        number.setText("1");
        add.findViewById(R.id.add_coupon_bt).performClick();
        // The other number is accepted: the screen shows 添加成功 and finishes.
        assertTrue(AppHost.runUntil(() -> toast().equals("添加成功") && add.isFinishing()));

        // A fresh Coupon screen is opened, so its lists load again from the back end.
        Coupon again = open(main, "优惠券");
        assertTrue(AppHost.runUntil(() -> lists(again, R.id.usercenter_coupon_unuse_lv, "洗车立减5元")
                && lists(again, R.id.usercenter_coupon_unuse_lv, "洗衣满50减10元")));
        // The coupon added by number also leaves the can-get list.
        assertFalse(lists(again, R.id.usercenter_coupon_canget_lv, "洗衣满50减10元"));
    }

    @Test
    public void myPostsByReviewStateAndRepliesMineAndReceived() throws Exception {
        // posts in a community no other test reads (天河新村), by this user and a neighbour
        String other = AppHost.login("13500000003");
        String token = AppHost.login("13500000002");
        publish(token, "楼下月季开了");
        publish(token, "团购代购水果");
        // The third subject is refused at publishing, and the reply says so.
        assertTrue(publish(token, "赌博游戏").contains("未通过审核"));
        publish(other, "二手自行车转让");
        // Each user replies to the other's newest passed post: the neighbour answers 楼下月季开了, and
        // this user answers 二手自行车转让.
        reply(other, newestPost(token), "确实很香");
        reply(token, newestPost(other), "还在吗");

        MainActivity main = me();
        main.findViewById(R.id.invitation_panel).performClick();
        MyPost posts = AppHost.follow(main);
        // Tab 0 lists passed posts, tab 1 holds 团购代购水果 and tab 2 the refused post; the checks
        // below make sure each subject is on its own tab only.
        assertTrue(AppHost.runUntil(() -> AppHost.texts(page(posts, 0)).toString().contains("楼下月季开了")
                && AppHost.texts(page(posts, 1)).toString().contains("团购代购水果")
                && AppHost.texts(page(posts, 2)).toString().contains("赌博游戏")));
        assertFalse(AppHost.texts(page(posts, 0)).toString().contains("团购代购水果"));
        assertFalse(AppHost.texts(page(posts, 1)).toString().contains("赌博游戏"));
        ListView passedList = page(posts, 0).findViewById(R.id.usercenter_mypost_pass_lv);
        // The click goes straight to the list at position 1 with no row view, and it must open the
        // detail of the user's newest passed post.
        passedList.performItemClick(null, 1, 0);
        Activity detail = AppHost.follow(posts);
        assertTrue(detail instanceof ForumInvitationDetail);
        assertEquals(newestPost(token), detail.getIntent().getIntExtra("postid", 0));

        main.findViewById(R.id.reply_panel).performClick();
        Reply replies = AppHost.follow(main);
        // Tab 0 holds replies the user wrote, each with the post it answers; tab 1 holds replies
        // received.
        assertTrue(AppHost.runUntil(() -> AppHost.texts(page(replies, 0)).toString().contains("还在吗")
                && AppHost.texts(page(replies, 1)).toString().contains("确实很香")));
        assertTrue(AppHost.texts(page(replies, 0)).toString().contains("二手自行车转让"));
        assertTrue(AppHost.texts(page(replies, 1)).toString().contains("楼下月季开了"));
        // a reply to me is shown under its writer's name
        assertTrue(AppHost.texts(page(replies, 1)).toString().contains("135****0003"));
        assertFalse(AppHost.texts(page(replies, 0)).toString().contains("确实很香"));
        // The one received reply, not yet looked at, is counted in replyNum.
        assertTrue(AppHost.post("usercentreport/showpersoninfoSecondVersion.jhtml", "CustomerUserParam",
                "{\"loginToken\":\"" + token + "\"}").contains("\"replyNum\":1"));
        // on the received tab, scrolled to the end: no more to load, and they count as looked at
        MsRefreshListView received = page(replies, 1).findViewById(R.id.usercenter_replyreceive_lv);
        ((ViewPager) replies.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the pager switch to the received tab before the scroll event is sent.
        AppHost.advance(1000);
        // An idle scroll state on the received list is what the screen acts on at the end of a
        // scroll; afterwards replyNum must drop to 0.
        received.onScrollStateChanged(received, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(AppHost.runUntil(() -> {
            try {
                return AppHost.post("usercentreport/showpersoninfoSecondVersion.jhtml", "CustomerUserParam",
                        "{\"loginToken\":\"" + token + "\"}").contains("\"replyNum\":0");
            } catch (Exception e) {
                // The runUntil condition cannot throw checked exceptions, so the request's
                // exception is wrapped.
                throw new IllegalStateException(e);
            }
        }));
    }

    /** Fills the add-address form, saves it, and hands the result back to the address list. */
    private static void addAddress(HistoryAddress list, String name, String phone, String detail) throws Exception {
        // The form's save button and the list's add button are both the title's right-hand text.
        list.findViewById(R.id.base_activity_title_right_righttv).performClick();
        PayCustomAddressAdd add = AppHost.follow(list);
        ((EditText) add.findViewById(R.id.custom_name_et)).setText(name);
        ((EditText) add.findViewById(R.id.phone_num_et)).setText(phone);
        ((EditText) add.findViewById(R.id.detail_address_et)).setText(detail);
        add.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(add::isFinishing));
        // Robolectric does not pass results between activities by itself, so the form's result
        // code and data are handed to the list here.
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void addressesAreAddedAndOneMadeTheDefault() throws Exception {
        String token = AppHost.login("13500000004");
        MainActivity main = me();
        HistoryAddress list = open(main, "地址管理");
        // A new user has no addresses, so the empty panel shows.
        assertTrue(AppHost.runUntil(() -> list.findViewById(R.id.no_address_panel).isShown()));

        list.findViewById(R.id.base_activity_title_right_righttv).performClick();
        PayCustomAddressAdd form = AppHost.follow(list);
        // The form shows the chosen community, which the saved address is prefixed with below.
        assertTrue(AppHost.shows(form, "望京花园"));
        form.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) form.findViewById(R.id.custom_name_et)).setText("张三");
        ((EditText) form.findViewById(R.id.phone_num_et)).setText("12345");
        form.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // Five digits fail as a contact number.
        assertEquals("请输入正确的联系方式", toast());
        ((EditText) form.findViewById(R.id.phone_num_et)).setText("13500000004");
        form.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入详细地址", toast());
        // Each refused save leaves the form open.
        assertFalse(form.isFinishing());

        addAddress(list, "张三", "13500000004", "3号楼2单元501");
        assertTrue(AppHost.runUntil(() -> lists(list, R.id.custom_address_lv, "3号楼2单元501")));
        addAddress(list, "李四", "13500000005", "7号楼1单元302");
        ListView rows = list.findViewById(R.id.custom_address_lv);
        assertTrue(AppHost.runUntil(() -> rows.getAdapter().getCount() == 2));
        // The list puts the newest address first, and each row starts with the community name.
        assertTrue(AppHost.texts(rows.getAdapter().getView(0, null, rows)).toString().contains("7号楼1单元302"));
        assertTrue(AppHost.texts(rows.getAdapter().getView(1, null, rows)).toString().contains("望京花园 3号楼2单元501"));

        // Clicking the older row, position 1, makes it the default. The back end then lists it
        // first and marks an address with isDefault 1.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(AppHost.runUntil(() -> {
            try {
                String now = AppHost.post("productionport/preaddrshow.jhtml", "ProductionInfoParam",
                        "{\"loginToken\":\"" + token + "\",\"cyId\":101}");
                // indexOf compares where each address appears in the reply text, so the default
                // one must come first.
                return now.indexOf("3号楼2单元501") < now.indexOf("7号楼1单元302") && now.contains("\"isDefault\":1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // Opened from the Me tab, the list does not close when a row is picked.
        assertFalse(list.isFinishing());
        HistoryAddress again = open(main, "地址管理");
        assertTrue(AppHost.runUntil(() -> row(again.findViewById(R.id.custom_address_lv), "3号楼2单元501") != null));
        ListView shown = again.findViewById(R.id.custom_address_lv);
        // A fresh list shows the default address at row 0.
        assertTrue(AppHost.texts(shown.getAdapter().getView(0, null, shown)).toString().contains("3号楼2单元501"));
    }

    /** Tomorrow's date as the booking calls take it: midnight, in seconds. */
    private static long tomorrow() {
        // For example, run on any day this gives 00:00 of the next day in the default zone, in
        // epoch seconds.
        return LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static JsonObject carWash(String token) throws Exception {
        // Orders one of product 201 for tomorrow in timeId 1 and returns info.order, whose orderId
        // and orderSn the test reads.
        return JsonParser.parseString(AppHost.post("carwashorderport/generateorder.jhtml", "ProductionInfoParam",
                "{\"loginToken\":\"" + token + "\",\"cyId\":101,\"jsons\":{\"productArray\":[{\"productId\":201,\"sellNum\":1}]},"
                + "\"washcarjsons\":{\"washcar\":[{\"timeId\":1,\"seviceDate\":" + tomorrow() + ",\"customName\":\"王五\","
                + "\"carOwnerMobile\":\"13500000006\",\"detailAddress\":\"B2-15\",\"carNumber\":\"京A12345\"}]}}"))
                .getAsJsonObject().getAsJsonObject("info").getAsJsonObject("order");
    }

    @Test
    public void afterSaleListsRefundsAndRewashesAndARefundIsWithdrawn() throws Exception {
        String token = AppHost.login("13500000006");
        JsonObject refunded = carWash(token);
        int refundedId = refunded.get("orderId").getAsInt();
        Backend.business(refundedId, 0, true);
        // The first order is cancelled and a refund is then asked for it with a reason; the reply
        // must carry code 0.
        AppHost.post("carwashorderport/washCarOrderCanncel.jhtml", "OrderWashParam",
                "{\"loginToken\":\"" + token + "\",\"orderId\":" + refundedId + "}");
        assertTrue(AppHost.post("carwashorderport/applicationBackMoney.jhtml", "RefundParam", "{\"loginToken\":\"" + token
                + "\",\"refundorderjsons\":{\"refundorder\":[{\"orderId\":" + refundedId + ",\"refundReason\":\"行程有变\"}]}}")
                .contains("\"code\":0"));
        // A second car-wash order and a laundry order go through Backend.business with other
        // values, and their rows are checked below.
        JsonObject rewashed = carWash(token);
        Backend.business(rewashed.get("orderId").getAsInt(), 6, true);
        // Delivery is booked three days after pick-up: tomorrow() + 3 × 86400 seconds.
        int laundry = JsonParser.parseString(AppHost.post("orderwashport/insertOrderWash.jhtml", "OrderWashParam",
                "{\"loginToken\":\"" + token + "\",\"cyId\":101,\"consignee\":\"王五\",\"mobile\":\"13500000006\","
                + "\"addrDetail\":\"5号楼101\",\"orderwashjsons\":{\"orderwash\":[{\"takeId\":11,\"takeDate\":" + tomorrow()
                + ",\"giveId\":21,\"giveDate\":" + (tomorrow() + 3 * 86400) + "}]}}"))
                .getAsJsonObject().getAsJsonObject("info").get("orderId").getAsInt();
        Backend.business(laundry, 9, true);

        MainActivity main = me();
        SaleService service = open(main, "售后服务");
        service.findViewById(R.id.query_sale_service_panel).performClick();
        SaleServiceProgress progress = AppHost.follow(service);
        // Waits for both pages: page 0 must show 送衣中, and page 1, read below as the car-wash list,
        // must show 待审核.
        assertTrue(AppHost.runUntil(() -> AppHost.texts(page(progress, 0)).toString().contains("送衣中")
                && AppHost.texts(page(progress, 1)).toString().contains("待审核")));
        ListView cars = page(progress, 1).findViewById(R.id.listview);
        // Rows are found by order number, and the refund row must show both its type and 待审核.
        View refund = row(cars, refunded.get("orderSn").getAsString());
        assertTrue(AppHost.texts(refund).containsAll(List.of("(退款)", "待审核")));
        List<String> rewash = AppHost.texts(row(cars, rewashed.get("orderSn").getAsString()));
        assertTrue(rewash.containsAll(List.of("(重洗)", "服务中")));
        // The rewash row is in service, so it must not show 待审核.
        assertFalse(rewash.contains("待审核"));

        // The button on a waiting refund withdraws it; success shows 申请成功.
        refund.findViewById(R.id.sale_evaluate_btn).performClick();
        assertTrue(AppHost.runUntil(() -> toast().equals("申请成功")));
        // The row is looked up again, so the list's updated data are read and must show 已取消.
        assertTrue(AppHost.texts(row(cars, refunded.get("orderSn").getAsString())).contains("已取消"));
        JsonObject held = JsonParser.parseString(AppHost.post("carwashorderport/getAfterSaleOrderCarWashList.jhtml",
                "OrderWashParam", "{\"loginToken\":\"" + token + "\",\"pageType\":0}")).getAsJsonObject();
        // Stays -1 if the order is missing from the list, and the assertion below then reports
        // that.
        int refundStatus = -1;
        for (JsonElement order : held.getAsJsonObject("info").getAsJsonArray("pageList")) {
            if (order.getAsJsonObject().get("orderId").getAsInt() == refundedId) {
                refundStatus = order.getAsJsonObject().get("refundStatus").getAsInt();
            }
        }
        // refundStatus 4 is what the back end holds after the withdrawal.
        assertEquals(4, refundStatus);
        // a second tap before the row is drawn again: the back end refuses, the refund no longer waits
        refund.findViewById(R.id.sale_evaluate_btn).performClick();
        // The old row's button still sends the request, and the back end's refusal shows as 申请失败.
        assertTrue(AppHost.runUntil(() -> toast().equals("申请失败")));
    }
}
