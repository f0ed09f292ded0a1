/*
 * Runs the payment screens under Robolectric against a backend started once for the whole class,
 * with every screen closed after each test. Each test logs in with its own phone number, places an
 * order through OrdersTest, opens a screen by intent or by tapping through the order list, and
 * moves between screens with AppHost.follow, result and back. Form checks are read from the latest
 * toast. Every payment attempt here ends in the failure toast, and the order's status is then
 * re-read from the backend to show it is still 4.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.module.order.OrderDetailActivity;
import com.cyderia.app.module.order.OrderList;
import com.cyderia.app.module.order.ProductParam;
import com.cyderia.app.pay.PayBankCardAdd;
import com.cyderia.app.pay.PayBankCardAddDetail;
import com.cyderia.app.pay.PayCertificate;
import com.cyderia.app.pay.PayChangeCustomAddress;
import com.cyderia.app.pay.PayConfirm;
import com.cyderia.app.pay.PayCoupon;
import com.cyderia.app.pay.PayCustomAddressAdd;
import com.cyderia.stubs.Backend;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying an order, with the card, certificate, coupon and address screens; the QuickPay
 * gateway's stand-in answers unpaid, so no payment goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Runs once before any test, so all tests share one backend and the orders and coupons left by
     * earlier tests.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    /**
     * Closes every screen a test opened so the next test starts without leftover activities.
     */
    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    /**
     * Posts the order-detail request with the token and id spliced into the JSON, then reads
     * info.detailOrder.orderStatus as an int; a reply missing any of these objects makes the call
     * throw instead of returning a status.
     */
    private static int orderStatus(String token, int orderId) throws Exception {
        return JsonParser.parseString(AppHost.post("usercentreport/orderdetail.jhtml", "OrderParam",
                "{\"loginToken\":\"" + token + "\",\"orderId\":" + orderId + "}")).getAsJsonObject()
                .getAsJsonObject("info").getAsJsonObject("detailOrder").get("orderStatus").getAsInt();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Only the most recent toast is returned, so each assertion checks the message raised by the
     * click just before it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The order list, with the unpaid order's 去支付 tapped. */
    private static OrderList goPay() throws Exception {
        // Opens the order list and waits for the unpaid row's 去支付 button, because the rows arrive
        // from the backend after launch. It clicks that row's button and returns only once a next
        // activity is queued, so callers can follow straight into the pay screen.
        OrderList list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderList.class));
        ListView lv = list.findViewById(R.id.orderlist_lv);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(list, "去支付")));
        OrdersTest.row(lv, "去支付").findViewById(R.id.list_submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null));
        return list;
    }

    @Test
    public void unpaidOrderGoesThroughBankCardAndCertificateToTheGatewayWhichLeavesItUnpaid() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000020");
        int orderId = OrdersTest.placeWater(token, "01020000");
        OrderList list = goPay();
        PayBankCardAdd banks = AppHost.follow(list);
        ListView bankList = banks.findViewById(R.id.bank_list);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(banks, "中国工商银行")));
        // Tapping next before any bank row is chosen must only toast and must queue no activity.
        tap(banks, R.id.base_activity_title_right_righttv);
        assertEquals("请选择银行卡", toast());
        assertTrue(Shadows.shadowOf(banks).peekNextStartedActivity() == null);

        // Scans every adapter row and keeps the index of the last one whose texts name the bank;
        // that index is then both the position and the id passed to performItemClick.
        int icbc = -1;
        for (int i = 0; i < bankList.getAdapter().getCount(); i++) {
            icbc = AppHost.texts(bankList.getAdapter().getView(i, null, bankList)).contains("中国工商银行") ? i : icbc;
        }
        bankList.performItemClick(bankList.getAdapter().getView(icbc, null, bankList), icbc, icbc);
        tap(banks, R.id.base_activity_title_right_righttv);
        PayBankCardAddDetail card = AppHost.follow(banks);
        assertTrue(AppHost.shows(card, "中国工商银行"));

        // Picks the card type before filling the number, holder and certificate fields.
        tap(card, R.id.bankcar_rb);
        type(card, R.id.card_no, "6222020200112233445");
        type(card, R.id.card_user_name, "张付款");
        tap(card, R.id.certificate_no);
        PayCertificate certificate = AppHost.follow(card);
        type(certificate, R.id.verification_code_tv, "110101199001011234");
        tap(certificate, R.id.base_activity_title_right_righttv);
        // The certificate screen's result is handed back to the card screen before returning to
        // it. The assertion below relies on that result to fill the certificate field with the
        // number typed there.
        AppHost.result(certificate, card);
        AppHost.back(certificate, card);
        assertEquals("110101199001011234", ((TextView) card.findViewById(R.id.certificate_no)).getText().toString());

        type(card, R.id.card_bind_phone, "13600000020");
        // Requesting the SMS code already yields the phone-check failure toast. The test still
        // types a code and pays, then checks that the screen stays open, the pay button is enabled
        // again, no screen is started and the status is still 4.
        tap(card, R.id.verification_code_btn);
        assertTrue(AppHost.runUntil(() -> "手机验证未通过，支付未完成".equals(toast())));
        type(card, R.id.sms_verification_code, "123456");
        tap(card, R.id.base_activity_title_right_righttv);
        assertTrue(AppHost.runUntil(() -> "支付失败，未扣款".equals(toast())));
        assertFalse(card.isFinishing());
        assertTrue(card.findViewById(R.id.base_activity_title_right_righttv).isEnabled());
        assertTrue(Shadows.shadowOf(card).peekNextStartedActivity() == null);
        assertEquals(4, orderStatus(token, orderId));
    }

    @Test
    public void cardFormChecksEachFieldInTurnAndSendsNothingUntilAllAreRight() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000021");
        int orderId = OrdersTest.placeWater(token, "03050000");
        OrderList list = goPay();
        PayBankCardAddDetail card = AppHost.follow(list);
        assertTrue(AppHost.shows(card, "中国民生银行"));
        TextView pay = card.findViewById(R.id.base_activity_title_right_righttv);

        // Each row names a field's resource id, the text to type and the toast expected on the
        // next pay tap. The rows are cumulative and ordered like the form's checks, so each tap
        // reports the first field still wrong. The first row types nothing, so an empty form
        // reports the card number.
        String[][] steps = {
                {null, null, "请输入卡号"},
                {"card_no", "6226", "银行卡输入位数有误，请重新输入"},
                {"card_no", "6226090211112222", "请输入有效期"},
                {"expired_date", "0928", "请输入卡验证码"},
                {"card_verification_code", "123", "请输入真实名字"},
                {"card_user_name", "李民生", "请选择证件号码"},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                // The view id is looked up by name at run time so the table can hold plain
                // strings.
                type(card, card.getResources().getIdentifier(step[0], "id", card.getPackageName()), step[1]);
            }
            pay.performClick();
            assertEquals(step[2], toast());
        }

        tap(card, R.id.certificate_no);
        PayCertificate certificate = AppHost.follow(card);
        tap(certificate, R.id.base_activity_title_right_righttv);
        // Confirming the certificate screen with nothing entered must toast and keep it open. The
        // second type in its list is then chosen before a number is typed.
        assertEquals("请入证件号码", toast());
        ListView types = certificate.findViewById(R.id.certificate_no_list_lv);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        type(certificate, R.id.verification_code_tv, "E12345678");
        tap(certificate, R.id.base_activity_title_right_righttv);
        AppHost.result(certificate, card);
        AppHost.back(certificate, card);

        pay.performClick();
        assertEquals("请输入银行留存号码", toast());
        type(card, R.id.card_bind_phone, "1360000");
        pay.performClick();
        assertEquals("请输入正确的银行留存号码", toast());
        // Asking for the SMS code checks the phone number too, giving the same toast as paying
        // with the short number.
        tap(card, R.id.verification_code_btn);
        assertEquals("请输入正确的银行留存号码", toast());
        type(card, R.id.card_bind_phone, "13600000021");
        pay.performClick();
        assertEquals("请输入短信验证码", toast());
        type(card, R.id.sms_verification_code, "654321");
        ((CheckBox) card.findViewById(R.id.cc_xy_cb)).setChecked(false);
        pay.performClick();
        assertEquals("请选择是否同意《快捷支付相关协议 》", toast());
        assertTrue(pay.isEnabled());

        ((CheckBox) card.findViewById(R.id.cc_xy_cb)).setChecked(true);
        pay.performClick();
        // The pay button is disabled while the request is out and enabled again when the failure
        // toast arrives; the wait needs both conditions.
        assertFalse(pay.isEnabled());
        assertTrue(AppHost.runUntil(() -> "支付失败，未扣款".equals(toast()) && pay.isEnabled()));
        assertEquals(4, orderStatus(token, orderId));
    }

    @Test
    public void payConfirmWithASavedCardWantsPhoneAndCodeAndTheGatewayRefusesThePayment() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000022");
        int orderId = OrdersTest.placeWater(token, "03050000");
        // Opens the confirm screen directly with the extras for a saved card, skipping bank and
        // card entry, with a merchant order id of "SN" plus the order id.
        Intent saved = new Intent(RuntimeEnvironment.getApplication(), PayConfirm.class);
        saved.putExtra("custId", "1");
        saved.putExtra("orderId", orderId);
        saved.putExtra("merOrderId", "SN" + orderId);
        saved.putExtra("amount", "44.00");
        saved.putExtra("bankNo", "03050000");
        saved.putExtra("storableCardNo", "6226092222");
        saved.putExtra("cardType", "1");
        saved.putExtra("flag", "1");
        PayConfirm confirm = AppHost.launch(saved);
        TextView pay = confirm.findViewById(R.id.base_activity_title_right_righttv);

        // Pay checks the phone number before the code, and the code button checks the number's
        // length, as the toasts show in turn.
        pay.performClick();
        assertEquals("请输入手机号", toast());
        type(confirm, R.id.phone_no_et, "136");
        tap(confirm, R.id.verification_code_btn);
        assertEquals("请输入正确的手机号码", toast());
        type(confirm, R.id.phone_no_et, "13600000022");
        pay.performClick();
        assertEquals("请输入验证码", toast());

        tap(confirm, R.id.verification_code_btn);
        assertTrue(AppHost.runUntil(() -> "手机验证未通过，支付未完成".equals(toast())));
        type(confirm, R.id.sms_verification_code_et, "000000");
        pay.performClick();
        assertTrue(AppHost.runUntil(() -> "支付失败，未扣款".equals(toast()) && pay.isEnabled()));
        assertFalse(confirm.isFinishing());
        assertTrue(Shadows.shadowOf(confirm).peekNextStartedActivity() == null);
        assertEquals(4, orderStatus(token, orderId));
    }

    @Test
    public void unpaidCarWashDetailLooksForSavedCardsAndFindingNoneOffersTheBanks() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000023");
        int orderId = OrdersTest.placeCarWash(token);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        open.putExtra("orderId", orderId);
        open.putExtra("washType", 1);
        OrderDetailActivity detail = AppHost.launch(open);
        TextView go = detail.findViewById(R.id.confirm_btn);
        // The confirm button's state comes from the loaded detail, so the test waits until it is
        // visible and reads 去支付 before tapping.
        assertTrue(AppHost.runUntil(() -> go.getVisibility() == View.VISIBLE && "去支付".contentEquals(go.getText())));
        go.performClick();
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null));
        PayBankCardAdd banks = AppHost.follow(detail);
        // Finding no saved card, the flow opens the bank list, which shows the order amount 25.0.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(banks, "中国民生银行") && AppHost.shows(banks, "25.0")));
    }

    @Test
    public void couponOfAPricedLaundryOrderIsChosenOnPayCouponAndTakenOffWhenConfirmed() throws Exception {
        AppHost.chooseCommunity();
        String token = AppHost.login("13600000024");
        // The coupon is received before the order is placed, so the detail can show it applied:
        // ￥19.0 with -5.
        AppHost.post("usercentreport/receivecoupon.jhtml", "CouponParam", "{\"loginToken\":\"" + token + "\",\"couponId\":2}");
        int orderId = OrdersTest.placeLaundry(token);
        Backend.business(orderId, 3, false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        open.putExtra("orderId", orderId);
        open.putExtra("washType", 0);
        OrderDetailActivity detail = AppHost.launch(open);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "￥19.0") && AppHost.shows(detail, "-5")));

        View couponPanel = OrdersTest.find(detail.findViewById(R.id.order_detail_pager), v -> v.getId() == R.id.coupon_select_panel);
        couponPanel.performClick();
        PayCoupon coupons = AppHost.follow(detail);
        ListView lv = coupons.findViewById(R.id.usercenter_coupon_unuse_lv);
        assertTrue(AppHost.shows(coupons, "洗车立减5元"));
        // Tapping the already chosen coupon's row leaves the coupon screen open. Going back then
        // shows 未使用 and ￥24.0, that is 19.0 plus the 5 no longer taken off.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertFalse(coupons.isFinishing());
        tap(coupons, R.id.base_activity_title_back);
        AppHost.result(coupons, detail);
        AppHost.back(coupons, detail);
        assertTrue(AppHost.shows(detail, "未使用") && AppHost.shows(detail, "￥24.0"));

        couponPanel.performClick();
        PayCoupon again = AppHost.follow(detail);
        ListView lv2 = again.findViewById(R.id.usercenter_coupon_unuse_lv);
        // Tapping the same row again chooses the coupon and closes the screen at once, bringing
        // the total back to ￥19.0 with -5.
        lv2.performItemClick(lv2.getAdapter().getView(1, null, lv2), 1, 1);
        assertTrue(again.isFinishing());
        AppHost.result(again, detail);
        AppHost.back(again, detail);
        assertTrue(AppHost.shows(detail, "-5") && AppHost.shows(detail, "￥19.0"));

        // Confirming makes the detail show -￥5.0, and the backend's couponMoneyF for the order
        // must then be 5.0.
        tap(detail, R.id.confirm_btn);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "-￥5.0")));
        assertEquals(5.0, OrdersTest.washDetail(token, orderId, 0).getAsJsonObject("order").get("couponMoneyF").getAsDouble(), 0.001);

        // A water order's coupon (over 40) goes when the card holder's price (2 x 19) is chosen.
        LaundryAndCarWashTest.address(token, "周八", "13600000024", "5号楼501");
        // An address is saved first and a second coupon received, then the water order is built as
        // two units of product 302 and passed in the intent.
        AppHost.post("usercentreport/receivecoupon.jhtml", "CouponParam", "{\"loginToken\":\"" + token + "\",\"couponId\":4}");
        ProductParam basket = new ProductParam();
        ProductParam.ProductBean water = new ProductParam.ProductBean();
        water.setProductId(302);
        water.setSellNum(2);
        basket.setProductArray(List.of(water));
        BuyWaterOrder order = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), BuyWaterOrder.class)
                .putExtra("jsons", basket).putExtra("prodIds", "302"));
        assertTrue(AppHost.runUntil(() -> AppHost.shows(order, "怡宝纯净水 18.9L")));
        tap(order, R.id.coupon_money_et);
        PayCoupon waterCoupons = AppHost.follow(order);
        ListView lv3 = waterCoupons.findViewById(R.id.usercenter_coupon_unuse_lv);
        // Chooses the coupon row by its text rather than by position, since the list now holds
        // more than one coupon.
        int row = LaundryAndCarWashTest.rowShowing(lv3, "送水满40减5元");
        lv3.performItemClick(lv3.getAdapter().getView(row, null, lv3), row, row);
        AppHost.result(waterCoupons, order);
        // With the other price the total is ￥39.0. With the card holder's price of 38, which is
        // under the coupon's 40 threshold, the total is ￥38.0 with nothing taken off.
        tap(order, R.id.other_select_ib);
        assertEquals("￥39.0", ((TextView) order.findViewById(R.id.total_product_price_tv)).getText().toString());
        tap(order, R.id.cyderia_select_ib);
        assertEquals("￥38.0", ((TextView) order.findViewById(R.id.total_product_price_tv)).getText().toString());
    }

    @Test
    public void addressIsAddedOnlyWhenCompleteAndIsThenOfferedForTheOrder() throws Exception {
        AppHost.chooseCommunity();
        AppHost.login("13600000025");
        Intent change = new Intent(RuntimeEnvironment.getApplication(), PayChangeCustomAddress.class);
        change.putExtra("userName", "赵用户");
        change.putExtra("addressPhone", "13600000025");
        change.putExtra("cyName", "望京花园");
        change.putExtra("addressName", "1号楼101");
        PayChangeCustomAddress addresses = AppHost.launch(change);
        // The list shows the community and address from the extras joined by a space.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(addresses, "望京花园 1号楼101")));

        tap(addresses, R.id.base_activity_title_right_righttv);
        PayCustomAddressAdd add = AppHost.follow(addresses);
        // Same cumulative scheme as the card form: each save tap reports the first of name, phone
        // and address still missing or wrong, and the screen stays open.
        String[][] steps = {
                {null, null, "请输入姓名"},
                {"custom_name_et", "钱收货", "请输入联系方式"},
                {"phone_num_et", "12345", "请输入正确的联系方式"},
                {"phone_num_et", "13600000125", "请输入详细地址"},
        };
        TextView save = add.findViewById(R.id.base_activity_title_right_righttv);
        for (String[] step : steps) {
            if (step[0] != null) {
                type(add, add.getResources().getIdentifier(step[0], "id", add.getPackageName()), step[1]);
            }
            save.performClick();
            assertEquals(step[2], toast());
        }
        assertFalse(add.isFinishing());
        type(add, R.id.detail_address_et, "7号楼1单元302");
        save.performClick();
        // Saving the complete address closes the add screen once the backend replies; its result
        // then refreshes the list with the new address.
        assertTrue(AppHost.runUntil(add::isFinishing));
        AppHost.result(add, addresses);
        AppHost.back(add, addresses);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(addresses, "7号楼1单元302")));

        ListView lv = addresses.findViewById(R.id.custom_address_lv);
        int added = -1;
        // Finds the last row whose texts include the new address, then picks it.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            added = AppHost.texts(lv.getAdapter().getView(i, null, lv)).toString().contains("7号楼1单元302") ? i : added;
        }
        lv.performItemClick(lv.getAdapter().getView(added, null, lv), added, added);
        // Picking an address closes the list with a result carrying the name and an address that
        // ends with the typed detail.
        assertTrue(addresses.isFinishing());
        Intent chosen = Shadows.shadowOf(addresses).getResultIntent();
        assertEquals("钱收货", chosen.getStringExtra("customName"));
        assertTrue(chosen.getStringExtra("customAddress").endsWith("7号楼1单元302"));
    }
}
