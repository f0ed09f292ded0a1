package com.cyderia.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyderia.app.guide.GuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host (the README's start command runs it): the back-end
 * replacement starts, then the launcher (GuideActivity) runs, and each screen's texts are printed as
 * the app goes from the splash and guide to choosing a city and a community, to the main screen.
 * Where a screen waits for the user, the first choice is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @After
    public void closeScreens() {
        // Every screen launched through AppHost is closed after the run, whatever the result.
        AppHost.closeAll();
    }

    @Test
    public void run() throws Exception {
        // The back end starts before the launch, so the city and community pickers have lists to
        // load.
        AppHost.startBackend();
        Activity guide = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        print(guide);
        // The splash stays 1.5 s, then a first launch shows the guide, whose button goes on.
        AppHost.advance(1600);
        guide.findViewById(R.id.guide_animation_bt).performClick();
        Activity city = choose(AppHost.follow(guide), R.id.check_city_lv);
        Activity community = choose(AppHost.follow(city), R.id.check_community_lv);
        Activity main = AppHost.follow(community);
        // The main screen is printed only once it shows 洗衣, so its content has loaded first.
        AppHost.runUntil(() -> AppHost.shows(main, "洗衣"));
        print(main);
    }

    /** Prints a picker once its list has loaded, and takes its first row. */
    private static Activity choose(Activity picker, int listId) throws Exception {
        ListView list = picker.findViewById(listId);
        // Row 0 is the list's pull-down header.
        AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        print(picker);
        // Position 1 is the first real row; the same number is passed as its id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        return picker;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        for (String line : AppHost.texts(screen)) {
            System.out.println("  " + line);
        }
    }
}
