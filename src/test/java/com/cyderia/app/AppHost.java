/*
 * Drives the app's activities inside Robolectric for the tests. startBackend and login prepare the
 * server side and the saved session. launch and follow create activities from the intents the app
 * fires, and back, bringBack, result and closeAll move them through pause, stop and destroy. Every
 * controller sits in one static map keyed by its activity, which is shared by all calls and
 * cleared only by closeAll, so an activity can be moved later only if this class created it.
 * runUntil and advance turn the paused main looper forward, and texts, shows and showsPicture read
 * what the window shows.
 */
package com.cyderia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.entity.HotCity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.stubs.Backend;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: starts the back-end replacement, creates the app's activities
 * from the intents the app sends, lets the main looper run, and reads what a screen shows.
 */
public final class AppHost {

    /** The controllers of the activities this host created, to move them through their lives. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private AppHost() {
    }

    /** Starts the back-end replacement once and points the app's settings at it. */
    public static void startBackend() throws Exception {
        // Every address below is built from the port this call returns, so all of them reach the
        // same local instance.
        int port = Backend.start(0);
        String base = "http://127.0.0.1:" + port;
        // post() reads back only cyderia.server, which already ends with Backend.PREFIX, so call
        // paths are given relative to it.
        System.setProperty("cyderia.server", base + Backend.PREFIX);
        System.setProperty("cyderia.geocoder", base + "/geocoder/v2/");
        System.setProperty("cyderia.weather", base + "/telematics/v3/weather");
        System.setProperty("cyderia.pay", base + "/QuickPay/msgProcess/acceptReq.do");
    }

    /**
     * Chooses a city and a community as the start does: the first city of the seed data and its first
     * community.
     */
    public static void chooseCommunity() {
        HotCity.Infor.CityInfor city = new HotCity.Infor.CityInfor();
        // The community id 101 saved here is the same cyId that login() sends.
        city.setRegionId(110100);
        city.setShowName("北京市");
        MsApplication.saveCheckCity(city);
        MsApplication.saveCityId(110100);
        MsApplication.saveCommunityId(101);
        MsApplication.saveCommunityName("望京花园");
    }

    /**
     * Logs in with that phone number as LoginActivity does (a texted code, then loginSecondVersion;
     * a new number makes a new user), and keeps the token where the app keeps it.
     */
    public static String login(String phone) throws Exception {
        // The code is requested first because the login call below carries the code the back end
        // recorded for this phone, read through Backend.codeSentTo.
        post("usercentreport/sendValidateCodeSecond.jhtml", "VailidateCodeParam",
                "{\"phoneNumber\":\"" + phone + "\",\"sendFlag\":1}");
        String reply = post("usercentreport/loginSecondVersion.jhtml", "CustomerUserParam",
                "{\"customerMobile\":\"" + phone + "\",\"code\":\"" + Backend.codeSentTo(phone) + "\",\"cyId\":101}");
        // post() returns the reply bean as a JSON string, and the token is its info.loginToken; a
        // reply without it throws here instead of returning null.
        String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("info").get("loginToken").getAsString();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.writeSharedPreferencesString(app, "login_token_sp", "login_token_key", token);
        SharedPreferencesUtil.writeSharedPreferencesString(app, "login_phone_num_sp", "login_phone_num_key", phone);
        return token;
    }

    /** Posts a call to the back-end replacement as the app does, and gives the reply bean's JSON. */
    public static String post(String path, String paramName, String paramJson) throws Exception {
        // The address is the server prefix plus a relative path such as
        // "usercentreport/loginSecondVersion.jhtml"; without startBackend the property is null and
        // the URL begins with "null", which fails.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cyderia.server") + path).openConnection();
        c.setDoOutput(true);
        // A form post with two URL-encoded UTF-8 fields: the bean's name and its JSON.
        String body = "paramName=" + URLEncoder.encode(paramName, "UTF-8") + "&paramJson=" + URLEncoder.encode(paramJson, "UTF-8");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // readAllBytes blocks until the reply ends, and an error status makes getInputStream
        // throw, so a failed call surfaces as an exception.
        String raw = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The outer reply carries the bean's JSON as a string in its result field, and that string
        // is returned unparsed.
        return JsonParser.parseString(raw).getAsJsonObject().get("result").getAsString();
    }

