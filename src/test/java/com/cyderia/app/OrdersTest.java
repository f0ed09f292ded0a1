/*
 * Robolectric tests of the user's orders. Orders are placed straight through the calls the app's
 * screens make; Backend.business then moves them to a given state, and the list, the Orders tab
 * and the detail screens are checked against the back end. Card or list display on the Orders tab
 * follows the static MsApplication.showType, which each test resets and some switch on purpose.
 * Helpers find views by predicate, rows by text, and pages inside the detail pager. washDetail and
 * the place methods are also used by other test classes.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.order.OrderDetail;
import com.cyderia.app.module.order.OrderDetailActivity;
import com.cyderia.app.module.order.OrderEvaluate;
import com.cyderia.app.module.order.OrderFeedback;
import com.cyderia.app.module.order.OrderList;
import com.cyderia.app.module.order.OrderPayComplete;
import com.cyderia.app.module.order.OrderRefund;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.view.CustomCoverFlow;
import com.cyderia.app.view.CustomRatingBar;
import com.cyderia.app.view.MsControlViewPager;
import com.cyderia.app.view.MutipleTextView;
import com.cyderia.stubs.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.Predicate;

/** The user's orders, their lists and details, and what the user does with them. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class; tests share it, so each logs in with its own number and only
        // reads its own orders.
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    /** Each test starts with the order tabs showing cards, as the app starts. */
    @Before
    public void startInCardMode() {
        // showType is static and outlives a test within the same process, so it is reset here;
        // otherwise a list-mode test would leave the next one without cards.
        MsApplication.showType = 0;
    }

    // ---- orders placed through the calls the app makes ----

    private static JsonObject call(String path, String param, String json) throws Exception {
        // Every reply is parsed as a JSON object; the callers read what they need from under its
        // info key.
        return JsonParser.parseString(AppHost.post(path, param, json)).getAsJsonObject();
    }

    /**
     * Walks info through all keys but the last and returns the last as a string: info(r, "order",
     * "orderId") reads r.info.order.orderId. An empty path fails with an index of −1.
     */
    private static String info(JsonObject reply, String... path) {
        JsonObject o = reply.getAsJsonObject("info");
        for (int i = 0; i < path.length - 1; i++) {
            o = o.getAsJsonObject(path[i]);
        }
        return o.get(path[path.length - 1]).getAsString();
    }

    /** A drinking-water order as BuyWaterOrder places it: two of the first water, paid by that bank's card. */
    static int placeWater(String token, String bank) throws Exception {
        // Bank number and product 301 × 2 go in as the water order call sends them; the id is read
        // from info.order.orderId and parsed to int.
        return Integer.parseInt(info(call("productionport/generateorder.jhtml", "ProductionInfoParam",
                "{\"loginToken\":\"" + token + "\",\"cyId\":101,\"bankNumber\":\"" + bank + "\",\"terminal\":0,"
                        + "\"jsons\":{\"productArray\":[{\"productId\":301,\"sellNum\":2}]}}"), "order", "orderId"));
    }

    private static long day(int fromToday) {
        // Local midnight of the day that many days from today, in epoch seconds.
        return LocalDate.now().plusDays(fromToday).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A laundry pick-up as WashingAppointment books it: tomorrow morning, back three days later. */
    static int placeLaundry(String token) throws Exception {
        // Takes on day(1) and gives back on day(4) with the same frame; unlike the other two, the
        // id sits directly under info.
        return Integer.parseInt(info(call("orderwashport/insertOrderWash.jhtml", "OrderWashParam",
                "{\"loginToken\":\"" + token + "\",\"cyId\":101,\"consignee\":\"王洗衣\",\"mobile\":\"13600000000\","
                        + "\"addrDetail\":\"3号楼2单元501\",\"orderwashjsons\":{\"orderwash\":[{\"takeDate\":" + day(1)
                        + ",\"takeId\":11,\"takeTime\":\"09:00-12:00\",\"giveDate\":" + day(4)
                        + ",\"giveId\":21,\"giveTime\":\"09:00-12:00\",\"washRate\":0,\"washRemark\":\"\"}]}}"), "orderId"));
    }

    /** A car wash as OrderWashCarConfirm orders it: a standard wash tomorrow morning. */
    static int placeCarWash(String token) throws Exception {
        // One of product 201 plus the car details, with the service day set to tomorrow's
        // midnight; the id is read from info.order.orderId.
        return Integer.parseInt(info(call("carwashorderport/generateorder.jhtml", "ProductionInfoParam",
                "{\"loginToken\":\"" + token + "\",\"cyId\":101,\"terminal\":0,"
                        + "\"jsons\":{\"productArray\":[{\"productId\":201,\"sellNum\":1}]},"
                        + "\"washcarjsons\":{\"washcar\":[{\"customName\":\"李车主\",\"carOwnerMobile\":\"13600000000\","
                        + "\"detailAddress\":\"地下车库B2-018\",\"carNumber\":\"京A12345\",\"carColour\":\"白色\","
                        + "\"brandName\":\"大众\",\"carModel\":\"帕萨特\",\"seviceDate\":" + day(1)
                        + ",\"timeId\":1,\"serviceTime\":\"09:00-11:00\"}]}}"), "order", "orderId"));
    }

    /** The order's row in the user centre's list, as the back end holds it. */
    private static JsonObject ownOrder(String token, int orderId) throws Exception {
        // Reads info.detailOrder, where orderStatus, feedbackStatus and orderSn are checked.
        JsonObject reply = call("usercentreport/orderdetail.jhtml", "OrderParam",
                "{\"loginToken\":\"" + token + "\",\"orderId\":" + orderId + "}");
        return reply.getAsJsonObject("info").getAsJsonObject("detailOrder");
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- all orders ----

    /** The row (after the pull-down header) of the list that shows that text. */
    static View row(ListView list, String text) {
        // The adapter is checked on every step because it may not be set yet; null is returned
        // when nothing matches, so callers can poll.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Joining the texts with "|" keeps a match from running across two separate texts.
            if (String.join("|", AppHost.texts(row)).contains(text)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void orderListConfirmsTheServiceThenTakesFeedbackWhichTheDetailShows() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000001");
        // A fresh water order is unpaid, so the list offers payment and shows ￥40.00 for the two
        // items.
        int orderId = placeWater(token, "01020000");
        String sn = ownOrder(token, orderId).get("orderSn").getAsString();

        OrderList list = UserCenterTest.open(UserCenterTest.me(), "我的订单");
        ListView lv = list.findViewById(R.id.orderlist_lv);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(list, "未支付") && AppHost.shows(list, "去支付")));
        assertTrue(AppHost.shows(list, "清泉桶装水配送站") && AppHost.shows(list, "￥40.00"));

        // The back end moves the order to state 1; the list shows the new button only after
        // refreshing.
        Backend.business(orderId, 1, false);
        list.onRefresh();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(list, "确认服务")));
        row(lv, "确认服务").findViewById(R.id.list_submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(list, "服务反馈")));
        // Confirming the service sets orderStatus to 3 on the back end and the row offers
        // feedback.
        assertEquals(3, ownOrder(token, orderId).get("orderStatus").getAsInt());

        row(lv, "服务反馈").findViewById(R.id.list_submit_btn).performClick();
        OrderFeedback feedback = AppHost.follow(list);
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("送水很及时");
        feedback.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(feedback::isFinishing));
        // The feedback screen's result goes to the list before going back, after which the row
        // shows 服务完成 and feedbackStatus is 1.
        AppHost.result(feedback, list);
        AppHost.back(feedback, list);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(list, "服务完成") && !AppHost.shows(list, "服务反馈")));
        assertEquals(1, ownOrder(token, orderId).get("feedbackStatus").getAsInt());

        // Clicking a product in the row's inner list opens the order detail, which shows the order
        // number read from the back end.
        ListView products = row(lv, "服务完成").findViewById(R.id.orderlist_sub_lv);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        OrderDetail detail = AppHost.follow(list);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, sn)));
        assertTrue(AppHost.shows(detail, "服务完成") && AppHost.shows(detail, "农夫山泉桶装水"));
        assertEquals(View.GONE, detail.findViewById(R.id.right_btn).getVisibility());
    }

    @Test
    public void orderListFiltersByStatusRefusesAStaleConfirmAndWantsFeedbackText() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000010");
        placeWater(token, "01020000");
        // One order stays unpaid and the other is moved to state 1, so the list shows both kinds
        // of row.
        int served = placeWater(token, "01020000");
        Backend.business(served, 1, false);
        OrderList list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderList.class));
        ListView lv = list.findViewById(R.id.orderlist_lv);
        assertTrue(AppHost.runUntil(() -> row(lv, "确认服务") != null && row(lv, "去支付") != null));

        list.findViewById(R.id.order_filter_panel).performClick();
        // The filter menu is a popup window, found through the application shadow's latest popup.
        ListView menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.filter_menu_list_lv);
        // Entry 3 keeps only orders in progress: the unpaid row goes away and the filter label
        // changes.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        assertTrue(AppHost.runUntil(() -> row(lv, "确认服务") != null && row(lv, "去支付") == null));
        assertEquals("服务进行中", ((TextView) list.findViewById(R.id.show_menu_btn)).getText().toString());

        // The back end moves the order on while the list still shows its old button, so confirming
        // is refused with a toast.
        Backend.business(served, 3, false);
        row(lv, "确认服务").findViewById(R.id.list_submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "订单当前状态不能确认服务".equals(lastToast())));

        Intent feedbackIntent = new Intent(RuntimeEnvironment.getApplication(), OrderFeedback.class);
        feedbackIntent.putExtra("orderId", served);
        OrderFeedback feedback = AppHost.launch(feedbackIntent);
        // Submitting empty feedback only shows a toast; the screen stays open and feedbackStatus
        // stays 0.
        feedback.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入反馈内容", lastToast());
        assertFalse(feedback.isFinishing());
        assertEquals(0, ownOrder(token, served).get("feedbackStatus").getAsInt());
    }

    // ---- the Orders tab ----

    /** The main screen as the start leaves it, with the community chosen, on its Orders tab. */
    private static MainActivity ordersTab() throws Exception {
        // Launches the main screen with the community extras under the keys it reads, then
        // switches to the Orders tab and gives it time to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("commuintyId", 101);
        intent.putExtra("communityName", "望京花园");
        MainActivity main = AppHost.launch(intent);
        main.findViewById(R.id.tab_order).performClick();
        AppHost.advance(100);
        return main;
    }

    /** The first view under root (depth first) that the test accepts. */
    static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The card flow (laundry or car-wash tab) whose first card shows that text. */
    private static CustomCoverFlow cards(MainActivity main, String text) {
        // A flow matches only if its adapter has a first card whose texts contain the text; null
        // when none does.
        return (CustomCoverFlow) find(main.getWindow().getDecorView(), v -> v instanceof CustomCoverFlow
                && ((CustomCoverFlow) v).getAdapter().getCount() > 0
                && String.join("|", AppHost.texts(((CustomCoverFlow) v).getAdapter().getView(0, null, (CustomCoverFlow) v))).contains(text));
    }

    /** Opens the first card of the tab whose card shows that text: the order's detail. */
    private static OrderDetailActivity openCard(MainActivity main, String text) throws Exception {
        // The flow is looked up again after the wait, because the lambda does not keep the view it
        // found.
        assertTrue(AppHost.runUntil(() -> cards(main, text) != null));
        CustomCoverFlow flow = cards(main, text);
        flow.performItemClick(flow.getAdapter().getView(0, null, flow), 0, 0);
        return AppHost.follow(main);
    }

    /** The view of that id in the detail's pages (the fragments), not the screen's own. */
    private static View page(OrderDetailActivity detail, int id) {
        // Searching only under the pager matters, because the activity has its own confirm_btn
        // besides the one in the pages, and the tests check them apart.
        View pager = detail.findViewById(R.id.order_detail_pager);
        return find(pager, v -> v.getId() == id);
    }

    @Test
    public void ordersTabShowsLaundryAndCarWashOrdersAsCardsOrAsAList() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000002");
        placeLaundry(token);
        placeCarWash(token);
        MainActivity main = ordersTab();
        // Each order appears as its own card flow; the laundry card reads 受理中 and the car-wash
        // card 未支付.
        assertTrue(AppHost.runUntil(() -> cards(main, "3号楼2单元501") != null && cards(main, "地下车库B2-018") != null));
        assertTrue(String.join("|", AppHost.texts(cards(main, "3号楼2单元501"))).contains("受理中"));
        assertTrue(String.join("|", AppHost.texts(cards(main, "地下车库B2-018"))).contains("未支付"));

        // The switch sets showType to 1, hides the card flows and shows the laundry list in their
        // place.
        main.findViewById(R.id.show_type_iv).performClick();
        assertEquals(1, MsApplication.showType);
        assertEquals(View.GONE, cards(main, "3号楼2单元501").getVisibility());
        ListView laundry = washList(main, "3号楼2单元501");
        assertEquals(View.VISIBLE, laundry.getVisibility());
        row(laundry, "3号楼2单元501").findViewById(R.id.content_panel).performClick();
        OrderDetailActivity detail = AppHost.follow(main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "取消订单")));
    }

    // ---- laundry and car-wash orders ----

    /** Picks the reason of that index in the open cancel dialog and confirms it. */
    private static void cancelWith(int reason) {
        // A negative index clicks confirm without choosing a reason, to reach the dialog's reason
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        MutipleTextView reasons = dialog.findViewById(R.id.ttv);
        if (reason >= 0) {
            reasons.getChildAt(reason).performClick();
        }
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    static JsonObject washDetail(String token, int orderId, int carOrClothes) throws Exception {
        // carOrClothes 0 asks for a laundry order (read under orderwashview) and 1 for a car wash
        // (read under order).
        return call("orderwashport/getOrderWashDetailInfo.jhtml", "OrderWashParam", "{\"loginToken\":\"" + token
                + "\",\"orderId\":" + orderId + ",\"carOrClothes\":" + carOrClothes + "}")
                .getAsJsonObject("info").getAsJsonObject("orderDetailInfo");
    }

    @Test
    public void laundryOrderIsConfirmedAtItsPriceThenEvaluatedAndShowsDoneWhenOpenedAgain() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000003");
        int orderId = placeLaundry(token);
        // In back-end state 3 the laundry detail offers 确认订单 and lists the priced items, ￥24.0
        // here.
        Backend.business(orderId, 3, false);
        MainActivity main = ordersTab();
        OrderDetailActivity detail = openCard(main, "3号楼2单元501");
        Button confirm = detail.findViewById(R.id.confirm_btn);
        assertTrue(AppHost.runUntil(() -> "确认订单".contentEquals(confirm.getText()) && AppHost.shows(detail, "衬衫洗烫")));
        assertTrue(AppHost.shows(detail, "￥24.0"));
        // The screen's own confirm button is used here; the one inside the pages stays hidden.
        assertEquals(View.GONE, page(detail, R.id.confirm_btn).getVisibility());

        confirm.performClick();
        assertTrue(AppHost.runUntil(() -> confirm.getVisibility() == View.GONE));
        // After confirming, the button hides and the back end holds washStatus "4".
        assertEquals("4", washDetail(token, orderId, 0).getAsJsonObject("orderwashview").get("washStatus").getAsString());

        Backend.business(orderId, 11, false);
        // List mode is set before the new main screen is made, so its Orders tab builds rows
        // instead of cards.
        MsApplication.showType = 1;
        MainActivity again = ordersTab();
        assertTrue(AppHost.runUntil(() -> washList(again, "已完成") != null));
        View done = row(washList(again, "已完成"), "已完成");
        // A finished order not yet evaluated shows an extra panel with the evaluate button.
        assertEquals(View.VISIBLE, done.findViewById(R.id.extend_panel).getVisibility());
        done.findViewById(R.id.evaluate_btn).performClick();
        OrderEvaluate evaluate = AppHost.follow(again);
        ((CustomRatingBar) evaluate.findViewById(R.id.washQualityRatingBar)).setRating(5);
        ((CustomRatingBar) evaluate.findViewById(R.id.serviceRatingBar)).setRating(4);
        ((CustomRatingBar) evaluate.findViewById(R.id.timeRatingbar)).setRating(5);
        ((TextView) evaluate.findViewById(R.id.evaluate_content_tv)).setText("衬衫熨得很平整");
        evaluate.findViewById(R.id.confirm_btn).performClick();
        assertTrue(AppHost.runUntil(evaluate::isFinishing));
        assertEquals("评价成功", lastToast());
        assertEquals(1, washDetail(token, orderId, 0).getAsJsonObject("orderwashview").get("isEvaluate").getAsInt());

        // Finishing the evaluation starts the main screen again; there the row loses its extra
        // panel.
        MainActivity back = AppHost.follow(evaluate);
        assertTrue(AppHost.runUntil(() -> washList(back, "已完成") != null));
        assertEquals(View.GONE, row(washList(back, "已完成"), "已完成").findViewById(R.id.extend_panel).getVisibility());
    }

    /** The list (laundry or car-wash tab) one of whose rows shows that text. */
    private static ListView washList(MainActivity main, String text) {
        // Matches by id and by a row showing the text, since the laundry and car-wash tabs use the
        // same list id.
        return (ListView) find(main.getWindow().getDecorView(), v -> v.getId() == R.id.order_wash_list
                && ((ListView) v).getAdapter() != null && row((ListView) v, text) != null);
    }

    private static JsonObject carOrder(String token, int orderId) throws Exception {
        return washDetail(token, orderId, 1).getAsJsonObject("order");
    }

    /** The detail of the car-wash order, opened from its row in the car-wash tab shown as a list. */
    private static OrderDetailActivity openCarRow(String token, int orderId) throws Exception {
        // Rows only exist in list mode. The row is found by the dateString the back end reports
        // for the order. Card mode is set back before following, so a main screen opened later in
        // the test shows cards again.
        MsApplication.showType = 1;
        MainActivity main = ordersTab();
        String placed = carOrder(token, orderId).get("dateString").getAsString();
        assertTrue(AppHost.runUntil(() -> washList(main, placed) != null));
        row(washList(main, placed), placed).findViewById(R.id.content_panel).performClick();
        MsApplication.showType = 0;
        return AppHost.follow(main);
    }

    @Test
    public void carWashIsCancelledWithAReasonAndWhenPaidItsRefundIsAsked() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000004");
        int orderId = placeCarWash(token);
        // Moves the car-wash order to state 0 with the flag set, which the test name calls paid;
        // cancelling it then leads to a refund.
        Backend.business(orderId, 0, true);
        OrderDetailActivity detail = openCarRow(token, orderId);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "京A12345") && page(detail, R.id.confirm_btn) != null));
        Button cancel = (Button) page(detail, R.id.confirm_btn);
        assertEquals("取消订单", cancel.getText().toString());
        // For a car wash, cancelling is offered by the button inside the pages; the screen's own
        // button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.confirm_btn).getVisibility());

        cancel.performClick();
        // Reason 2 is chosen; the same button then reads 申请退款 and the back end holds orderStatus
        // "5".
        cancelWith(2);
        assertTrue(AppHost.runUntil(() -> "申请退款".contentEquals(cancel.getText())));
        assertEquals("5", carOrder(token, orderId).get("orderStatus").getAsString());

        cancel.performClick();
        OrderRefund refund = AppHost.follow(detail);
        // The refund screen shows the amount to return, ￥25.0 here.
        assertTrue(AppHost.shows(refund, "￥25.0"));
        ((MutipleTextView) refund.findViewById(R.id.reason_mtv)).getChildAt(1).performClick();
        ((EditText) refund.findViewById(R.id.other_reason_et)).setText("临时出差");
        refund.findViewById(R.id.confirm_btn).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        // The confirm dialog's 确定 button is found by its text, since the dialog's layout ids are
        // not used.
        find(sure.getWindow().getDecorView(), v -> v instanceof Button && "确定".contentEquals(((Button) v).getText())).performClick();
        assertTrue(AppHost.runUntil(refund::isFinishing));
        assertEquals("退款成功", lastToast());
        assertEquals(1, carOrder(token, orderId).get("refundCount").getAsInt());

        // After the refund the main screen opens again, this time in card mode because openCarRow
        // reset showType.
        MainActivity main = AppHost.follow(refund);
        // The refund brings the orders tab back on its car-wash page.
        assertEquals(1, ((MsControlViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // The refunded order's card shows text beginning 退款待, and its detail no longer offers any
        // action.
        assertTrue(AppHost.runUntil(() -> cards(main, "退款待") != null));
        OrderDetailActivity again = openCard(main, "退款待");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(again, "京A12345")));
        assertEquals(View.GONE, page(again, R.id.confirm_btn).getVisibility());
    }

    @Test
    public void servedCarWashIsConfirmedDoneAndOffersToBookAgain() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000005");
        int orderId = placeCarWash(token);
        // In back-end state 2 the screen's own button offers to confirm the service; after that it
        // reads 再次预约 and orderStatus is "3".
        Backend.business(orderId, 2, true);
        OrderDetailActivity detail = openCarRow(token, orderId);
        Button confirm = detail.findViewById(R.id.confirm_btn);
        assertTrue(AppHost.runUntil(() -> "确认服务".contentEquals(confirm.getText())));
        confirm.performClick();
        assertTrue(AppHost.runUntil(() -> "再次预约".contentEquals(confirm.getText())));
        assertEquals("3", carOrder(token, orderId).get("orderStatus").getAsString());
        // Booking again opens the car-wash list, which must load both its products and the day's
        // offer.
        confirm.performClick();
        WashCarList list = AppHost.follow(detail);
        // the list and the day's offer above it have both come
        assertTrue(AppHost.runUntil(() -> AppHost.shows(list, "标准洗车（五座轿车）") && list.findViewById(R.id.get_robbed_button) != null));
    }

    @Test
    public void laundryOrderIsCancelledWithAReasonAndShowsCancelledWhenOpenedAgain() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000006");
        int orderId = placeLaundry(token);
        OrderDetailActivity detail = openCard(ordersTab(), "3号楼2单元501");
        assertTrue(AppHost.runUntil(() -> page(detail, R.id.confirm_btn) != null
                && page(detail, R.id.confirm_btn).getVisibility() == View.VISIBLE));

        page(detail, R.id.confirm_btn).performClick();
        // Without a reason the dialog shows a toast and stays open.
        cancelWith(-1);
        assertEquals("请选择取消原因", lastToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With reason 3 the cancel succeeds, the button hides and the back end holds washStatus
        // "10".
        cancelWith(3);
        assertTrue(AppHost.runUntil(() -> "订单取消成功".equals(lastToast())
                && page(detail, R.id.confirm_btn).getVisibility() == View.GONE));
        assertEquals("10", washDetail(token, orderId, 0).getAsJsonObject("orderwashview").get("washStatus").getAsString());

        MainActivity again = ordersTab();
        assertTrue(AppHost.runUntil(() -> cards(again, "3号楼2单元501") != null));
        assertTrue(String.join("|", AppHost.texts(cards(again, "3号楼2单元501"))).contains("已取消"));
    }

    @Test
    public void cancelIsRefusedOnceTheClothesAreTaken() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000011");
        int orderId = placeLaundry(token);
        OrderDetailActivity detail = openCard(ordersTab(), "3号楼2单元501");
        assertTrue(AppHost.runUntil(() -> page(detail, R.id.confirm_btn) != null
                && page(detail, R.id.confirm_btn).getVisibility() == View.VISIBLE));

        // The back end moves on after the detail opened, so cancelling is refused and washStatus
        // stays "4".
        Backend.business(orderId, 4, false);
        page(detail, R.id.confirm_btn).performClick();
        cancelWith(0);
        assertTrue(AppHost.runUntil(() -> "衣物已取走，订单不能取消".equals(lastToast())));
        assertEquals("4", washDetail(token, orderId, 0).getAsJsonObject("orderwashview").get("washStatus").getAsString());
    }

    @Test
    public void evaluationNeedsEveryRating() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000007");
        int laundry = placeLaundry(token);
        Backend.business(laundry, 11, false);
        MsApplication.showType = 1;
        MainActivity main = ordersTab();
        assertTrue(AppHost.runUntil(() -> washList(main, "已完成") != null));
        row(washList(main, "已完成"), "已完成").findViewById(R.id.evaluate_btn).performClick();
        OrderEvaluate evaluate = AppHost.follow(main);
        ((CustomRatingBar) evaluate.findViewById(R.id.washQualityRatingBar)).setRating(5);
        ((CustomRatingBar) evaluate.findViewById(R.id.timeRatingbar)).setRating(3);
        evaluate.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请完成所有评分", lastToast());
        assertFalse(evaluate.isFinishing());
        assertEquals(0, washDetail(token, laundry, 0).getAsJsonObject("orderwashview").get("isEvaluate").getAsInt());
    }

    @Test
    public void refundNeedsAReasonAndIsRefusedOnceOneWasAsked() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000009");
        int car = placeCarWash(token);
        // Moved to state 5 with the flag set, which makes the detail offer a refund.
        Backend.business(car, 5, true);
        OrderDetailActivity detail = openCarRow(token, car);
        assertTrue(AppHost.runUntil(() -> page(detail, R.id.confirm_btn) != null
                && "申请退款".contentEquals(((Button) page(detail, R.id.confirm_btn)).getText())));
        page(detail, R.id.confirm_btn).performClick();
        OrderRefund refund = AppHost.follow(detail);
        // Submitting with no reason only shows a toast.
        refund.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择退款原因", lastToast());

        // A refund is asked directly through the back-end call first, so the screen's own request
        // below is refused and the screen stays open.
        call("carwashorderport/applicationBackMoney.jhtml", "OrderWashParam", "{\"loginToken\":\"" + token
                + "\",\"refundorderjsons\":{\"refundorder\":[{\"orderId\":" + car + ",\"refundReason\":\"价格贵\"}]}}");
        ((MutipleTextView) refund.findViewById(R.id.reason_mtv)).getChildAt(0).performClick();
        refund.findViewById(R.id.confirm_btn).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        find(sure.getWindow().getDecorView(), v -> v instanceof Button && "确定".contentEquals(((Button) v).getText())).performClick();
        assertTrue(AppHost.runUntil(() -> "该订单不能申请退款".equals(lastToast())));
        assertFalse(refund.isFinishing());
    }

    @Test
    public void payCompleteAfterAFailedPaymentTellsWhyAndLeadsBackToTheStillUnpaidOrder() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000008");
        int orderId = placeCarWash(token);
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), OrderPayComplete.class);
        // payStatus "99" and returnStr are the failure extras the screen reads; washType 1 marks a
        // car-wash order.
        failed.putExtra("payStatus", "99");
        failed.putExtra("returnStr", "支付失败，未扣款");
        failed.putExtra("orderId", orderId);
        failed.putExtra("washType", 1);
        OrderPayComplete complete = AppHost.launch(failed);
        assertTrue(AppHost.shows(complete, "亲，您的订单没有支付成功哟~"));
        assertTrue(AppHost.shows(complete, "失败原因: 支付失败，未扣款"));
        // On failure the screen shows the reason and hides the success buttons.
        assertEquals(View.GONE, complete.findViewById(R.id.order_successbtn_panel).getVisibility());

        ((Button) complete.findViewById(R.id.reorder_btn)).performClick();
        OrderDetailActivity detail = AppHost.follow(complete);
        Button pay = detail.findViewById(R.id.confirm_btn);
        assertTrue(AppHost.runUntil(() -> pay.getVisibility() == View.VISIBLE && "去支付".contentEquals(pay.getText())));
        assertEquals(0, carOrder(token, orderId).get("payStatus").getAsInt());
    }
}
