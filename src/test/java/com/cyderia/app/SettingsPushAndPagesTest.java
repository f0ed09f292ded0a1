/*
 * Robolectric tests that drive the app's real screens against a back end started once per class,
 * covering settings, share, about, feedback, agreement pages, push-notification routing and pages
 * opened from other screens. Each test gets a starting screen from AppHost or UserCenterTest
 * helpers, taps views by id, takes the screen the tap started with AppHost.follow, and checks
 * shown text, toasts, shared preferences or the address a web view was asked to load. fetch then
 * reads that address from the server to prove it serves the expected page. Tests that log in each
 * use their own phone number, and AppHost.closeAll runs after every test.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.guide.GuideActivity;
import com.cyderia.app.main.AppActivity;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.main.SimpleWebViewActivity;
import com.cyderia.app.module.delivery.DeliveryActivity;
import com.cyderia.app.module.forum.PicBrowseDetail;
import com.cyderia.app.module.rentinghouse.RentingHouseDetail;
import com.cyderia.app.module.usercenter.AboutActivity;
import com.cyderia.app.module.usercenter.Coupon;
import com.cyderia.app.module.usercenter.FeedbackActivity;
import com.cyderia.app.module.usercenter.JPushView;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.module.usercenter.Setting;
import com.cyderia.app.module.usercenter.Share;
import com.cyderia.app.module.usercenter.UserProtocol;
import com.cyderia.app.module.washclothes.WashClothesPrice;
import com.cyderia.app.pay.PayBankCardAddDetail;

import com.cyderia.stubs.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Settings, share, about, user agreement, feedback; push messages; the pages others open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushAndPagesTest {

    /**
     * Runs once before the first test, so every test in this class talks to the same back end.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    /** The page at that address, as the back-end replacement serves it. */
    private static String fetch(String address) throws Exception {
        // Reads the whole body and decodes it as UTF-8 so the Chinese titles compare correctly;
        // any I/O error is thrown to the test and fails it.
        return new String(new URL(address).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The address the screen's web view was told to load. */
    private static String loaded(Activity screen, int webViewId) {
        // Robolectric's web view shadow records the URL given to loadUrl instead of loading it, so
        // this is the requested address, null if nothing was loaded; the cast fails if the id
        // names another kind of view.
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void settingSwitchesPushAboutShowsVersionAndTheAgreementComesFromTheBackEnd() throws Exception {
        // Logging in first makes the Me tab and the settings screen show the logged-in state,
        // which the logout check below depends on.
        AppHost.login("13500000011");
        MainActivity main = UserCenterTest.me();
        // The phone number appears only once the user's info has reached the Me tab, so the test
        // waits for it before opening settings.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, "13500000011")));
        main.findViewById(R.id.setting_iv).performClick();
        Setting setting = AppHost.follow(main);
        // The logout entry is shown only for a logged-in user; the logged-out test checks that it
        // is absent.
        assertTrue(AppHost.shows(setting, "退出登录"));
        // Mode 0 is MODE_PRIVATE; the test reads the same preferences file the push switch writes
        // to prove the choice was saved, not just toasted.
        android.content.SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_settings", 0);
        setting.findViewById(R.id.usercenter_setting_user_push_message).performClick();
        assertEquals("关闭消息推送", UserCenterTest.toast());
        // The default passed is false, so this holds only if the first tap really stored true.
        assertTrue(push.getBoolean("push_stopped", false));
        setting.findViewById(R.id.usercenter_setting_user_push_message).performClick();
        assertEquals("开启消息推送", UserCenterTest.toast());
        // Here the default is true, so the assert passes only if the second tap wrote false, not
        // merely because the key is missing.
        assertFalse(push.getBoolean("push_stopped", true));

        setting.findViewById(R.id.about_tv).performClick();
        AboutActivity about = AppHost.follow(setting);
        // The about screen shows the app version text.
        assertTrue(AppHost.shows(about, "1.0"));
        about.findViewById(R.id.usercenter_setting_user_agreement).performClick();
        UserProtocol protocol = AppHost.follow(about);
        String page = loaded(protocol, R.id.usercenter_protocol_wv);
        // The expected address is the cyderia.server property with a fixed path appended, so the
        // property must end with a slash for this to match.
        assertEquals(System.getProperty("cyderia.server") + "view/web/useragreement.html", page);
        // Fetching the address proves the server really serves the agreement there, not just that
        // the screen built the right string.
        assertTrue(fetch(page).contains("<title>用户协议</title>"));
    }

    @Test
    public void shareHandsTheAppsLinkToTheShareChooser() throws Exception {
        // No login: sharing is available to a logged-out user.
        MainActivity main = UserCenterTest.me();
        Share share = UserCenterTest.open(main, "分享给朋友");
        share.findViewById(R.id.share_wechat_iv).performClick();
        // getNextStartedActivity takes the intent the screen started; nothing is actually shown,
        // and the next call returns the following intent, if any.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser intent carries the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link comes last, after a space that separates it from the message text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://app.shop.example/view/download.jsp"));
        // The success toast is checked only after 20 ms of scheduler time, so it is posted after a
        // delay rather than at tap time.
        AppHost.advance(20);
        assertEquals("分享成功", UserCenterTest.toast());
    }

    @Test
    public void feedbackNeedsTextAndIsTakenAfterATypeIsChosen() throws Exception {
        // Logging in makes the feedback entry open the feedback screen instead of LoginActivity.
        AppHost.login("13500000012");
        MainActivity main = UserCenterTest.me();
        FeedbackActivity feedback = UserCenterTest.open(main, "意见反馈");
        EditText content = feedback.findViewById(R.id.feed_back_content);
        // Whitespace only counts as empty: submit shows the enter-content prompt and the screen
        // stays open.
        content.setText("   ");
        feedback.findViewById(R.id.feed_back_submit).performClick();
        assertEquals("请输入内容", UserCenterTest.toast());
        assertFalse(feedback.isFinishing());

        feedback.findViewById(R.id.feed_back_type_layout).performClick();
        // Tapping the type row opens a PopupWindow; Robolectric's application shadow keeps the
        // most recently shown one.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = types.getContentView().findViewById(R.id.feed_back_type_list_view);
        // UserCenterTest.row builds a fresh row from the adapter, so the click must go to the item
        // layout's own listener set by the adapter, not through the list's item-click path.
        UserCenterTest.row(list, "页面意见").findViewById(R.id.feed_back_type_item_layout).performClick();
        // Choosing a type closes the popup and copies its name into the type field.
        assertFalse(types.isShowing());
        assertEquals("页面意见", ((android.widget.TextView) feedback.findViewById(R.id.feed_back_type)).getText().toString());

        content.setText("希望能按小区筛选活动");
        feedback.findViewById(R.id.feed_back_submit).performClick();
        // Submit is asynchronous and the back end assigns the feedback id, so the test polls for a
        // success toast with any number.
        assertTrue(AppHost.runUntil(() -> UserCenterTest.toast().matches("提交意见成功,反馈ID:\\d+")));
        // A successful submit finishes the screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void notLoggedInTheMeTabsScreensAskForLoginAndSettingHidesLogout() throws Exception {
        // No login: the Me tab shows the bind-phone prompt, and every guarded entry opens
        // LoginActivity instead of its own screen.
        MainActivity main = UserCenterTest.me();
        assertTrue(AppHost.shows(main, "绑定手机登录"));
        // The item name is the assert message, so a failure names the entry that was not guarded.
        for (String item : new String[] {"基本信息", "地址管理", "优惠券", "售后服务", "意见反馈"}) {
            assertTrue(item, UserCenterTest.open(main, item) instanceof LoginActivity);
        }
        // The my-posts and replies panels are guarded the same way as the grid entries.
        main.findViewById(R.id.invitation_panel).performClick();
        assertTrue(AppHost.follow(main) instanceof LoginActivity);
        main.findViewById(R.id.reply_panel).performClick();
        assertTrue(AppHost.follow(main) instanceof LoginActivity);
        main.findViewById(R.id.setting_iv).performClick();
        Setting setting = AppHost.follow(main);
        assertFalse(AppHost.shows(setting, "退出登录"));

        // logging in from there goes on to the screen asked for
        LoginActivity login = UserCenterTest.open(main, "优惠券");
        ((EditText) login.findViewById(R.id.login_phone_num)).setText("13500000013");
        // Asking for a code makes the stub back end record one; Backend.codeSentTo stays null
        // until the request reaches it, hence the wait.
        login.findViewById(R.id.login_get_checked_code).performClick();
        assertTrue(AppHost.runUntil(() -> Backend.codeSentTo("13500000013") != null));
        ((EditText) login.findViewById(R.id.login_check_code_et)).setText(Backend.codeSentTo("13500000013"));
        login.findViewById(R.id.login_button).performClick();
        // Login is asynchronous; once the login screen finishes, the main screen goes on to the
        // coupon screen that was asked for.
        assertTrue(AppHost.runUntil(login::isFinishing));
        assertTrue(AppHost.follow(main) instanceof Coupon);
    }

    /** Sends a push broadcast as JPush does, to this app's receiver. */
    private static void push(String action, Intent extras) {
        // Builds the broadcast as the push library would deliver it: limited to this app's
        // package, with the package name as category.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        intent.putExtras(extras);
        app.sendBroadcast(intent);
        // Advances the scheduler 20 ms so the receiver's work, and anything it posts, runs before
        // the caller checks the result.
        AppHost.advance(20);
    }

    private static Intent opened(String extra) {
        // Uses the push library's raw extra names for the title and alert; a null extra leaves the
        // JSON extra out entirely, which the routing must handle too.
        Intent extras = new Intent();
        extras.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "停水通知");
        extras.putExtra("cn.jpush.android.ALERT", "明天9点到12点停水");
        if (extra != null) {
            extras.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        // Returns the intent the receiver started, or null if it started none; reading it consumes
        // it, so each call sees only its own push.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushOpensTheScreenItsExtrasNameElseTheMessage() throws Exception {
        // A community is chosen first because opening the main screen from a push needs one.
        AppHost.chooseCommunity();
        Intent registration = new Intent();
        registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "push-id-1350");
        // The registration broadcast stores its id in a static field of MsApplication.
        push(JPushInterface.ACTION_REGISTRATION_ID, registration);
        assertEquals("push-id-1350", MsApplication.jPushRegistrationId);
        Intent received = new Intent();
        received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, received);
        // A notification that has only been received, not opened, starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The ms_event_key value picks the screen: 1 opens GuideActivity, 2 opens MainActivity,
        // which also carries the notification title.
        assertEquals(GuideActivity.class.getName(), opened("{\"ms_event_key\":1}").getComponent().getClassName());
        Intent main = opened("{\"ms_event_key\":2}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("停水通知", main.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        // Launching the forwarded intent shows the home services, and the community id stays the
        // one chosen earlier (101).
        MainActivity home = AppHost.launch(main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(home, "洗衣")));
        assertEquals(101, MsApplication.getCommunityId());
        // Any other key, an empty object, text that is not JSON, or no extra at all falls back to
        // JPushView.
        for (String other : new String[] {"{\"ms_event_key\":3}", "{}", "not json", null}) {
            assertEquals(JPushView.class.getName(), opened(other).getComponent().getClassName());
        }
        // JPushView shows the title and alert carried by the push extras.
        JPushView view = AppHost.launch(opened(null));
        assertTrue(AppHost.shows(view, "停水通知"));
        assertTrue(AppHost.shows(view, "明天9点到12点停水"));
    }

    @Test
    public void homeAdOpensItsPageWhoseServiceOpensDelivery() throws Exception {
        MainActivity main = UserCenterTest.me();
        // me() leaves the main screen on the Me tab, so the home tab is selected explicitly.
        main.findViewById(R.id.tab_home).performClick();
        ViewGroup banner = main.findViewById(R.id.fragment_home_adver);
        // The banner's picture pager is the first child of the banner container.
        ViewPager pictures = (ViewPager) banner.getChildAt(0);
        // The ad list loads asynchronously, so the test waits until the pager has an adapter and
        // at least one page.
        assertTrue(AppHost.runUntil(() -> pictures.getAdapter() != null && pictures.getChildCount() > 0));
        assertEquals(1, pictures.getAdapter().getCount());
        // The picture loads after the page exists, so the test waits again before tapping.
        assertTrue(AppHost.runUntil(() -> AppHost.showsPicture((ImageView) pictures.getChildAt(0))));
        pictures.getChildAt(0).performClick();
        AppActivity ad = AppHost.follow(main);
        assertNotNull(ad);
        // the banner shows the ads that have a picture: here one, after one without
        String link = null;
        // Reads the ad list straight from the back end and keeps the adUrl of the last ad whose
        // picture address is not empty; the banner skips the others.
        for (JsonElement e : JsonParser.parseString(AppHost.post("adportcontroller/getadlist.jhtml", "AdParam", "{}"))
                .getAsJsonObject().getAsJsonObject("info").getAsJsonObject("adlist").getAsJsonArray("exchangeUrlList")) {
            if (!e.getAsJsonObject().get("proPicUrl").getAsString().isEmpty()) {
                link = e.getAsJsonObject().get("adUrl").getAsString();
            }
        }
        // The ad screen's web view was asked to load exactly that ad's address.
        assertEquals(link, loaded(ad, R.id.app_activity_wv));
        assertTrue(AppHost.shows(ad, "生活配送"));
        assertTrue(fetch(System.getProperty("cyderia.server") + "view/web/delivery.html").contains("生活配送上线啦"));

        // The ad page's right title button opens delivery for service 3.
        ad.findViewById(R.id.base_activity_title_right_righttv).performClick();
        DeliveryActivity delivery = AppHost.follow(ad);
        assertEquals(3, delivery.getIntent().getIntExtra("serviceId", 0));
        // The delivery screen lists water and housekeeping services for this service but not car
        // washing.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(delivery, "送水") && AppHost.shows(delivery, "家政")));
        assertFalse(AppHost.shows(delivery, "洗车"));
    }

    @Test
    public void agreementsOpenFromLoginLaundryAndBankCardAndPicturesFromARentingPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.chooseCommunity();
        String server = System.getProperty("cyderia.server");
        LoginActivity login = AppHost.launch(new Intent(app, LoginActivity.class));
        // The login screen's notice link opens the shared web view screen on the user agreement.
        login.findViewById(R.id.login_declare_notice).performClick();
        SimpleWebViewActivity page = AppHost.follow(login);
        assertTrue(AppHost.shows(page, "用户协议"));
        assertEquals(server + "view/web/useragreement.html", loaded(page, R.id.simple_webview_wv));

        Intent laundryIntent = new Intent(app, WashClothesPrice.class);
        // The laundry price screen needs a serviceId extra; 1 is used here.
        laundryIntent.putExtra("serviceId", 1);
        WashClothesPrice laundry = AppHost.launch(laundryIntent);
        // Its right title button opens the service description page, checked through the title of
        // the page fetched from the server.
        laundry.findViewById(R.id.base_activity_title_right_righttv).performClick();
        page = AppHost.follow(laundry);
        assertTrue(AppHost.shows(page, "服务介绍"));
        assertTrue(fetch(loaded(page, R.id.simple_webview_wv)).contains("<title>洗衣服务说明</title>"));

        PayBankCardAddDetail card = AppHost.launch(new Intent(app, PayBankCardAddDetail.class));
        // The bank-card form's agreement link opens the quick-payment agreement.
        card.findViewById(R.id.cc_xy_tv).performClick();
        page = AppHost.follow(card);
        assertTrue(AppHost.shows(page, "快捷支付协议"));
        assertTrue(fetch(loaded(page, R.id.simple_webview_wv)).contains("<title>支付协议</title>"));

        Intent rentingIntent = new Intent(app, RentingHouseDetail.class);
        // Takes from community 101's renting list the id of the last post with exactly three
        // pictures; if none has three, the extra is never set.
        for (JsonElement e : JsonParser.parseString(AppHost.post("forumpostport/getrenthouselist.jhtml", "RentHouseParam",
                "{\"cyId\":101,\"pageType\":0}")).getAsJsonObject().getAsJsonObject("info").getAsJsonArray("pageList")) {
            if (e.getAsJsonObject().getAsJsonArray("picUrlChildrens").size() == 3) {
                rentingIntent.putExtra("postId", e.getAsJsonObject().get("postId").getAsInt());
            }
        }
        RentingHouseDetail renting = AppHost.launch(rentingIntent);
        ViewGroup strip = renting.findViewById(R.id.renting_house_detail_hListView);
        // The strip's first child holds the thumbnails, which appear only after the post loads.
        assertTrue(AppHost.runUntil(() -> strip.isShown() && ((ViewGroup) strip.getChildAt(0)).getChildCount() == 3));
        ((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
        PicBrowseDetail pictures = AppHost.follow(renting);
        ViewPager pager = pictures.findViewById(R.id.pic_browse_detail_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