    /**
     * Creates, starts and resumes the activity that the intent names. Frames are drawn as the app's
     * clock moves on (not at once), so that a spinner or a looping animation can't hold the looper.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // With the choreographer paused, frame callbacks run only when advance moves the looper
        // clock.
        ShadowChoreographer.setPaused(true);
        // The class comes from the intent's explicit component, so an intent without one fails
        // here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        CONTROLLERS.put(activity, controller);
        return activity;
    }

    /**
     * The activity that `from` started last, created and resumed, while `from` is paused and
     * stopped (or destroyed, when it finished); null when it started none.
     */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so a second call for the same start returns
        // null; home() only peeks before it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        ActivityController<?> previous = CONTROLLERS.get(from);
        if (previous != null) {
            // The caller is paused before the next screen is created and stopped only after that
            // screen is resumed, the order Android uses when one activity starts another.
            previous.pause();
        }
        T to = AppHost.<T>launch(next);
        if (previous != null) {
            previous.stop();
            // Only a finishing caller is destroyed and dropped; one left stopped stays in the map
            // so back() can restart it.
            if (from.isFinishing()) {
                previous.destroy();
                CONTROLLERS.remove(from);
            }
        }
        return to;
    }

    /**
     * Hands the result that `done` set as it finished to `caller`, which started it for a result,
     * as the system does when `done` closes.
     */
    public static void result(Activity done, Activity caller) {
        // done's own intent tells the shadow which start-for-result this answers; the code and
        // data are what done passed to setResult.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * The user is back on `caller` after `done` closed: `done` is destroyed and `caller` started
     * and resumed again (hand it a result first with result(), where it asked for one).
     */
    public static void back(Activity done, Activity caller) {
        // caller must be an activity this host created, since its controller is read below without
        // a null check.
        ActivityController<?> gone = CONTROLLERS.remove(done);
        if (gone != null) {
            gone.pause().stop().destroy();
        }
        CONTROLLERS.get(caller).restart().resume();
    }

    /**
     * Closes every screen that the test left open, as leaving the app does, so that a reply or a
     * picture that arrives after the test finds no window to lay out in the next one. Each test
     * class calls it after each test.
     */
    public static void closeAll() {
        // Activities already destroyed by follow, back or bringBack are skipped, so none is
        // destroyed twice.
        for (ActivityController<?> controller : CONTROLLERS.values()) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Clearing keeps one test's activities from being found by the next.
        CONTROLLERS.clear();
    }

    /** Starts the app from its launcher, a community chosen before, as far as the main screen. */
    public static com.cyderia.app.main.MainActivity home() throws Exception {
        Activity guide = launch(new Intent(RuntimeEnvironment.getApplication(), com.cyderia.app.guide.GuideActivity.class));
        // 1600 ms of app time lets the guide screen's timed work run.
        advance(1600);
        // The button is clicked only if the guide has started nothing yet; peek does not consume
        // the intent, so follow below still gets it.
        if (shadowOf(guide).peekNextStartedActivity() == null && guide.findViewById(R.id.guide_animation_bt).isShown()) {
            guide.findViewById(R.id.guide_animation_bt).performClick();
        }
        // If nothing starts within 10 s, follow returns null.
        runUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        return follow(guide);
    }

    /**
     * Sets this JVM's time zone (the app's and the back end's) so that the local time is noon
     * now: offers and booking times depend on the hour. The caller restores the zone it had.
     */
    public static void noon() {
        // Example: at 15:00 UTC the offset is 12 - 15 = -3, and 15:00 at UTC-03:00 is noon; at
        // 00:xx UTC the offset is +12. Only the hour moves, the minutes stay.
        int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - hour)));
    }

    /**
     * `from` started an activity whose launch mode is singleTask and which runs already below it
     * (`existing`): as the system does, `from` closes and `existing` gets the intent
     * (onNewIntent) and comes back. Fails when the manifest does not make it singleTask.
     */
    public static void bringBack(Activity from, Activity existing) throws Exception {
        // The start intent is consumed, as follow would, and checked before anything is closed.
        Intent next = shadowOf(from).getNextStartedActivity();
        android.content.pm.ActivityInfo info = existing.getPackageManager().getActivityInfo(next.getComponent(), 0);
        if (!existing.getComponentName().equals(next.getComponent())
                || info.launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            throw new AssertionError(next + " does not bring back the singleTask " + existing);
        }
        ActivityController<?> gone = CONTROLLERS.remove(from);
        if (gone != null) {
            gone.pause().stop().destroy();
        }
        // The new intent is handed over first, then existing is restarted and resumed.
        CONTROLLERS.get(existing).newIntent(next).restart().resume();
    }

    /** Lets the app run (replies, posted work, frames) until the condition holds or 10 s pass. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, because back-end replies arrive on other threads in real
        // time.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // Each round moves the app clock 20 ms, checks, then sleeps 20 ms so a pending reply
            // can arrive. A condition met in round three has cost 60 ms of app time.
            advance(20);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Moves the app's clock on by that many milliseconds, running what falls due. */
    public static void advance(long millis) {
        // idleFor runs every message due up to the new time, delayed posts and paused frames
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** True once the view shows a picture that ImageLoader fetched, not a placeholder from the resources. */
    public static boolean showsPicture(ImageView view) {
        // A drawable inflated from a resource records its id, so -1 marks one built otherwise; a
        // drawable that is not a bitmap never counts.
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }

    /** The visible texts of a screen, top to bottom, with each list's rows from its adapter. */
    public static List<String> texts(View root) {
        // Depth first, so order follows the view tree.
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Starts at the window's decor view; dialogs and popups have their own windows, so their texts
     * are left out.
     */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** True when the screen shows that text somewhere (a part of a line is enough). */
    public static boolean shows(Activity activity, String text) {
        // A substring match: "4500" finds the line "¥4500元/月(押一付三)".
        for (String line : texts(activity)) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            // An empty edit field reports its hint in brackets, so an empty form still lists its
            // fields.
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                // Line breaks become spaces, so each view gives one line that shows() can match
                // across.
                out.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            // Rows are built fresh with no view to reuse, so rows out of sight are read too; a
            // null adapter gives none.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                List<String> cells = new ArrayList<>();
                collect(row, cells);
                if (!cells.isEmpty()) {
                    // Example: a row with "求租" and "¥5000元/月" becomes "- 求租 | ¥5000元/月"; a row
                    // without text adds nothing.
                    out.add("- " + String.join(" | ", cells));
                }
            }
        } else if (view instanceof ViewGroup) {
            // This branch is not taken for an adapter view, so its on-screen rows are not read a
            // second time.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
