/*
 * Runs the app's launch screen: about 1.5 s after start it reads a per-version flag from the
 * "app_state" preferences and either plays a looping cross-fade of four guide images (first
 * launch) or routes straight on. Routing is done by startMainActivity, which opens city selection,
 * community selection or the main screen based on the city and community held in MsApplication,
 * then finishes this activity. Timed steps go through the one messageHandle, whose message codes
 * link the delayed start, an optional advertisement image, its progress countdown and the final
 * hand-off. The arrow and cancel buttons cut the advertisement short by cancelling the timer and
 * clearing pending messages. setViewData builds a ViewPager guide with dot indicators, where
 * scrolling on the last page also routes on.
 */
package com.cyderia.app.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.entity.HotCity;
import com.cyderia.app.main.CheckCity;
import com.cyderia.app.main.CheckCommunity;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.util.CustomTimerTask;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.ViewUtil;

import java.util.ArrayList;

/**
 * 引导页
 *
 * @ClassName: GuideActivity
 */
public class GuideActivity extends Activity implements View.OnClickListener {
    /**
     * Pages shown by GuidePageAdapter, filled by setViewData; the adapter's count and positions
     * come straight from this list.
     */
    private ArrayList<View> listPageView;
    private ViewPager vpGuide;
    private LinearLayout llIndicator;
    private ImageButton ibStart;
    /**
     * One indicator dot per guide page, sized in setViewData and filled by initIndicator;
     * onPageSelected indexes it by page position.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    private LayoutInflater lf;
    /**
     * Number of guide pages, used by onPageScrolled to detect the last page (index pageSize - 1).
     */
    private int pageSize;

    /**
     * The four stacked images of the first-launch cross-fade; the AnimationListener classes fade
     * and hide them in turn.
     */
    public ImageView ivGuideOne, ivGuideTwo, ivGuideThree, ivGuideFour;
    private ImageView ivLauncher;

    public ImageView ivButton;

    private Animation animationTV;

    private String TAG = "启动页";

    /**
     * Written on the LoadAdverImage background thread and read on the UI thread once the load
     * returns; handler case 1 shows it.
     */
    private Bitmap bitmap;
    private ImageView ivAdvertisement;
    private FrameLayout frameLayout_process, frameLayout_adv_cloes;
    private ImageView ivArrow;
    /**
     * Created only when the advertisement bitmap loads; the arrow and cancel click handlers call
     * stopTimer on it.
     */
    private MyTimerTask timerTask;
    private ProgressBar progressBar;

    private ImageButton advCancel;

    // 第一次启动
    private boolean isFirstLaunche;

    // 初始SharedPreferences 参数
    private String initTag = "com.sfbest.mapp";
    /**
     * Stored preference values: the "FIRST" marker is also the default when no value has been
     * saved yet, so a missing key counts as a first launch.
     */
    private String isFirst = "FIRST";
    private String notFirst = "NOTFIRST";
    /**
     * Baseline for onPageScrolled; because it stays -1 and scroll offsets are never negative, any
     * scroll callback on the last page passes the comparison.
     */
    private int pageScrolled = -1;

