/*
 * Drives the drinking-water and home-keeping screens end to end under Robolectric against the
 * backend that AppHost starts once per class, with each test choosing a community first. Each test
 * opens its service through the delivery grid (service), fills the basket by clicking add and
 * reduce on adapter rows, checks the totals the screen shows, and follows each started activity.
 * It places the order and then asks the backend directly, with the login token, for the order it
 * stored. After each test the open screens are closed and the default time zone is put back.
 */
package com.cyderia.app;

import static com.cyderia.app.LaundryAndCarWashTest.address;
import static com.cyderia.app.LaundryAndCarWashTest.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.buywater.BuyWaterList;
import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.module.delivery.DeliveryActivity;
import com.cyderia.app.module.homekeep.HomeKeepActivity;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.pay.PayCouponBak;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** Drinking water (amounts, order with address, coupon, pay method) and home keeping. */
@RunWith(RobolectricTestRunner.class)
public class WaterAndHomeKeepingTest {

    /**
     * The JVM default zone as it was before AppHost.noon, put back after each test so that a
     * change to it cannot carry into later tests.
     */
    private TimeZone zone;

    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    @Before
    public void noon() {
        zone = TimeZone.getDefault();
        AppHost.noon();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // ---- drinking water ----

    @Test
    public void waterByAmountIsOrderedToTheChosenAddressWithACouponAndThePayMethod() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13900000101");
        address(token, "周八", "13900000101", "5号楼501");
        address(token, "吴九", "13900000111", "6号楼601");
        AppHost.post("usercentreport/receivecoupon.jhtml", "CustomerCouponParam", "{\"loginToken\":\"" + token + "\",\"couponId\":3}");
        // The generic service helper returns whatever activity the grid started; the declared
        // BuyWaterList type picks T, so another screen would fail here with a ClassCastException.
        BuyWaterList water = service(AppHost.home(), "送水");
        ListView products = water.findViewById(R.id.buywaterlist_lv);
        // Waits for the product list and for the offer countdown text, both of which arrive after
        // the screen opens.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(water, "怡宝纯净水 18.9L") && AppHost.shows(water, "距离本场结束还有")));

        // The title's right text opens the service notice, which is checked and then left behind;
        // the test goes on with the water list.
        water.findViewById(R.id.base_activity_title_right_righttv).performClick();
        Activity notice = AppHost.follow(water);
        assertTrue(AppHost.shows(notice, "下单后2小时内送水上楼"));

        // A row view is built fresh from the adapter (no convertView), so its add and reduce
        // buttons can be clicked without the list having been laid out.
        View row = products.getAdapter().getView(rowShowing(products, "怡宝纯净水 18.9L"), null, products);
        row.findViewById(R.id.add_btn).performClick();
        row.findViewById(R.id.add_btn).performClick();
        row.findViewById(R.id.add_btn).performClick();
        // Three adds and one reduce leave 2 units in the basket, which the backend detail confirms
        // at the end (sellNum 2).
        row.findViewById(R.id.reduce_btn).performClick();
        // For 2 units, 44.00 is the product total (22 each) and 38.00 the offered total (19 each).
        assertEquals("￥44.00", ((TextView) water.findViewById(R.id.total_product_price_tv)).getText().toString());
        assertEquals("￥38.00", ((TextView) water.findViewById(R.id.total_cyderia_price_tv)).getText().toString());
        water.findViewById(R.id.go_check_out_btn).performClick();
        BuyWaterOrder order = AppHost.follow(water);
        // 6号楼601 is shown first even though it was added second, and it is then changed by hand to
        // the other address.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(order, "怡宝纯净水 18.9L") && AppHost.shows(order, "6号楼601")));

        order.findViewById(R.id.custom_info_item_view).performClick();
        Activity addresses = AppHost.follow(order);
        ListView list = addresses.findViewById(R.id.custom_address_lv);
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && AppHost.shows(addresses, "5号楼501")));
        int picked = rowShowing(list, "5号楼501");
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(picked, null, list), picked, picked);
        AppHost.result(addresses, order);
        // The order screen now shows the picked address with the community name in front.
        assertTrue(AppHost.shows(order, "望京花园 5号楼501"));

        order.findViewById(R.id.coupon_money_et).performClick();
        Activity coupons = AppHost.follow(order);
        ListView couponList = coupons.findViewById(R.id.usercenter_coupon_unuse_lv);
        // the older coupon screen, given the same order, lists the same coupons
        PayCouponBak older = AppHost.launch(new Intent(coupons.getIntent()).setClass(coupons, PayCouponBak.class));
        rowShowing((ListView) older.findViewById(R.id.usercenter_coupon_unuse_lv), "送水满30减3元");
        int coupon = rowShowing(couponList, "送水满30减3元");
        couponList.performItemClick(couponList.getAdapter().getView(coupon, null, couponList), coupon, coupon);
        AppHost.result(coupons, order);
        order.findViewById(R.id.other_select_ib).performClick();
        // 41.0 is the 44.00 total less the coupon's 3, shown once a coupon and the other pay
        // option are chosen.
        assertEquals("￥41.0", ((TextView) order.findViewById(R.id.total_product_price_tv)).getText().toString());

        order.findViewById(R.id.pay_confirm_btn).performClick();
        // A newly started activity is taken as the sign that the order was submitted; its result
        // is then read from the backend rather than from the screen.
        assertTrue(AppHost.runUntil(() -> shadowOf(order).peekNextStartedActivity() != null));
        JsonObject placed = JsonParser.parseString(AppHost.post("usercentreport/getcustmerownorder.jhtml", "CustomerUserParam",
                "{\"loginToken\":\"" + token + "\",\"orderStatus\":\"\",\"pageType\":0}")).getAsJsonObject()
                .getAsJsonObject("info").getAsJsonArray("pageList").get(0).getAsJsonObject();
        // The stored amount matches the 41.0 shown on the order screen.
        assertEquals("41.00", placed.get("actualFtoY").getAsString());
        assertEquals(4, placed.get("orderStatus").getAsInt());
        JsonObject detail = JsonParser.parseString(AppHost.post("usercentreport/orderdetail.jhtml", "CustomerUserParam",
                "{\"loginToken\":\"" + token + "\",\"orderId\":" + placed.get("orderId").getAsInt() + "}")).getAsJsonObject()
                .getAsJsonObject("info").getAsJsonObject("detailOrder");
        // The consignee and address are those of the 5号楼501 entry picked on the address screen,
        // not the one first shown.
        assertEquals("周八", detail.get("consignee").getAsString());
        assertEquals("望京花园 5号楼501", detail.get("address").getAsString());
        assertEquals(2, detail.getAsJsonArray("orderProducts").get(0).getAsJsonObject().get("sellNum").getAsInt());
    }

    @Test
    public void waterAsksForSomethingInTheBasketAndALogin() throws Exception {
        // No login happens in this test, so check-out with a non-empty basket has to lead to the
        // login screen.
        AppHost.chooseCommunity();
        // as the delivery grid opens the water service (HomeServiceAdaper, C03)
        BuyWaterList water = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), BuyWaterList.class)
                .putExtra("serviceId", 31));
        ListView products = water.findViewById(R.id.buywaterlist_lv);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(water, "百岁山矿泉水 18.9L")));
        water.findViewById(R.id.go_check_out_btn).performClick();
        // An empty basket is refused with a toast and no screen is started.
        assertEquals("请选择相关商品", ShadowToast.getTextOfLatestToast());
        View row = products.getAdapter().getView(rowShowing(products, "百岁山矿泉水 18.9L"), null, products);
        row.findViewById(R.id.add_btn).performClick();
        // One add followed by one reduce brings the basket back to empty, so check-out is refused
        // again.
        row.findViewById(R.id.reduce_btn).performClick();
        water.findViewById(R.id.go_check_out_btn).performClick();
        assertEquals("请选择相关商品", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.add_btn).performClick();
        water.findViewById(R.id.go_check_out_btn).performClick();
        // With one item in the basket, the next step is the login screen, because no user is
        // logged in.
        assertTrue(AppHost.follow(water) instanceof LoginActivity);
    }

    // ---- home keeping ----

    @Test
    public void homeKeepingListsItsServicesWhoseNoticeAndOrderOpen() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13900000103");
        HomeKeepActivity keeping = service(AppHost.home(), "家政");
        ListView products = keeping.findViewById(R.id.buywaterlist_lv);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(keeping, "日常保洁（2小时）") && AppHost.shows(keeping, "服务须知")));
        // the day's offer counts down to its end (22:00); 马上抢 orders one at the offer price
        assertTrue(AppHost.runUntil(() -> AppHost.shows(keeping, "距离本场结束还有")));
        // The hours field of the countdown must parse as a positive number, so the offer still has
        // time left at the test's clock.
        assertTrue(Integer.parseInt(((TextView) keeping.findViewById(R.id.counttime_hh_tv)).getText().toString()) > 0);
        // The offer button places its own order for the offer item, without using the basket.
        keeping.findViewById(R.id.get_robbed_button).performClick();
        BuyWaterOrder offer = AppHost.follow(keeping);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(offer, "深度保洁（4小时）")));
        offer.findViewById(R.id.pay_confirm_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(offer).peekNextStartedActivity() != null));
        // 159.00 is the amount stored for the single offer item ordered through this button.
        assertEquals("159.00", JsonParser.parseString(AppHost.post("usercentreport/getcustmerownorder.jhtml", "CustomerUserParam",
                "{\"loginToken\":\"" + token + "\",\"orderStatus\":\"\",\"pageType\":0}")).getAsJsonObject()
                .getAsJsonObject("info").getAsJsonArray("pageList").get(0).getAsJsonObject().get("actualFtoY").getAsString());
        AppHost.back(offer, keeping);
        // The basket is still empty after the offer order, so check-out is refused with the same
        // toast.
        keeping.findViewById(R.id.go_check_out_btn).performClick();
        assertEquals("请选择相关商品", ShadowToast.getTextOfLatestToast());

        keeping.findViewById(R.id.base_activity_title_right_righttv).performClick();
        Activity notice = AppHost.follow(keeping);
        assertTrue(AppHost.shows(notice, "保洁员持证上岗"));

        products.getAdapter().getView(rowShowing(products, "日常保洁（2小时）"), null, products).findViewById(R.id.add_btn).performClick();
        products.getAdapter().getView(rowShowing(products, "油烟机清洗"), null, products).findViewById(R.id.add_btn).performClick();
        // Lets pending work run before the totals are read.
        AppHost.advance(20);
        // Two items, one each: the list total is 230.0, the offered total 200.0; unlike the water
        // screen, these totals have one decimal.
        assertEquals("￥230.0", ((TextView) keeping.findViewById(R.id.total_product_price_tv)).getText().toString());
        assertEquals("￥200.0", ((TextView) keeping.findViewById(R.id.total_cyderia_price_tv)).getText().toString());
        keeping.findViewById(R.id.go_check_out_btn).performClick();
        BuyWaterOrder order = AppHost.follow(keeping);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(order, "日常保洁（2小时）") && AppHost.shows(order, "油烟机清洗")));
        order.findViewById(R.id.pay_confirm_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(order).peekNextStartedActivity() != null));
        JsonObject placed = JsonParser.parseString(AppHost.post("usercentreport/getcustmerownorder.jhtml", "CustomerUserParam",
                "{\"loginToken\":\"" + token + "\",\"orderStatus\":\"\",\"pageType\":0}")).getAsJsonObject()
                .getAsJsonObject("info").getAsJsonArray("pageList").get(0).getAsJsonObject();
        // The stored amount is the offered total of 200, not the 230 list total.
        assertEquals("200.00", placed.get("actualFtoY").getAsString());
        assertEquals("安心家政服务中心", placed.get("businessName").getAsString());
    }

    /** Opens 生活配送 on the main screen, then the service of that name in its grid. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T service(MainActivity main, String name) throws Exception {
        // Waits until the main screen has put its delivery entry in place, looked up by the
        // drawable id used as a view id.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.drawable.delivery) != null));
        main.findViewById(R.drawable.delivery).performClick();
        DeliveryActivity delivery = AppHost.follow(main);
        GridView services = delivery.findViewById(R.id.delivery_service_gv);
        // Waits for the grid's adapter and for the named service to be on screen, because the grid
        // fills in after the screen opens.
        assertTrue(AppHost.runUntil(() -> services.getAdapter() != null && AppHost.shows(delivery, name)));
        // The click goes to the icon inside a freshly built grid cell; the cast in the return
        // below is unchecked, so the caller's declared type is what gets checked.
        services.getAdapter().getView(rowShowing(services, name), null, services).findViewById(R.id.home_servie_item_icon).performClick();
        return (T) AppHost.follow(delivery);
    }
}
