/*
 * Robolectric tests that drive the laundry and car-wash screens by clicking their views, then ask
 * the back end what was booked. Each test chooses a community through AppHost, usually logs a user
 * in, and follows each started screen with AppHost.follow. Where a picker screen returns a choice,
 * AppHost.result hands that choice back. Back-end replies are read with Gson, mostly from
 * info.pageList. The helpers at the end find rows and text in view trees, turn wheel pickers and
 * read private fields by reflection; most are package-visible and static.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.order.OrderReserveStatus;
import com.cyderia.app.module.order.OrderWashCarConfirm;
import com.cyderia.app.module.usercenter.HistoryAddress;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.module.washcar.WashCarBrandList;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washcar.WashCarPhoneVertify;
import com.cyderia.app.module.washcar.WashCarReserve;
import com.cyderia.app.module.washclothes.ShowClothesItemFragment;
import com.cyderia.app.module.washclothes.WashClothesActivity;
import com.cyderia.app.module.washclothes.WashClothesPrice;
import com.cyderia.app.module.washclothes.WashingAppointment;
import com.cyderia.app.module.washclothes.WashingRate;
import com.cyderia.app.view.WheelView;
import com.cyderia.stubs.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

/** Laundry (price list, booking a pick-up) and car wash (booking, phone check, order). */
@RunWith(RobolectricTestRunner.class)
public class LaundryAndCarWashTest {