    /**
     * 控制页面，那是第一次启动首页 百姓体验
     */
    private Handler messageHandle = new Handler() {
        // Dispatches every timed step of the screen by message code: 0 routes on, 1 shows the
        // advertisement, 100 updates progress, 101 ends the advertisement, 103 starts the launch
        // check.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startMainActivity();
                    break;
                case 1:
                    ivArrow.setVisibility(View.VISIBLE);
                    frameLayout_adv_cloes.setVisibility(View.VISIBLE);
                    frameLayout_process.setVisibility(View.VISIBLE);
                    ivAdvertisement.setVisibility(View.VISIBLE);
                    ivAdvertisement.setImageBitmap(bitmap);
                    break;
                // 进度添加
                case 100:
                    // arg1 carries a percentage from 0 to 100 computed by MyTimerTask.
                    int process = msg.arg1;
                    progressBar.setProgress(process);
                    if (process == 100) {
                        // Once progress reaches 100, waits 200 ms before message 101 so the full
                        // bar is visible before the hand-off.
                        sendEmptyMessageDelayed(101, 200);
                    }
                    break;
                // 当进度条值达到最大值时，进行数据跳转
                case 101:
                    // Forces the bar to full, fades the advertisement, hides its controls, then
                    // routes on through startMainActivity.
                    progressBar.setProgress(100);
                    Animation ani = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.show_in);
                    ivAdvertisement.startAnimation(ani);
                    frameLayout_process.setVisibility(View.INVISIBLE);
                    frameLayout_adv_cloes.setVisibility(View.INVISIBLE);
                    ivArrow.setVisibility(View.GONE);
                    startMainActivity();
                    break;
                // Posted by initView 1500 ms after start; on first launch the launcher image is
                // hidden so the guide images beneath it can show.
                case 103:
                    if (isFirstLaunche) {
                        ivLauncher.setVisibility(View.GONE);
                    }
                    // The preference check and write run off the UI thread in LoadTask; its
                    // onPostExecute picks between the guide animation and routing on.
                    LoadTask asyncTask = new LoadTask();
                    asyncTask.execute();
                    break;
            }
        }

    };

    /**
     * Plays the tv_off animation on the launcher image and, when it ends, routes exactly as
     * startMainActivity does: main screen if a community is stored, community selection if only a
     * city is, city selection otherwise.
     */
    private void startMainActivityAnim() {
        // "".equals(...) is false for any non-String, so this branch depends on getCheckCity()
        // returning a non-null city.
        if (!"".equals(MsApplication.getCheckCity())
                && MsApplication.getCheckCity() != null) {
            HotCity.Infor.CityInfor city = MsApplication.getCheckCity();
            // 动画
            ivLauncher.startAnimation(animationTV);

            // Navigation is deferred to onAnimationEnd, so the next screen opens only after the
            // launcher animation finishes.
            animationTV.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivAdvertisement.setVisibility(View.GONE);
                    // 跳到主页
                    if (MsApplication.getCommunityId() != 0
                            && !StringUtil.isEmpty(MsApplication
                            .getCommunityName())
                            && !StringUtil.isEmpty(MsApplication
                            .getCommunityId() + "")) {
                        // The main screen needs both a non-zero community id and a non-empty
                        // community name; otherwise the else branch opens community selection for
                        // the stored city.
                        int id = MsApplication.getCommunityId();
                        String name = MsApplication.getCommunityName();
                        LogUtil.d(TAG, "历史选择信息name="
                                + MsApplication.getCommunityName() + "id=="
                                + MsApplication.getCommunityId());
                        Intent intent = new Intent(GuideActivity.this,
                                MainActivity.class);
                        intent.putExtra("commuintyId", id);
                        intent.putExtra("communityName", name);
                        // CLEAR_TOP, together with finish(), keeps this launch screen out of the
                        // back stack once the main screen opens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MsStartActivity.startActivity(GuideActivity.this, intent);
                        finish();
                    } else {
                        // 如果是小区信息为空
                        Intent intent = new Intent(GuideActivity.this,
                                CheckCommunity.class);
                        // CheckCommunity receives the region id of the stored city so it can list
                        // that city's communities.
                        intent.putExtra("cityId", city.getRegionId());
                        MsStartActivity.startActivity(GuideActivity.this, intent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        finish();
                        LogUtil.d(TAG, "存在选择城市信息"
                                + MsApplication.getCheckCity()
                                + "城市ID" + city.getRegionId());
                    }
                }
            });
        } else {
            LogUtil.d(TAG, "不存在选择城市信息");
            // No city is stored, so after the animation the user is sent to city selection.
            ivLauncher.startAnimation(animationTV);
            animationTV.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivAdvertisement.setVisibility(View.GONE);
                    Intent intent = new Intent(GuideActivity.this, CheckCity.class);
                    MsStartActivity.startActivity(GuideActivity.this, intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    finish();

                }
            });

        }
    }

    /**
     * activity 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup is in initView; the first-launch check is deferred from there by a delayed
        // message rather than done here.
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化引导界面
     */
    private void initView() {
        // Binds the launch layout's views, wires the advertisement skip controls, reads the
        // first-launch flag to set isFirstLaunche and hide the guide layers on later launches,
        // then schedules message 103 after 1500 ms.
        super.setContentView(R.layout.guide_layout);
        ivLauncher = (ImageView) this.findViewById(R.id.guide_layout_launcher_iv);
        ivGuideOne = (ImageView) this.findViewById(R.id.guide_animation_one);
        ivGuideTwo = (ImageView) this.findViewById(R.id.guide_animation_two);
        ivGuideThree = (ImageView) this.findViewById(R.id.guide_animation_three);
        ivGuideFour = (ImageView) this.findViewById(R.id.guide_animation_four);
        ivButton = (ImageView) this.findViewById(R.id.guide_animation_bt);
        ivButton.setOnClickListener(this);
        ivArrow = (ImageView) this.findViewById(R.id.guide_layout_arrow);
        vpGuide = (ViewPager) findViewById(R.id.guide_layout_vp);
        llIndicator = (LinearLayout) this.findViewById(R.id.guide_layout_indicator);
        ivAdvertisement = (ImageView) this.findViewById(R.id.guide_layout_advertisement_iv);
        lf = LayoutInflater.from(this);
        listPageView = new ArrayList<View>();
        // Loaded once here; startMainActivityAnim plays it on the launcher image.
        animationTV = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.tv_off);

        // 进度条
        progressBar = (ProgressBar) this.findViewById(R.id.adv_progressbar);

        // 跳转
        frameLayout_process = (FrameLayout) this.findViewById(R.id.guide_layout_float);
        // 返回
        frameLayout_adv_cloes = (FrameLayout) this.findViewById(R.id.guide_layout_cancel);

        advCancel = (ImageButton) this.findViewById(R.id.guide_adv_cancel);
        // Skip control for the advertisement: stops the countdown and drops pending handler
        // messages so a queued 101 or 0 cannot route a second time after this click routes.
        advCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The timer is created only after the advertisement bitmap loads; stopTimer reads
                // its CountDownTimer, which exists only after startTimer.
                ivArrow.setVisibility(View.GONE);
                /**
                 * 关闭 计时
                 */
                timerTask.stopTimer();
                /**
                 * 移除所有， 防止多次执行 之前 sendEmpteyMessageDelay 函数
                 */
                messageHandle.removeCallbacksAndMessages(null);

                Animation ani = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.show_in);

                ivAdvertisement.startAnimation(ani);

                frameLayout_process.setVisibility(View.INVISIBLE);
                frameLayout_adv_cloes.setVisibility(View.INVISIBLE);
                startMainActivity();
            }
        });
        // Same skip behaviour as the cancel button, triggered from the arrow shown next to the
        // advertisement.
        ivArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ivArrow.setVisibility(View.GONE);
                /**
                 * 关闭 计时
                 */
                timerTask.stopTimer();
                /**
                 * 移除所有， 防止多次执行 之前 sendEmpteyMessageDelay 函数
                 */
                messageHandle.removeCallbacksAndMessages(null);

                Animation ani = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.show_in);

                ivAdvertisement.startAnimation(ani);

                frameLayout_process.setVisibility(View.INVISIBLE);
                frameLayout_adv_cloes.setVisibility(View.INVISIBLE);
                startMainActivity();
            }
        });

        // 父容器
        final RelativeLayout rlAnima = (RelativeLayout) this.findViewById(R.id.guide_layout_anim_parent);
        // 背景图片
        final RelativeLayout rlBg = (RelativeLayout) this.findViewById(R.id.guide_layout_bg);

        // The launcher image depends on the channel name reported by MsApplication; only "et-lsd"
        // gets the alternate picture.
        if ("et-lsd".equals(MsApplication.getChannelName())) {
            ivLauncher.setImageResource(R.drawable.start_leshangdian);
        } else {
            ivLauncher.setImageResource(R.drawable.start);
        }

        // Mode 0 is MODE_PRIVATE; the same "app_state" file is read again and updated in LoadTask.
        SharedPreferences sharedPreferences_create = this.getSharedPreferences(
                "app_state", 0);
        String spName;
        try {
            // The key includes the app's versionCode, so each new version counts as a first
            // launch; with versionCode 12 the key is initTag + "_12".
            spName = sharedPreferences_create.getString(initTag
                    + "_"
                    + this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionCode, isFirst);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the key falls back to initTag alone; LoadTask
            // uses the same fallback so reads and writes match.
            spName = sharedPreferences_create.getString(initTag, isFirst);
            e.printStackTrace();
        }

        // A stored value that is neither marker leaves isFirstLaunche false and the guide layers
        // shown, and LoadTask then takes neither branch.
        if (spName.equals(isFirst)) {
            LogUtil.d(TAG, "initView第一次启动====");
            isFirstLaunche = true;
        } else if (spName.equals(notFirst)) {
            LogUtil.d(TAG, "initView非第一次启动====");
            // On later launches the guide animation layer is hidden and the background made fully
            // transparent, leaving only the launcher image until routing.
            rlAnima.setVisibility(View.GONE);
            rlBg.getBackground().setAlpha(0);
            isFirstLaunche = false;
        }

        // The 1500 ms delay keeps the launcher image on screen before message 103 starts the check
        // in LoadTask.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 103;
                messageHandle.sendMessage(message);
            }
        }, 1500);

    }

    /**
     * 设置引导图片
     */
    private void setViewData() {
        // Inflated with attachToRoot false, since GuidePageAdapter adds each page to the pager
        // itself.
        View guideOne = lf.inflate(R.layout.guide_one, vpGuide, false);
        View guideTwo = lf.inflate(R.layout.guide_two, vpGuide, false);
        View guideThree = lf.inflate(R.layout.guide_three, vpGuide, false);

        listPageView.add(guideOne);
        listPageView.add(guideTwo);
        listPageView.add(guideThree);

        vpGuide.setVisibility(android.view.View.VISIBLE);
        // The adapter and listener read listPageView and pageSize, so both must be filled before
        // paging starts.
        vpGuide.setAdapter(new GuidePageAdapter());
        vpGuide.setOnPageChangeListener(new GuidePageChangeListener());

        // The start button is found in the third page's layout; onClick routes on when it is
        // tapped.
        ibStart = (ImageButton) guideThree.findViewById(R.id.guide_layout_start);
        if (listPageView != null) {
            pageSize = listPageView.size();
        }
        ibStart.setOnClickListener(this);

        // Sized to the page count so initIndicator and onPageSelected can index dots by page
        // position; with three pages indices run 0 to 2.
        imageViews = new ImageView[listPageView.size()];

        initIndicator(listPageView.size());
    }

    /**
     * 初始化引导指示
     *
     * @param count 个数
     */

    private void initIndicator(int count) {
        // Sizes here are pixels, not dp: 16×16 for inactive dots and 32×32 for the current one,
        // each with a 12 dp left margin.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(16, 16);
        ll.leftMargin = ViewUtil.dip2px(this, 12f);
        ll.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams ll_light = new LinearLayout.LayoutParams(32, 32);
        ll_light.leftMargin = ViewUtil.dip2px(this, 12f);
        ll_light.gravity = Gravity.CENTER_VERTICAL;

        // The first dot starts highlighted because the pager opens on page 0; onPageSelected moves
        // the highlight afterwards.
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(this);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.yindaoye_light);
                llIndicator.addView(imageViews[i], ll_light);
            } else {
                imageViews[i]
                        .setBackgroundResource(R.drawable.yindaoye_dot);
                llIndicator.addView(imageViews[i], ll);
            }
        }
    }

    /**
     * The guide animation button and the last page's start button both route on the same way.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_animation_bt:
                startMainActivity();
                break;
            case R.id.guide_layout_start:
                startMainActivity();
                break;
            default:
                break;
        }
    }


    /**
     * 启动主页面
     */
    private void startMainActivity() {
        // Picks the next screen from the selection held in MsApplication: city plus community goes
        // to the main screen, city only to community selection, no city to city selection; each
        // path finishes this activity.
        if (!"".equals(MsApplication.getCheckCity())
                && MsApplication.getCheckCity() != null) {
            System.out.println("已经选择过定位城市");
            HotCity.Infor.CityInfor city = MsApplication.getCheckCity();
            // Both a non-zero id and a non-empty name are required; either missing sends the user
            // to choose a community in the stored city.
            if (MsApplication.getCommunityId() != 0
                    && !StringUtil.isEmpty(MsApplication
                    .getCommunityName())
                    && !StringUtil.isEmpty(MsApplication
                    .getCommunityId() + "")) {
                int id = MsApplication.getCommunityId();
                String name = MsApplication.getCommunityName();
                LogUtil.d(TAG, "历史选择信息name="
                        + MsApplication.getCommunityName() + "id=="
                        + MsApplication.getCommunityId());
                // The extra key is spelled "commuintyId" exactly, so the receiving screen must
                // read that same string.
                Intent intent = new Intent(GuideActivity.this,
                        MainActivity.class);
                intent.putExtra("commuintyId", id);
                intent.putExtra("communityName", name);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MsStartActivity.startActivity(GuideActivity.this, intent);
                finish();
            } else {
                // 如果是小区信息为空
                Intent intent = new Intent(GuideActivity.this,
                        CheckCommunity.class);
                // The city's region id is passed so community selection can load that city's
                // communities.
                intent.putExtra("cityId", city.getRegionId());
                MsStartActivity.startActivity(GuideActivity.this, intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                finish();
                LogUtil.d(TAG, "存在选择城市信息"
                        + MsApplication.getCheckCity()
                        + "城市ID" + city.getRegionId());
            }
        } else {
            LogUtil.d(TAG, "不存在选择城市信息");
            System.out.println("不存在选择城市信息");
            // Hides the advertisement before leaving so it does not flash during the slide
            // transition.
            ivAdvertisement.setVisibility(View.GONE);
            Intent intent = new Intent(GuideActivity.this, CheckCity.class);
            MsStartActivity.startActivity(GuideActivity.this, intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }
    }

    /**
     * ViewPager适配器
     */
    private class GuidePageAdapter extends PagerAdapter {

        /**
         * Adds the page at this position from listPageView and returns the view itself as the key,
         * which isViewFromObject compares by identity.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(listPageView.get(position));
            return listPageView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the page the pager no longer keeps, undoing instantiateItem.
            container.removeView((View) obj);
        }

        public int getCount() {
            return listPageView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Keys are the page views themselves, so identity comparison is enough.
            return view == obj;
        }
    }

    /**
     * 页面变化时间
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the leftmost visible page and arg2 its pixel offset; with three pages, any
            // scroll callback on page 2 routes on.
            if (arg0 == pageSize - 1) {
                if (pageScrolled < arg2) {
                    startMainActivity();
                }
            }
        }

        @Override
        public void onPageSelected(int arg0) {

            // New layout params for each selection: 16 px for inactive dots and 32 px for the
            // selected one, matching initIndicator.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(16, 16);
            ll.leftMargin = ViewUtil.dip2px(GuideActivity.this, 12f);
            ll.gravity = Gravity.CENTER_VERTICAL;

            LinearLayout.LayoutParams ll_light = new LinearLayout.LayoutParams(
                    32, 32);
            ll_light.leftMargin = ViewUtil.dip2px(GuideActivity.this, 12f);
            ll_light.gravity = Gravity.CENTER_VERTICAL;

            if (arg0 == llIndicator.getChildCount() - 1) {
                ibStart.setVisibility(View.GONE);
            } else {
                ibStart.setVisibility(View.GONE);
            }

            // Resets every dot to inactive except the one at the selected position, which gets the
            // highlight image and larger size.
            for (int i = 0; i < imageViews.length; i++) {
                if (arg0 != i) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.yindaoye_dot);
                    imageViews[i].setLayoutParams(ll);
                } else {
                    imageViews[arg0]
                            .setBackgroundResource(R.drawable.yindaoye_light);
                    imageViews[arg0].setLayoutParams(ll_light);
                }
            }
        }

    }

    /**
     * Loads the advertisement image on a separate thread, then on the UI thread either shows it
     * with a countdown or routes on after a delay.
     */
    class LoadAdverImage extends Thread {

        String advertisingUrl = "";

        public LoadAdverImage(String url) {
            advertisingUrl = url;
        }

        @Override
        public void run() {

            // Blocking load, so it must stay off the UI thread; the result is kept in the
            // activity's bitmap field.
            bitmap = MsApplication.imageLoader.loadImageSync(advertisingUrl);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // On success: message 1 shows the advertisement and a 3000 ms countdown ticks
                    // every 100 ms. On failure (null bitmap): message 0 routes on after 1500 ms.
                    if (bitmap != null) {
                        messageHandle.sendEmptyMessage(1);
                        // 进度条显示
                        timerTask = new MyTimerTask(progressBar, 3000, 100,
                                messageHandle);
                        // The countdown's final progress message leads through case 100 to case
                        // 101, which routes on unless a skip button cleared the handler first.
                        timerTask.startTimer();
                    } else {
                        // 页面跳转
                        messageHandle.sendEmptyMessageDelayed(0, 1500);
                    }
                }
            });

        }
    }

    /**
     * Pauses JPush for this screen, paired with onResume below.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Refreshes the shared JPush registration id on each resume so other screens can read it
        // from MsApplication.
        MsApplication.jPushRegistrationId = JPushInterface.getRegistrationID(this);
    }


    /**
     * 动画
     */

    //背景图片一
    private class AnimationListenerOne implements Animation.AnimationListener {

        /**
         * Each fade is an AlphaAnimation without fill-after, so the view snaps back to full
         * opacity when it ends; hiding it with GONE keeps the next image visible.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {
            ivGuideOne.setVisibility(View.GONE);
            //背景图片二
            AlphaAnimation mAnimationTwo = new AlphaAnimation(1.0f, 0.0f);
            // Each of the four steps lasts 2000 ms, so a full cycle takes 8 s.
            mAnimationTwo.setDuration(2000);
            mAnimationTwo.setStartOffset(0);
            mAnimationTwo.setAnimationListener(new AnimationListenerTwo());
            ivGuideTwo.startAnimation(mAnimationTwo);

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
            Log.d("Test", "onAnimationRepeat==");
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

    }


    // 背景图片二
    private class AnimationListenerTwo implements Animation.AnimationListener {

        /**
         * Hides the second image and starts fading the third, continuing the chain.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {
            ivGuideTwo.setVisibility(View.GONE);
            //背景图片三
            AlphaAnimation mAnimationThree = new AlphaAnimation(1.0f, 0.0f);
            mAnimationThree.setDuration(2000);
            mAnimationThree.setStartOffset(0);
            mAnimationThree.setAnimationListener(new AnimationListenerThree());
            ivGuideThree.startAnimation(mAnimationThree);

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }

    }

    // 背景图片三
    private class AnimationListenerThree implements Animation.AnimationListener {

        /**
         * Hides the third image and starts fading the fourth.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {
            ivGuideThree.setVisibility(View.GONE);
            //背景图片四
            AlphaAnimation mAnimationFour = new AlphaAnimation(1.0f, 0.0f);
            mAnimationFour.setDuration(2000);
            mAnimationFour.setStartOffset(0);
            mAnimationFour.setAnimationListener(new AnimationListenerFour());
            ivGuideFour.startAnimation(mAnimationFour);

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }

    }

    /**
     * 背景图片四
     */
    private class AnimationListenerFour implements Animation.AnimationListener {

        /**
         * Closes the loop: images one to three are shown again and image one's fade restarts the
         * chain, so the animation repeats until the activity routes on.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {

            //循环动画
            ivGuideOne.setVisibility(View.VISIBLE);
            // ivGuideFour is never hidden in the chain, so it stays visible beneath the others
            // while they are restored.
            ivGuideTwo.setVisibility(View.VISIBLE);
            ivGuideThree.setVisibility(View.VISIBLE);

            //背景图片一
            AlphaAnimation mAnimationOne = new AlphaAnimation(1.0f, 0.0f);
            // Same 2000 ms fade as the first step in LoadTask, so every cycle matches the first.
            mAnimationOne.setDuration(2000);
            mAnimationOne.setStartOffset(0);
            mAnimationOne.setAnimationListener(new AnimationListenerOne());
            ivGuideOne.startAnimation(mAnimationOne);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

    }

    /**
     * 异步处理
     */
    class LoadTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Holds the stored marker read in doInBackground; onPostExecute uses it after the write,
         * so a first launch still sees "FIRST" here.
         */
        String name = "";

        @Override
        protected String doInBackground(Integer... integers) {
            // Reads the same versioned key as initView, with the same fallback key when package
            // info is missing.
            SharedPreferences sharedPreferences_create = GuideActivity.this.getSharedPreferences(
                    "app_state", 0);
            try {
                name = sharedPreferences_create.getString(initTag
                        + "_"
                        + GuideActivity.this.getPackageManager().getPackageInfo(
                        GuideActivity.this.getPackageName(), 0).versionCode, isFirst);
            } catch (PackageManager.NameNotFoundException e) {
                name = sharedPreferences_create.getString(initTag, isFirst);
                e.printStackTrace();
            }
            System.out.println("name = " + name);
            // On a first launch "NOTFIRST" is stored at once, so the guide plays only once per
            // version even if the user leaves early.
            if (name.equals(isFirst)) {
                // Writes to the same key that was read: versioned when package info is available,
                // initTag alone otherwise.
                SharedPreferences.Editor editor = sharedPreferences_create.edit();

                try {
                    editor.putString(initTag + "_"
                            + GuideActivity.this.getPackageManager().getPackageInfo(
                            GuideActivity.this.getPackageName(), 0).versionCode, notFirst);
                } catch (PackageManager.NameNotFoundException e) {
                    editor.putString(initTag, notFirst);
                    e.printStackTrace();
                }
                // commit writes synchronously, which is acceptable here because doInBackground
                // runs off the UI thread.
                editor.commit();
            } else if (name.equals(notFirst)) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // First launch starts the four-image fade chain; later launches route on right away.
            if (name.equals(isFirst)) {
                LogUtil.d(TAG, "第一次启动==");

                //背景图片一
                AlphaAnimation mAnimationOne = new AlphaAnimation(1.0f, 0.0f);
                mAnimationOne.setDuration(2000);
                mAnimationOne.setStartOffset(0);
                mAnimationOne.setAnimationListener(new AnimationListenerOne());
                ivGuideOne.startAnimation(mAnimationOne);

            } else if (name.equals(notFirst)) {

                // For returning users routing happens about 1500 ms after start, once this task
                // completes.
                startMainActivity();
            }
        }
    }

    /**
     * 倒計時
     *
     */
    public class MyTimerTask {
        /**
         * Total countdown length and tick interval in milliseconds; the skip handlers set them to
         * 3000 and 100 through LoadAdverImage.
         */
        private long totalTaskTime;
        private long intervalTime;
        private Handler handler;
        private CountDownTimer timer;

        /**
         * Keeps the handler that receives progress messages; the progress bar argument is not
         * stored, and progress goes through handler case 100.
         */
        public MyTimerTask(ProgressBar progressBar, long totalTaskTime,
                           long intervalTime, Handler handler) {
            this.intervalTime = intervalTime;
            this.totalTaskTime = totalTaskTime;
            this.handler = handler;
        }

        public void setEvent(CustomTimerTask.TimeEvent event) {
        }

        /**
         * Creates and starts a fresh CountDownTimer; stopTimer depends on this having run, since
         * timer is assigned only here.
         */
        public void startTimer() {
            timer = new CountDownTimer(totalTaskTime, intervalTime) {
                @Override
                public void onTick(long arg0) {

                    Message message = new Message();
                    message.what = 100;
                    // arg0 is the time remaining; progress is elapsed over total as a percentage.
                    // With 3000 ms total and 1500 ms left: (3000 - 1500) / 3000 × 100 = 50.
                    message.arg1 = (int) (((float) (totalTaskTime - arg0) / totalTaskTime) * 100);
                    handler.sendMessage(message);
                }

                @Override
                public void onFinish() {
                    // Sends exactly 100 at the end so handler case 100 schedules the 200 ms
                    // delayed hand-off in case 101.
                    Message message = new Message();
                    message.what = 100;
                    message.arg1 = 100;
                    handler.sendMessage(message);
                }
            };

            timer.start();
        }

        /**
         * Cancelling stops further ticks and the final 100, so case 101 is never reached through
         * this timer after a skip.
         */
        public void stopTimer() {
            timer.cancel();
        }
    }
}
