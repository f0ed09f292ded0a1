/*
 * Robolectric tests of the first-run flow and the home screen against a back end started once per
 * class. firstLaunch walks the guide, city picker and community picker to the main screen; one
 * test then relaunches the guide to check that a saved community skips the pickers, the other taps
 * the home services, community picker, delivery services and tabs. The community chosen is read
 * back from MsApplication rather than hard-coded, and AppHost.closeAll runs after every test.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.guide.GuideActivity;
import com.cyderia.app.main.CheckCity;
import com.cyderia.app.main.CheckCommunity;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.buywater.BuyWaterList;
import com.cyderia.app.module.delivery.DeliveryActivity;
import com.cyderia.app.module.forum.ForumList;
import com.cyderia.app.module.communityactivity.ActivityList;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washclothes.WashClothesPrice;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (splash, guide, city, community, main screen) and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * Runs once before the first test, so both tests use the same back end.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    /** Picks a row (1 = the first, after the pull-down header) once the picker's list has loaded. */
    private static void pick(Activity picker, int listId, int row) throws Exception {
        // The picker's list loads asynchronously, so it waits until the adapter holds more than
        // row items.
        ListView list = picker.findViewById(listId);
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row));
        // Builds the row view fresh and passes row as both position and id; performItemClick fires
        // the list's item-click listener as a tap would, header position included.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Runs the first launch to the main screen, choosing the second city and its first community. */
    static MainActivity firstLaunch() throws Exception {
        Activity guide = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        // Lets 1600 ms of scheduler time pass so the guide's timed steps run before its button is
        // tapped.
        AppHost.advance(1600);
        guide.findViewById(R.id.guide_animation_bt).performClick();
        CheckCity city = AppHost.follow(guide);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(city, "上海市")));
        // Row 2 is the second city because row 0 is the pull-down header; the list is only trusted
        // once the expected city name shows.
        pick(city, R.id.check_city_lv, 2);
        CheckCommunity community = AppHost.follow(city);
        pick(community, R.id.check_community_lv, 1);
        // Picking a community leads on to the main screen, which is returned.
        return AppHost.follow(community);
    }

    @Test
    public void firstLaunchChoosesCityAndCommunityAndSecondLaunchGoesStraightToMain() throws Exception {
        MainActivity main = firstLaunch();
        assertNotNull(main);
        // The name is read from MsApplication after the pick, so the test holds whatever community
        // came first in the list.
        String community = MsApplication.getCommunityName();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, community)));
        assertEquals("上海市", MsApplication.getCheckCity().getShowName());

        // With a community already saved, launching the guide again must go straight to the main
        // screen.
        Activity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        // peekNextStartedActivity leaves the intent in place, so follow can still take it on the
        // next line.
        AppHost.runUntil(() -> org.robolectric.Shadows.shadowOf(again).peekNextStartedActivity() != null);
        Activity next = AppHost.follow(again);
        assertTrue(next instanceof MainActivity);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(next, community)));
    }

    @Test
    public void homeListsTheCommunitysServicesWhichOpenTheirScreensAndTheTabsOpen() throws Exception {
        MainActivity main = firstLaunch();
        assertTrue(AppHost.runUntil(() -> AppHost.shows(main, "洗衣") && AppHost.shows(main, "生活配送")));
        // The address header opens the community picker, which shows the current community; back
        // returns to the main screen.
        main.findViewById(R.id.fragment_home_address_parent).performClick();
        CheckCommunity picker = AppHost.follow(main);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(picker, MsApplication.getCommunityName())));
        AppHost.back(picker, main);

        // The home items are found by their drawable resource ids, so each item view must carry
        // its drawable id as its view id.
        main.findViewById(R.drawable.laundry).performClick();
        assertTrue(AppHost.follow(main) instanceof WashClothesPrice);
        main.findViewById(R.drawable.car_washing).performClick();
        assertTrue(AppHost.follow(main) instanceof WashCarList);
        main.findViewById(R.drawable.forum).performClick();
        assertTrue(AppHost.follow(main) instanceof ForumList);
        main.findViewById(R.drawable.activity).performClick();
        assertTrue(AppHost.follow(main) instanceof ActivityList);
        main.findViewById(R.drawable.delivery).performClick();
        DeliveryActivity delivery = AppHost.follow(main);
        GridView services = delivery.findViewById(R.id.delivery_service_gv);
        assertTrue(AppHost.runUntil(() -> services.getAdapter() != null && AppHost.shows(delivery, "送水")));
        // Stays -1 if no cell shows the water text; the wait above has already required it on
        // screen, and the last matching cell wins.
        int water = -1;
        for (int i = 0; i < services.getAdapter().getCount(); i++) {
            if (AppHost.texts(services.getAdapter().getView(i, null, services)).contains("送水")) {
                water = i;
            }
        }
        // The icon in a freshly built cell is tapped, which works because the adapter sets the
        // click listener on the icon itself.
        services.getAdapter().getView(water, null, services).findViewById(R.id.home_servie_item_icon).performClick();
        assertTrue(AppHost.follow(delivery) instanceof BuyWaterList);

        main.findViewById(R.id.tab_usercenter).performClick();
        // The Me tab's title view exists only once that tab's content has been built.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.title_tv) != null));
        main.findViewById(R.id.tab_order).performClick();
        // The orders tab needs a logged-in user, so without one it opens LoginActivity.
        assertTrue(AppHost.follow(main) instanceof LoginActivity);
    }
}