    /**
     * Default time zone saved before each test, so restoreZone can put back whatever the test or
     * AppHost.noon() changed.
     */
    private TimeZone zone;

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the whole class. The tests that log in each use a different number, so
        // row 0 of a user's order list is that test's own order.
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        // Runs after every test, so the next one starts with no screens left open.
        AppHost.closeAll();
    }

    @Before
    public void noon() {
        // Read before AppHost.noon() runs on the next line, so the zone in force before it is the
        // one restored.
        zone = TimeZone.getDefault();
        AppHost.noon();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // ---- laundry ----

    @Test
    public void laundryPriceListThenAPickUpBookedToTheChosenAddressDayAndTime() throws Exception {
        // Two addresses are saved through the back end first. The later one, 李四, becomes the
        // default the booking screen shows. The test then switches to 张三, so the order must carry
        // 1号楼101.
        AppHost.chooseCommunity();
        String token = AppHost.login("13900000001");
        address(token, "张三", "13900000001", "1号楼101");
        address(token, "李四", "13900000011", "2号楼202");
        MainActivity main = AppHost.home();
        // The laundry entry is looked up with R.drawable.laundry used as an id, and it appears
        // only once the home screen has loaded, hence the wait.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.drawable.laundry) != null));
        main.findViewById(R.drawable.laundry).performClick();
        WashClothesPrice price = AppHost.follow(main);

        // the price list: 全部 and a tab for each category, each a grid that pages as it is pulled up
        assertTrue(AppHost.runUntil(() -> page(price, 0) != null && has(page(price, 0), "衬衫 | ¥12.00")));
        assertTrue(AppHost.shows(price, "衣物洗护周期3至5天"));
        PullToRefreshGridView all = page(price, 0).findViewById(R.id.washing_grid_view);
        // The first page of 全部 holds 10 items. One pull-up adds 5 to make 15, and a second pull-up
        // finds nothing more and shows the toast instead of growing the list.
        assertEquals(10, all.getRefreshableView().getAdapter().getCount());
        ((ShowClothesItemFragment) fragment(price, 0)).onPullUpToRefresh(all);
        assertTrue(AppHost.runUntil(() -> all.getRefreshableView().getAdapter().getCount() == 15));
        ((ShowClothesItemFragment) fragment(price, 0)).onPullUpToRefresh(all);
        assertTrue(AppHost.runUntil(() -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast())));
        // click matches a label's whole text and skips list rows, so this hits the 裤装 tab rather
        // than an item; that tab's page is pager position 2.
        click(price, "裤装");
        assertTrue(AppHost.runUntil(() -> page(price, 2) != null && has(page(price, 2), "牛仔裤")));
        // A category page holds only its own items, so the shirt listed under 全部 must be absent
        // here.
        assertFalse(has(page(price, 2), "衬衫"));

        price.findViewById(R.id.washing_bottom_btn).performClick();
        WashingAppointment booking = AppHost.follow(price);
        // Waits until 李四, the newest saved address, is shown and the pick-up times have arrived.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(booking, "李四") && loaded(booking, "takeTimeList")));

        // another saved address
        booking.findViewById(R.id.custom_address_panel2).performClick();
        HistoryAddress addresses = AppHost.follow(booking);
        ListView list = addresses.findViewById(R.id.custom_address_lv);
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The row is found by its text rather than by a fixed position, so the order of the two
        // addresses does not matter.
        int row = rowShowing(list, "张三");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(AppHost.runUntil(addresses::isFinishing));
        // Hands the picked address back to the booking screen, because results between activities
        // are not delivered by themselves here.
        AppHost.result(addresses, booking);
        assertTrue(AppHost.shows(booking, "张三"));

        // how often, then a pick-up day and time and a delivery time
        booking.findViewById(R.id.washing_appointment_rate_layout).performClick();
        WashingRate rate = AppHost.follow(booking);
        ListView rates = rate.findViewById(R.id.washing_rate_list_view);
        // Row 2 of the rate list is the one labelled 两周, as the assertion below checks; clicking
        // the row view itself makes the choice.
        rates.getAdapter().getView(2, null, rates).performClick();
        AppHost.result(rate, booking);
        assertEquals("两周", ((TextView) booking.findViewById(R.id.washing_appointment_rate_tv)).getText().toString());

        booking.findViewById(R.id.washing_appontment_take_time_layout).performClick();
        AlertDialog take = ShadowAlertDialog.getLatestAlertDialog();
        // Turning the date wheel from position 0 to 1 selects tomorrow, whose label starts with
        // 明天.
        turn((WheelView) take.findViewById(R.id.date_wv), 1);
        String takeDay = ((WheelView) take.findViewById(R.id.date_wv)).getSeletedItem();
        String takeFrame = ((WheelView) take.findViewById(R.id.time_wv)).getSeletedItem();
        assertTrue(takeDay.startsWith("明天"));
        take.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the app take in the pick-up choice; the delivery picker refuses to open before a
        // pick-up time exists.
        AppHost.advance(20);
        booking.findViewById(R.id.washing_appontment_send_time_layout).performClick();
        AlertDialog give = ShadowAlertDialog.getLatestAlertDialog();
        // The delivery frame is left at the wheel's first offer. Its date is not read here; the
        // back end must later report it as midnight four days from today.
        String giveFrame = ((WheelView) give.findViewById(R.id.time_wv)).getSeletedItem();
        give.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(20);
        ((EditText) booking.findViewById(R.id.washing_appointment_tips)).setText("羊毛衫请手洗");

        booking.findViewById(R.id.washing_bottom_btn).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        // The confirmation dialog shows the 取衣时间： label, then the day, two spaces and the frame.
        assertTrue(has(check.getWindow().getDecorView(), "取衣时间：" + takeDay + "  " + takeFrame));
        check.findViewById(R.id.washing_checked_order_ok).performClick();
        // Success shows as a started activity, which appears only after the back end has answered.
        assertTrue(AppHost.runUntil(() -> shadowOf(booking).peekNextStartedActivity() != null));
        OrderReserveStatus status = AppHost.follow(booking);
        assertTrue(AppHost.shows(status, "恭喜您预约成功"));

        // Reads back the user's laundry orders; first() takes row 0, this user's only order.
        JsonObject order = first(AppHost.post("orderwashport/getOrderWashList.jhtml", "OrderWashParam",
                "{\"loginToken\":\"" + token + "\",\"pageType\":0}"));
        // Dates come back as epoch seconds at local midnight. Picking tomorrow gives takeDate
        // midnight(today+1), and the first delivery offered is three days later,
        // midnight(today+4).
        LocalDate today = LocalDate.now();
        assertEquals("1号楼101", order.get("address").getAsString());
        // A new booking is stored with washStatus as the string "0".
        assertEquals("0", order.get("washStatus").getAsString());
        assertEquals(takeFrame, order.get("takeTime").getAsString());
        assertEquals(midnight(today.plusDays(1)), order.get("takeDate").getAsLong());
        assertEquals(giveFrame, order.get("giveTime").getAsString());
        assertEquals(midnight(today.plusDays(4)), order.get("giveDate").getAsLong());
    }

    @Test
    public void laundryOffersAndProductsGoToTheOrderAtTheirPricesAndTheNoticeOpens() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13900000003");
        // 生活配送's grid opens the laundry service (HomeServiceAdaper, C04)
        WashClothesActivity laundry = WaterAndHomeKeepingTest.service(AppHost.home(), "衣物洗护");
        // The product list uses the id buywaterlist_lv.
        ListView products = laundry.findViewById(R.id.buywaterlist_lv);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(laundry, "衬衫洗烫") && AppHost.shows(laundry, "羽绒服干洗")));
        // the offer of the day, at noon within its round: its price and what is left of its stock
        assertEquals("29.90", ((TextView) laundry.findViewById(R.id.clothes_offer_product_cyderia_price_tv)).getText().toString());
        // Read now so the purchase below can be checked to take exactly one from the stock: a
        // label of 5 must leave offerStock − offerSellNumber at 4.
        String left = ((TextView) laundry.findViewById(R.id.clothes_offer_product_rest_num_tv)).getText().toString();

        laundry.findViewById(R.id.go_check_out_btn).performClick();
        // With nothing added, checkout stays on this screen and only shows the toast.
        assertEquals("请选择相关商品", ShadowToast.getTextOfLatestToast());
        // The row is built by the adapter, and its add button still updates the screen's totals;
        // two taps put two shirts in.
        View shirt = products.getAdapter().getView(rowShowing(products, "衬衫洗烫"), null, products);
        shirt.findViewById(R.id.add_btn).performClick();
        shirt.findViewById(R.id.add_btn).performClick();
        AppHost.advance(20);
        // Two shirts give 24.0 at the list price and 20.0 at the cyderia price, so one shirt is
        // 12.0 and 10.0; the totals have one decimal.
        assertEquals("￥24.0", ((TextView) laundry.findViewById(R.id.total_product_price_tv)).getText().toString());
        assertEquals("￥20.0", ((TextView) laundry.findViewById(R.id.total_cyderia_price_tv)).getText().toString());
        laundry.findViewById(R.id.go_check_out_btn).performClick();
        Activity basket = AppHost.follow(laundry);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(basket, "衬衫洗烫")));

        // The title's right-hand text reads 服务须知, and tapping it opens the notice screen.
        assertTrue(AppHost.shows(laundry, "服务须知"));
        laundry.findViewById(R.id.base_activity_title_right_righttv).performClick();
        Activity notice = AppHost.follow(laundry);
        assertTrue(AppHost.shows(notice, "服务须知"));
        assertTrue(AppHost.shows(notice, "上门取送衣物"));

        // The offer's button opens its own checkout for 羽绒服干洗 at 29.90. Paying there is confirmed
        // by the next started activity.
        laundry.findViewById(R.id.clothes_offer_get_robbed_button).performClick();
        Activity offer = AppHost.follow(laundry);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(offer, "羽绒服干洗") && AppHost.shows(offer, "￥29.90")));
        offer.findViewById(R.id.pay_confirm_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(offer).peekNextStartedActivity() != null));
        // The customer's orders with an empty orderStatus filter. Row 0 must be the offer order,
        // paid 29.90, with orderStatus 4.
        JsonObject order = JsonParser.parseString(AppHost.post("usercentreport/getcustmerownorder.jhtml", "CustomerUserParam",
                "{\"loginToken\":\"" + token + "\",\"orderStatus\":\"\",\"pageType\":0}")).getAsJsonObject()
                .getAsJsonObject("info").getAsJsonArray("pageList").get(0).getAsJsonObject();
        assertEquals("29.90", order.get("actualFtoY").getAsString());
        assertEquals(4, order.get("orderStatus").getAsInt());
        // Reads the offer back, to compare its remaining stock with the label read before buying.
        JsonObject now = JsonParser.parseString(AppHost.post("productionport/getofferproduct.jhtml", "ProductionInfoParam",
                "{\"cyId\":101,\"serviceId\":1}")).getAsJsonObject().getAsJsonObject("info").getAsJsonObject("specialPros");
        assertEquals(Integer.parseInt(left) - 1, now.get("offerStock").getAsInt() - now.get("offerSellNumber").getAsInt());
    }

    @Test
    public void laundryBookingAsksForNamePhoneAddressAndBothTimesAndALogin() throws Exception {
        // No login here. Every field check must pass before the missing login sends the booking to
        // LoginActivity.
        AppHost.chooseCommunity();
        WashingAppointment booking = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WashingAppointment.class)
                .putExtra("serviceId", 1));
        assertTrue(AppHost.runUntil(() -> loaded(booking, "takeTimeList")));
        // The community chosen by AppHost.chooseCommunity is shown with the address.
        assertTrue(AppHost.shows(booking, "望京花园"));
        View book = booking.findViewById(R.id.washing_bottom_btn);
        book.performClick();
        // Each tap reports only the first problem, in this order: name, phone, phone format,
        // address, pick-up time, delivery time.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(booking, R.id.custom_name_et, "赵六");
        book.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the format check, which gives a different toast from an empty phone.
        type(booking, R.id.phone_num_et, "1390000");
        book.performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(booking, R.id.phone_num_et, "13900000004");
        book.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(booking, R.id.detail_address_et, "3号楼303");
        book.performClick();
        assertEquals("请选择取衣时间", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.washing_appontment_send_time_layout).performClick();
        // The delivery picker does not open before a pick-up time is set; it only shows this
        // toast.
        assertEquals("请先选择取衣时间", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.washing_appontment_take_time_layout).performClick();
        // Accepting the picker's first day and frame unchanged is enough to set a time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(20);
        book.performClick();
        assertEquals("请选择送衣时间", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.washing_appontment_send_time_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(20);
        book.performClick();
        // With every field filled, the booking goes to login instead of the back end, because no
        // user is logged in.
        assertTrue(AppHost.follow(booking) instanceof LoginActivity);
    }

    // ---- car wash ----

    @Test
    public void carWashBookedWithBrandTimeAndCarIsOrderedUnpaidAndListed() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13900000005");
        MainActivity main = AppHost.home();
        // carWash waits for the home entry, taps it and follows the screen it opens.
        WashCarList cars = carWash(main);
        ListView products = cars.findViewById(R.id.washcarlist_lv);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(cars, "精致洗车（内外清洁）")));
        // the day's offer above the list, counting down to its end (22:00)
        assertTrue(AppHost.runUntil(() -> AppHost.shows(cars, "距离本场结束还有")));
        // The hours left must be above zero: at noon, with the round ending at 22:00, about ten
        // hours remain.
        assertTrue(Integer.parseInt(((TextView) cars.findViewById(R.id.counttime_hh_tv)).getText().toString()) > 0);
        // The row is built by the adapter, and its reserve button opens the booking for that
        // product.
        products.getAdapter().getView(rowShowing(products, "精致洗车（内外清洁）"), null, products)
                .findViewById(R.id.reserve_btn).performClick();
        WashCarReserve reserve = AppHost.follow(cars);
        // Waits for the address panel and for the private orderWashTimeList; the time picker
        // opened below needs that list.
        assertTrue(AppHost.runUntil(() -> reserve.findViewById(R.id.custom_address_panel1).isShown()
                && loaded(reserve, "orderWashTimeList")));
        type(reserve, R.id.custom_name_et, "王五");
        type(reserve, R.id.phone_num_et, "13900000005");
        type(reserve, R.id.detail_address_et, "地下车库B2-018");

        reserve.findViewById(R.id.car_brand_et).performClick();
        WashCarBrandList brands = AppHost.follow(reserve);
        ListView brandList = brands.findViewById(R.id.car_brandlist_lv);
        assertTrue(AppHost.runUntil(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 0));
        // Typing 丰 into the search box narrows the brand list to one row, 丰田.
        type(brands, R.id.search_et, "丰");
        assertTrue(AppHost.runUntil(() -> brandList.getAdapter().getCount() == 1));
        String brand = AppHost.texts(brandList.getAdapter().getView(0, null, brandList)).get(0);
        assertEquals("丰田", brand);
        // Both clicks go to the same list. The first picks the brand and refills the list with its
        // models (titled 选择型号); the second picks a model.
        brandList.performItemClick(brandList.getAdapter().getView(0, null, brandList), 0, 0);
        assertTrue(AppHost.shows(brands, "选择型号"));
        String model = AppHost.texts(brandList.getAdapter().getView(0, null, brandList)).get(0);
        brandList.performItemClick(brandList.getAdapter().getView(0, null, brandList), 0, 0);
        AppHost.result(brands, reserve);
        // The booking screen shows the brand and model joined by one space.
        assertTrue(AppHost.shows(reserve, brand + " " + model));

        // at noon the first day offered is today, with the times not started yet; tomorrow has them
        // all; then today's second time
        reserve.findViewById(R.id.service_time_et).performClick();
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((WheelView) time.findViewById(R.id.date_wv)).getSeletedItem().startsWith("今天"));
        WheelView frames = time.findViewById(R.id.time_wv);
        assertEquals("13:00-15:00", frames.getSeletedItem());
        turn((WheelView) time.findViewById(R.id.date_wv), 1);
        assertEquals("09:00-11:00", frames.getSeletedItem());
        // A fresh dialog is opened because the one above was turned to tomorrow; in the new one
        // the date is today again.
        time.dismiss();
        reserve.findViewById(R.id.service_time_et).performClick();
        time = ShadowAlertDialog.getLatestAlertDialog();
        frames = time.findViewById(R.id.time_wv);
        turn(frames, 1);
        String frame = frames.getSeletedItem();
        assertEquals("15:00-17:00", frame);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(20);
        type(reserve, R.id.car_no_et, "京A12345");
        type(reserve, R.id.car_color_et, "白色");
        reserve.findViewById(R.id.reserve_btn).performClick();

        OrderWashCarConfirm confirm = AppHost.follow(reserve);
        // 58.0 is the confirm screen's price for one 精致洗车, and the back end must report the same
        // amount below.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(confirm, "精致洗车（内外清洁）") && AppHost.shows(confirm, "￥58.0")));
        assertTrue(AppHost.shows(confirm, "京A12345") && AppHost.shows(confirm, frame) && AppHost.shows(confirm, "王五"));
        confirm.findViewById(R.id.reserve_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Activity pay = AppHost.follow(confirm);

        // The user's car-wash orders; this user has only this one, so row 0 is it.
        JsonObject order = first(AppHost.post("carwashorderport/getCarWashOrderList.jhtml", "OrderWashParam",
                "{\"loginToken\":\"" + token + "\",\"pageType\":0}"));
        assertEquals(frame, order.get("serviceTime").getAsString());
        assertEquals(58.0, price(token, order), 0);
        assertEquals("地下车库B2-018", order.get("detailAddress").getAsString());
        // The new order is stored with orderStatus "0" and payStatus 0, since the pay screen was
        // opened but not used.
        assertEquals("0", order.get("orderStatus").getAsString());
        assertEquals(0, order.get("payStatus").getAsInt());
        // seviceDate comes back in epoch seconds. Turning it into a local date and back to
        // midnight compares only the day, so any time within today matches today's midnight.
        assertEquals(midnight(LocalDate.now()),
                midnight(Instant.ofEpochSecond(order.get("seviceDate").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate()));

        // Back from the pay screen to the main screen, whose order tab must list the new order by
        // its address.
        AppHost.back(pay, main);
        main.findViewById(R.id.tab_order).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, "地下车库B2-018")));
    }

    @Test
    public void carWashOfferBookedFromItsButtonIsOrderedAtTheOfferPrice() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13900000008");
        WashCarList cars = carWash(AppHost.home());
        assertTrue(AppHost.runUntil(() -> AppHost.shows(cars, "距离本场结束还有") && AppHost.shows(cars, "打蜡养护")));
        // The offer's own button books the offer product, 打蜡养护, instead of a row from the list.
        cars.findViewById(R.id.get_robbed_button).performClick();
        WashCarReserve reserve = AppHost.follow(cars);
        assertTrue(AppHost.runUntil(() -> loaded(reserve, "orderWashTimeList")));
        type(reserve, R.id.custom_name_et, "孙八");
        type(reserve, R.id.phone_num_et, "13900000008");
        type(reserve, R.id.detail_address_et, "地下车库B1-006");
        reserve.findViewById(R.id.service_time_et).performClick();
        // The first day and frame offered are accepted as they are.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(20);
        firstBrand(reserve);
        type(reserve, R.id.car_no_et, "京C88888");
        type(reserve, R.id.car_color_et, "银色");
        reserve.findViewById(R.id.reserve_btn).performClick();

        OrderWashCarConfirm confirm = AppHost.follow(reserve);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(confirm, "打蜡养护") && AppHost.shows(confirm, "￥88.0")));
        confirm.findViewById(R.id.reserve_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        JsonObject order = first(AppHost.post("carwashorderport/getCarWashOrderList.jhtml", "OrderWashParam",
                "{\"loginToken\":\"" + token + "\",\"pageType\":0}"));
        // The stored amount must equal the 88.0 shown on the confirm screen.
        assertEquals(88.0, price(token, order), 0);
    }

    @Test
    public void carWashBookingAsksForEachDetailAndALogin() throws Exception {
        // Not logged in, so once every field is valid the booking goes to LoginActivity.
        AppHost.chooseCommunity();
        WashCarList cars = carWash(AppHost.home());
        ListView products = cars.findViewById(R.id.washcarlist_lv);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(cars, "标准洗车（五座轿车）")));
        products.getAdapter().getView(rowShowing(products, "标准洗车（五座轿车）"), null, products)
                .findViewById(R.id.reserve_btn).performClick();
        WashCarReserve reserve = AppHost.follow(cars);
        assertTrue(AppHost.runUntil(() -> loaded(reserve, "orderWashTimeList")));
        View book = reserve.findViewById(R.id.reserve_btn);
        book.performClick();
        // Each tap shows only the first problem, in this order: name, phone, phone format,
        // address, service time, brand, plate, colour.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(reserve, R.id.custom_name_et, "钱七");
        book.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Five digits fail the format check.
        type(reserve, R.id.phone_num_et, "12345");
        book.performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(reserve, R.id.phone_num_et, "13900000006");
        book.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(reserve, R.id.detail_address_et, "地面车位17");
        book.performClick();
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        reserve.findViewById(R.id.service_time_et).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(20);
        book.performClick();
        assertEquals("请选择车品牌", ShadowToast.getTextOfLatestToast());
        firstBrand(reserve);
        book.performClick();
        assertEquals("请选择车牌号", ShadowToast.getTextOfLatestToast());
        type(reserve, R.id.car_no_et, "京B54321");
        book.performClick();
        assertEquals("请选择车颜色", ShadowToast.getTextOfLatestToast());
        type(reserve, R.id.car_color_et, "黑色");
        book.performClick();
        assertTrue(AppHost.follow(reserve) instanceof LoginActivity);
    }

    @Test
    public void carOwnersPhoneIsCheckedWithTheCodeTextedToIt() throws Exception {
        // no screen of the app opens this one (see the report): it is started as its own screen
        WashCarPhoneVertify check = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WashCarPhoneVertify.class));
        // get_phone_no_btn sends the code and modify_phone_no_btn checks it, as the toasts below
        // show.
        View send = check.findViewById(R.id.get_phone_no_btn);
        View verify = check.findViewById(R.id.modify_phone_no_btn);
        send.performClick();
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as an incorrect number; the eleven-digit number below is
        // accepted.
        type(check, R.id.phone_no_et, "1390000000");
        send.performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(check, R.id.phone_no_et, "13900000007");
        send.performClick();
        // Backend.codeSentTo gives the code sent to that number; the wait ends once it is no
        // longer null.
        assertTrue(AppHost.runUntil(() -> Backend.codeSentTo("13900000007") != null));
        verify.performClick();
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        type(check, R.id.sms_verification_code_et, Backend.codeSentTo("13900000007"));
        verify.performClick();
        assertTrue(AppHost.runUntil(check::isFinishing));
        // On success the screen finishes with result code 10, and the checked number is in the
        // phone extra.
        assertEquals(10, shadowOf(check).getResultCode());
        assertEquals("13900000007", shadowOf(check).getResultIntent().getStringExtra("phone"));
    }

    // ---- helpers ----

    /** Saves an address for the user, as the address screen does; the newest is the default. */
    static void address(String token, String name, String phone, String detail) throws Exception {
        // The JSON is built by joining strings, so the values must not contain quotes or
        // backslashes. The address is saved with cyId 101, the same value the other requests in
        // these tests send.
        AppHost.post("usercentreport/addaddress.jhtml", "CustomerAddrParam", "{\"loginToken\":\"" + token
                + "\",\"consignee\":\"" + name + "\",\"mobile\":\"" + phone + "\",\"addrDetail\":\"" + detail + "\",\"cyId\":101}");
    }

    /** The first row of a list reply's pageList. */
    static JsonObject first(String reply) {
        // Throws if the reply has no info.pageList or the list is empty (get(0) on an empty
        // array), which fails the calling test.
        JsonArray rows = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("info").getAsJsonArray("pageList");
        return rows.get(0).getAsJsonObject();
    }

    /**
     * Epoch seconds of that day's 00:00 in the default zone, the form the back end's dates are
     * compared in. For example, midnight(today.plusDays(1)) is tomorrow's local midnight.
     */
    static long midnight(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The price list's page at that tab (0: 全部), once the pager has made it. */
    private static Fragment fragment(FragmentActivity activity, int tab) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. The lookup
        // gives null until the pager has created that page.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.washing_viewPager + ":" + tab);
    }

    private static View page(FragmentActivity activity, int tab) {
        Fragment f = fragment(activity, tab);
        // Gives null instead of throwing while the page or its view is not there yet, so runUntil
        // conditions can poll it.
        return f == null ? null : f.getView();
    }

    /**
     * setText fills the field directly, without key events.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** True when the view shows that text somewhere (a part of a line is enough). */
    static boolean has(View view, String text) {
        // AppHost.texts gives the view's lines of text. A substring match lets 牛仔裤 hit a longer
        // line such as a name followed by a price.
        for (String line : AppHost.texts(view)) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The position of the list row that shows that text. */
    /** Opens 洗车 on the main screen. */
    static WashCarList carWash(MainActivity main) throws Exception {
        // The entry is found with R.drawable.car_washing used as an id, and it appears only once
        // the home screen has loaded.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.drawable.car_washing) != null));
        main.findViewById(R.drawable.car_washing).performClick();
        return AppHost.follow(main);
    }

    /** Chooses the first brand and its first model on the brand screen, which hands them back. */
    static void firstBrand(WashCarReserve reserve) throws Exception {
        // Both clicks below go to row 0 of the same list. The first picks the brand, after which
        // the list shows that brand's models; the second picks the first model.
        reserve.findViewById(R.id.car_brand_et).performClick();
        WashCarBrandList brands = AppHost.follow(reserve);
        ListView brandList = brands.findViewById(R.id.car_brandlist_lv);
        assertTrue(AppHost.runUntil(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 0));
        brandList.performItemClick(brandList.getAdapter().getView(0, null, brandList), 0, 0);
        brandList.performItemClick(brandList.getAdapter().getView(0, null, brandList), 0, 0);
        // Hands the brand screen's result to the booking screen so that its brand field fills in.
        AppHost.result(brands, reserve);
    }

    /** What the back end holds as the car-wash order's amount. */
    static double price(String token, JsonObject order) throws Exception {
        // Reads the order's detail through OrdersTest.washDetail and returns payAmountF; callers
        // compare it with a delta of 0.
        return OrdersTest.washDetail(token, order.get("orderId").getAsInt(), 1).getAsJsonObject("order")
                .get("payAmountF").getAsDouble();
    }

    static int rowShowing(AdapterView<?> list, String text) {
        // Each row is built fresh from the adapter with no recycled view, so rows not on screen
        // are searched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (has(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        // No match fails the test at once, naming the missing text, rather than returning a
        // position that a later click would misuse.
        throw new AssertionError("no row shows " + text);
    }

    /** Clicks the visible view that shows exactly that text. */
    static void click(Activity activity, String text) {
        // Searches from the decor view, so the title bar and tabs are included.
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, v);
        v.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view hides everything inside it, so nothing under it is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Unlike has, the match here is on the whole text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Children of lists and grids are not searched, so a row showing the same text as a tab
        // never wins.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns a wheel to its item at that position as a finger does, and lets it come to rest. */
    static void turn(WheelView wheel, int position) {
        // The wait lets the wheel lay out before its row height is read; a height of zero would
        // scroll nowhere.
        AppHost.advance(100);
        // Row height comes from the first row inside the wheel's first child. Position 1 with rows
        // 40 px high scrolls by 40.
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, position * rowHeight);
        // A lone ACTION_UP tells the wheel the finger has lifted, so it settles on the nearest row
        // and updates its selected item during the wait that follows.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.advance(200);
    }

    /**
     * True once the screen holds that field: a booking screen shows nothing when its times
     * arrive, and its time picker needs them.
     */
    static boolean loaded(Object screen, String field) {
        try {
            // getDeclaredField looks only at the screen's own class, not its superclasses;
            // setAccessible lets a private field be read.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(screen) != null;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test, rather than reading as not loaded.
            throw new AssertionError(e);
        }
    }
}
