/*
 * Exercises the renting board, the car-pool board, the notices list and the community events end
 * to end against the local back end. Each test reaches its screen by tapping through the home
 * screen, or by launching the screen directly, then acts as a user would. It waits with runUntil
 * for replies to show and checks both the screen's texts and, through AppHost.post, what the
 * server then holds. One back end serves the whole class, and after every test all activities are
 * closed.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.announcement.AnnouncementList;
import com.cyderia.app.module.announcement.AnnouncementListDetail;
import com.cyderia.app.module.communityactivity.ActivityList;
import com.cyderia.app.module.communityactivity.ActivityListDetail;
import com.cyderia.app.module.delivery.DeliveryActivity;
import com.cyderia.app.module.rentalcar.RentalCarDetailActivity;
import com.cyderia.app.module.rentalcar.RentalCarList;
import com.cyderia.app.module.rentalcar.RentalCarReleaseDetail;
import com.cyderia.app.module.rentinghouse.RentingHouse;
import com.cyderia.app.module.rentinghouse.RentingHouseDetail;
import com.cyderia.app.module.rentinghouse.RentingHouseRent;
import com.cyderia.app.module.rentinghouse.RentingHouseWant;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.sephiroth.android.library.widget.HListView;

import java.util.Calendar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The renting and car-pool boards, the notices and the community events. */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test, so all tests share one back end and its data; each test uses
        // its own phone number.
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        // Runs after every test, whether it passed or failed, so a later reply finds no window
        // from this test.
        AppHost.closeAll();
    }

    /** Opens a board from the home screen's 生活配送 panel and its grid tile of that name. */
    static <T extends Activity> T board(String phone, String tile) throws Exception {
        // phone may be null, as the logged-out tests pass it. The view clicked next is found by
        // the same drawable id that is handed to home.
        MainActivity main = ForumTest.home(phone, R.drawable.delivery);
        main.findViewById(R.drawable.delivery).performClick();
        DeliveryActivity delivery = AppHost.follow(main);
        GridView services = delivery.findViewById(R.id.delivery_service_gv);
        // The wait needs both the adapter and the tile's name on screen, because the row is read
        // from the adapter right after.
        assertTrue(AppHost.runUntil(() -> services.getAdapter() != null && AppHost.shows(delivery, tile)));
        int position = ForumTest.row(services, tile);
        // The click goes to the icon in a row the adapter builds afresh, not to a row on screen,
        // so it relies on the adapter attaching the listener as it builds the row.
        services.getAdapter().getView(position, null, services).findViewById(R.id.home_servie_item_icon).performClick();
        return AppHost.follow(delivery);
    }

    /** Taps the row that shows that text (these boards' rows take the tap themselves). */
    static <T extends Activity> T tapRow(Activity from, int listId, String text) throws Exception {
        ListView list = from.findViewById(listId);
        int position = ForumTest.row(list, text);
        // A negative position means no row shows the text, and the assertion message names it.
        assertTrue(text, position >= 0);
        // The whole freshly built row is clicked, not the list's item, because these rows take the
        // tap themselves.
        list.getAdapter().getView(position, null, list).performClick();
        return AppHost.follow(from);
    }

    static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static JsonObject list(String path, String param) throws Exception {
        // Sends the query as a ForumPostParam bean and returns the reply's info object, which
        // holds the page of posts.
        return JsonParser.parseString(AppHost.post(path, "ForumPostParam", param)).getAsJsonObject().getAsJsonObject("info");
    }

    // ---- renting ----

    @Test
    public void theRentingBoardListsFiltersShowsAPostAndTakesAWantedAd() throws Exception {
        RentingHouse board = board("13700000021", "租房");
        // The list fills only when the reply arrives, so the test waits for the rent ad before it
        // checks the other rows.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(board, "3号楼两居室出租")));
        assertTrue(AppHost.shows(board, "¥4500元/月(押一付三)"));
        assertTrue(AppHost.shows(board, "求租小区内一居室"));

        RentingHouseDetail detail = tapRow(board, R.id.renting_house_lv, "3号楼两居室出租");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "可以养猫吗？")));
        assertTrue(AppHost.shows(detail, "89平米，精装修"));
        HListView pictures = detail.findViewById(R.id.renting_house_detail_hListView);
        // The detail's pictures sit in the first child of the horizontal list, so that child's
        // count is the post's number of pictures.
        assertEquals(3, ((ViewGroup) pictures.getChildAt(0)).getChildCount());
        // The detail is destroyed and the board restarted and resumed, so the filter below acts on
        // a live board.
        AppHost.back(detail, board);

        // Filter: wanted ads only.
        board.findViewById(R.id.base_activity_title_right_righticon).performClick();
        View filter = ForumTest.popup().getContentView();
        ((CheckBox) filter.findViewById(R.id.filter_renting_house_check_want)).setChecked(true);
        filter.findViewById(R.id.filter_renting_house_btn).performClick();
        // The test waits for the rent ad to go, because the wanted ad was already shown before the
        // filter.
        assertTrue(AppHost.runUntil(() -> !AppHost.shows(board, "3号楼两居室出租")));
        assertTrue(AppHost.shows(board, "求租小区内一居室"));

        // Publish a wanted ad.
        board.findViewById(R.id.base_activity_title_right_middleicon).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.renting_house_release_want).performClick();
        RentingHouseWant want = AppHost.follow(board);
        fill(want, R.id.renting_house_want_title, "求租两居室，近东门");
        fill(want, R.id.renting_house_want_description, "一家三口，长租，爱干净。");
        fill(want, R.id.renting_house_want_price, "5000");
        fill(want, R.id.renting_house_want_payment, "押一付三");
        want.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // Success shows as the form starting another activity, and the toast is read only after
        // that.
        assertTrue(AppHost.runUntil(() -> shadowOf(want).peekNextStartedActivity() != null));
        assertEquals("发帖成功", ForumTest.toast());
        // Back on the board, which lists every ad again, the new one first with its kind and price.
        AppHost.bringBack(want, board);
        ListView list = board.findViewById(R.id.renting_house_lv);
        // Both rows must show, which proves the board reloaded every ad and not only the wanted
        // ads the filter had kept.
        assertTrue(AppHost.runUntil(() -> ForumTest.row(list, "求租两居室，近东门") >= 0 && AppHost.shows(board, "3号楼两居室出租")));
        // The row is rebuilt from the adapter and its texts joined, so one string holds the kind
        // and the price.
        String row = String.join("|", AppHost.texts(list.getAdapter().getView(ForumTest.row(list, "求租两居室，近东门"), null, list)));
        assertTrue(row, row.contains("求租") && row.contains("¥5000元/月"));
        // The ad must also be on the server's list, not only on the screen.
        assertTrue(list("forumpostport/getrenthouselist.jhtml", "{\"cyId\":101,\"pageType\":0,\"serviceId\":331}")
                .toString().contains("求租两居室，近东门"));
    }

    @Test
    public void aFlatToRentIsPublishedWithItsPicture() throws Exception {
        RentingHouse board = board("13700000022", "租房");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(board, "3号楼两居室出租")));
        board.findViewById(R.id.base_activity_title_right_middleicon).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.renting_house_release_rent).performClick();
        RentingHouseRent rent = AppHost.follow(board);
        fill(rent, R.id.release_rent_house_tielt, "6号楼三居室出租");
        fill(rent, R.id.release_rent_house_description, "南北通透，带车位。");
        fill(rent, R.id.release_rent_house_price, "6800");
        fill(rent, R.id.release_rent_house_payment_type, "押一付三");
        rent.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // The first submit has every text but no picture and is refused with a toast.
        assertEquals("请上传房源图片", ForumTest.toast());

        rent.findViewById(R.id.release_rent_house_pic1).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.forum_release_pic_photo).performClick();
        ForumTest.pickPicture(rent);
        // The second slot appears only once the first picture is taken in.
        assertTrue(AppHost.runUntil(() -> rent.findViewById(R.id.release_rent_house_pic2).getVisibility() == View.VISIBLE));
        rent.findViewById(R.id.release_rent_house_pic2).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.forum_release_pic_camera).performClick();
        // The camera supplies the second picture and opens a third slot, which stays empty, so the
        // post has two pictures, as the detail checks.
        ForumTest.takePhoto(rent);
        assertTrue(AppHost.runUntil(() -> rent.findViewById(R.id.release_rent_house_pic3).getVisibility() == View.VISIBLE));
        rent.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(rent).peekNextStartedActivity() != null));
        assertEquals("发帖成功", ForumTest.toast());
        AppHost.bringBack(rent, board);
        // The price line joins the price and the payment type entered above.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(board, "¥6800元/月(押一付三)")));
        RentingHouseDetail detail = tapRow(board, R.id.renting_house_lv, "6号楼三居室出租");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "南北通透，带车位")));
        HListView pictures = detail.findViewById(R.id.renting_house_detail_hListView);
        assertEquals(2, ((ViewGroup) pictures.getChildAt(0)).getChildCount());
    }

    @Test
    public void rentingAdsNeedALoginAndTheirFields() throws Exception {
        // Logged out, the board still lists ads, but publishing opens the login screen.
        RentingHouse board = board(null, "租房");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(board, "3号楼两居室出租")));
        board.findViewById(R.id.base_activity_title_right_middleicon).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.renting_house_release_want).performClick();
        assertTrue(AppHost.follow(board) instanceof LoginActivity);

        AppHost.login("13700000023");
        board.findViewById(R.id.base_activity_title_right_middleicon).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.renting_house_release_want).performClick();
        RentingHouseWant want = AppHost.follow(board);
        // The empty form is refused for its title first, and each field filled then reveals the
        // next check: title, description, payment.
        want.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入标题", ForumTest.toast());
        fill(want, R.id.renting_house_want_title, "求租车位");
        want.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入房源描述", ForumTest.toast());
        fill(want, R.id.renting_house_want_description, "地下车库，月租。");
        // The price is filled here so that the payment check comes next.
        fill(want, R.id.renting_house_want_price, "400");
        want.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入付款方式", ForumTest.toast());
        // After three refused submits the form has started nothing.
        assertEquals(null, shadowOf(want).peekNextStartedActivity());
    }

    // ---- car pool ----

    /** Picks the time that many days from now in the 出发时间 dialog and confirms it. */
    static void pickStartTime(Activity screen, int days) {
        screen.findViewById(R.id.start_time_et).performClick();
        // Tapping the field opens the date and time dialog, read as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // days may be negative to pick a past day, and Calendar carries over into the next month
        // and year. For example, 2 days after 30 June is 2 July. The 0-based month passes to the
        // DatePicker unchanged.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(R.id.time_picker);
        // The time is always 08:30, so only the day decides whether the moment is past.
        time.setCurrentHour(8);
        time.setCurrentMinute(30);
        // A past day is refused with a toast at this click; the other test then dismisses the
        // dialog itself.
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void theCarPoolBoardShowsARideTakesAReplyAndANewRide() throws Exception {
        RentalCarList board = board("13700000031", "拼车");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(board, "首都机场T3")));
        assertTrue(AppHost.shows(board, "国贸"));

        // The ride is found by its destination, which the board was first checked to show.
        RentalCarDetailActivity ride = tapRow(board, R.id.rentalcarlist_lv, "国贸");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(ride, "明天能带我一个吗？")));
        assertTrue(AppHost.shows(ride, "大众朗逸"));
        assertTrue(AppHost.shows(ride, "小区北门"));
        fill(ride, R.id.rentalcardetail_search_et, "后天早上还有位子吗？");
        ride.findViewById(R.id.rentalcardetail_send_tv).performClick();
        // The reply is confirmed first by its toast, then by its row in the ride's reply list.
        assertTrue(AppHost.runUntil(() -> "回复成功".equals(ForumTest.toast())));
        ListView replies = ride.findViewById(R.id.rentalcar_detail_lv);
        assertTrue(AppHost.runUntil(() -> ForumTest.row(replies, "后天早上还有位子吗？") >= 0));
        AppHost.back(ride, board);

        board.findViewById(R.id.base_activity_title_right_middleicon).performClick();
        // The popup's find-passenger button opens the release form.
        ForumTest.popup().getContentView().findViewById(R.id.rentalcar_release_find_passenger_iv).performClick();
        RentalCarReleaseDetail release = AppHost.follow(board);
        fill(release, R.id.post_content_et, "周五下班回河北廊坊，可带两人。");
        fill(release, R.id.start_address_et, "小区东门");
        fill(release, R.id.end_address_et, "廊坊万达");
        fill(release, R.id.car_brand_et, "本田雅阁");
        fill(release, R.id.car_no_et, "京B·24680");
        // Two days ahead at 08:30 is always in the future, whatever hour the test runs.
        pickStartTime(release, 2);
        release.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // On success the form finishes itself and starts nothing, so the test waits for
        // isFinishing instead of a started activity.
        assertTrue(AppHost.runUntil(release::isFinishing));
        assertEquals("发布成功", ForumTest.toast());
        // The result is handed to the board before back(), so it is there when the board resumes.
        AppHost.result(release, board);
        AppHost.back(release, board);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(board, "廊坊万达")));
        JsonObject rides = list("forumpostport/getcarpoolist.jhtml", "{\"cyId\":101,\"pageType\":0,\"searchField\":\"廊坊万达\"}");
        // The first ride found by searching its destination carries the service id 342.
        assertEquals(342, rides.getAsJsonArray("pageList").get(0).getAsJsonObject().get("serviceId").getAsInt());
    }

    @Test
    public void aRideNeedsItsFieldsAFutureTimeAndALogin() throws Exception {
        // Logged out, the form still opens; the login is asked for only at submit.
        RentalCarList board = board(null, "拼车");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(board, "首都机场T3")));
        board.findViewById(R.id.base_activity_title_right_middleicon).performClick();
        ForumTest.popup().getContentView().findViewById(R.id.rentalcar_release_find_driver_iv).performClick();
        RentalCarReleaseDetail release = AppHost.follow(board);
        release.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入发布内容", ForumTest.toast());
        fill(release, R.id.post_content_et, "求明早去西站的顺风车。");
        fill(release, R.id.start_address_et, "小区南门");
        fill(release, R.id.end_address_et, "北京西站");
        release.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请选择出发时间", ForumTest.toast());
        // Yesterday is refused with a toast, and the open dialog is dismissed before a valid day
        // is picked.
        pickStartTime(release, -1);
        assertEquals("选择日期不能早于当前日期", ForumTest.toast());
        ShadowDialog.getLatestDialog().dismiss();
        pickStartTime(release, 1);
        release.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // With valid fields and no login, the submit opens the login screen and posts nothing.
        assertTrue(AppHost.follow(release) instanceof LoginActivity);
        // The server holds no ride to that destination, which proves nothing was posted.
        assertFalse(list("forumpostport/getcarpoolist.jhtml", "{\"cyId\":101,\"pageType\":0,\"searchField\":\"北京西站\"}")
                .toString().contains("北京西站"));
    }

    // ---- notices ----

    @Test
    public void noticesListSearchAndOpen() throws Exception {
        // No screen of the app opens AnnouncementList: it is started as it stands.
        AppHost.chooseCommunity();
        // chooseCommunity ran first because the home screen, where a community is chosen, is never
        // passed through here.
        AnnouncementList notices = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AnnouncementList.class));
        assertTrue(AppHost.runUntil(() -> AppHost.shows(notices, "电梯年检安排")));
        assertTrue(AppHost.shows(notices, "社区服务平台上线洗衣洗车服务"));
        // This notice must not be listed.
        assertFalse(AppHost.shows(notices, "垃圾分类投放时间调整"));
        ListView list = notices.findViewById(R.id.announcement_list_lv);
        // The past-due marker is shown on an ended notice and gone on a current one; both rows are
        // built from the adapter.
        View ended = list.getAdapter().getView(ForumTest.row(list, "春节期间物业值班安排"), null, list);
        assertEquals(View.VISIBLE, ended.findViewById(R.id.announcement_list_item_pastdue).getVisibility());
        View current = list.getAdapter().getView(ForumTest.row(list, "电梯年检安排"), null, list);
        assertEquals(View.GONE, current.findViewById(R.id.announcement_list_item_pastdue).getVisibility());

        notices.findViewById(R.id.base_activity_title_right_righticon).performClick();
        // The title's right icon opens the search box as the latest dialog.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_et)).setText("停水");
        search.findViewById(R.id.search_icon).performClick();
        // The list is replaced by the search, so a notice that doesn't match must go before the
        // matching one is opened.
        assertTrue(AppHost.runUntil(() -> !AppHost.shows(notices, "电梯年检安排")));
        AnnouncementListDetail detail = ForumTest.open(notices, R.id.announcement_list_lv, "本周六上午停水通知");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "因管道检修")));
        assertTrue(AppHost.shows(detail, "望京花园物业"));
    }

    // ---- community events ----

    @Test
    public void communityEventsListOpenAndTakeTheUsersInterestOnce() throws Exception {
        MainActivity main = ForumTest.home("13700000041", R.drawable.activity);
        // The token the app holds after home is used to read the post from the server as this
        // user.
        String token = MsApplication.getLoginToken();
        main.findViewById(R.drawable.activity).performClick();
        ActivityList events = AppHost.follow(main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(events, "周六早晨义务植树")));
        assertFalse(AppHost.shows(events, "东门快递柜搬到物业楼下了"));
        // The count before the tap is read from the server, so the test holds whatever count the
        // shared data already has.
        int before = ForumTest.detail(ForumTest.postId("周六早晨义务植树"), token).get("praiseNum").getAsInt();
        ActivityListDetail event = ForumTest.open(events, R.id.activity_list_lv, "周六早晨义务植树");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(event, "北侧绿化带")));
        // Before any tap, the detail shows the server's count.
        assertEquals(String.valueOf(before), ForumTest.text(event, R.id.activity_list_detail_interested_num));
        event.findViewById(R.id.base_activity_title_right_righticon).performClick();
        assertTrue(AppHost.runUntil(() -> "点赞成功".equals(ForumTest.toast())));
        // After the tap the count shown must go up by one, for example from 5 to 6.
        assertTrue(AppHost.runUntil(() -> String.valueOf(before + 1).equals(ForumTest.text(event, R.id.activity_list_detail_interested_num))));
        assertEquals(before + 1, ForumTest.detail(ForumTest.postId("周六早晨义务植树"), token).get("praiseNum").getAsInt());
        // A second tap is refused with a toast and leaves the server's count at before + 1.
        event.findViewById(R.id.base_activity_title_right_righticon).performClick();
        assertEquals("您已经点赞", ForumTest.toast());
        assertEquals(before + 1, ForumTest.detail(ForumTest.postId("周六早晨义务植树"), token).get("praiseNum").getAsInt());
    }

    @Test
    public void withoutALoginTheEventsInterestOpensTheLogin() throws Exception {
        // null for the phone: the home screen is reached without a login.
        MainActivity main = ForumTest.home(null, R.drawable.activity);
        main.findViewById(R.drawable.activity).performClick();
        ActivityList events = AppHost.follow(main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(events, "邻里游园会")));
        ActivityListDetail event = ForumTest.open(events, R.id.activity_list_lv, "邻里游园会");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(event, "小区中心广场")));
        event.findViewById(R.id.base_activity_title_right_righticon).performClick();
        // Without a login, the interest button starts the login screen.
        assertTrue(AppHost.follow(event) instanceof LoginActivity);
    }
}
