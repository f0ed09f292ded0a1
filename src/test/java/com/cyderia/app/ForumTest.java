/*
 * Drives the forum's screens end to end under Robolectric, against a back end that backend()
 * starts once for the whole class, so praises, votes, sign-ups and posts stay in place from one
 * test to the next. The helpers build on each other: home() launches the main screen, forum()
 * opens the list from it, and find() and open() locate a row by its text, loading further pages
 * when needed, and click into the post. Each step waits with AppHost.runUntil. Outcomes are
 * checked on screen and also in the back end's own JSON through detail() and postId(). The
 * publishing tests return picker and camera results through the shadowed activity, using the
 * Gallery provider and temporary image files.
 */
package com.cyderia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.entity.ForumListBean;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.forum.ForumInvitationActivityDetail;
import com.cyderia.app.module.forum.ForumInvitationDetail;
import com.cyderia.app.module.forum.ForumInvitationVoteDetail;
import com.cyderia.app.module.forum.ForumList;
import com.cyderia.app.module.forum.ForumReleaseActivityEdit;
import com.cyderia.app.module.forum.ForumReleaseInvitation;
import com.cyderia.app.module.forum.ForumReleaseVoteEdit;
import com.cyderia.app.module.forum.PicBrowseDetail;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.view.MsRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.sephiroth.android.library.widget.HListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forum (list, filter, read, reply, praise, vote, sign up) and publishing. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * Runs once before all tests, so they share one back end. Each test logs in with its own phone
     * number, which keeps a vote or sign-up made in one test from counting as a repeat in another.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    /**
     * Closes every screen still open after each test, so the next test starts from a fresh launch
     * and does not follow a screen left from this one.
     */
    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    /**
     * The main screen as the launcher opens it once a community was chosen (GuideActivity hands it
     * the community), its home panels loaded; logged in with that phone (or not, when null).
     */
    static MainActivity home(String phone, int panel) throws Exception {
        // Must run before the intent is built, because the extras below read the community id and
        // name that this call leaves in MsApplication.
        AppHost.chooseCommunity();
        if (phone != null) {
            AppHost.login(phone);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("commuintyId", MsApplication.getCommunityId())
                .putExtra("communityName", MsApplication.getCommunityName());
        MainActivity main = AppHost.launch(intent);
        // The result of runUntil is asserted, so a panel that never appears fails here instead of
        // at the click that forum() makes on it.
        assertTrue(AppHost.runUntil(() -> main.findViewById(panel) != null));
        return main;
    }

    /** Opens the forum from the home screen's 论坛 panel. */
    static ForumList forum(String phone) throws Exception {
        MainActivity main = home(phone, R.drawable.forum);
        main.findViewById(R.drawable.forum).performClick();
        // follow gives the screen that the click started, cast to the type the caller expects.
        ForumList forum = AppHost.follow(main);
        ListView list = forum.findViewById(R.id.forumlist_lv);
        // Waits until the adapter is set and reports more than two positions; header and footer
        // views are counted too, as kinds() shows by subtracting them.
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        return forum;
    }

    /** The list position (headers counted) of the row that shows that text, or -1. */
    static int row(AdapterView<?> list, String text) {
        // The adapter's null check runs on every pass, so a list with no adapter yields -1. Each
        // row's view is built fresh with getView(i, null, list), which also covers rows that are
        // not on screen.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            // The texts are joined with "|" so a match can't span two separate labels. For
            // example, labels "东门" and "快递" join to "东门|快递", which does not contain "东门快递".
            if (view != null && String.join("|", AppHost.texts(view)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list position of the row that shows that text, pulling up the list for its next pages
     * (as scrolling to its end does) while the row is not there yet; -1 when it is not listed.
     */
    static int find(Activity from, int listId, String text) throws Exception {
        ListView list = from.findViewById(listId);
        // Asks for at most five more pages and stops as soon as the row shows up; the final row()
        // call below gives the answer either way.
        for (int page = 0; row(list, text) < 0 && page < 5; page++) {
            int count = list.getAdapter().getCount();
            // Clears earlier toasts, so the end-of-data check below sees only a toast raised by
            // this load.
            ShadowToast.reset();
            ((MsRefreshListView.OnMoreListener) from).onLoadMore();
            // The count is taken before the load, so growth means a new page arrived. If neither
            // growth nor the end-of-data toast appears in time, the loop stops. After that toast
            // it keeps asking until the five-page limit.
            if (!AppHost.runUntil(() -> list.getAdapter().getCount() > count
                    || "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()))) {
                break;
            }
        }
        return row(list, text);
    }

    /** Clicks the row that shows that text and gives the screen it opens. */
    static <T extends Activity> T open(Activity from, int listId, String text) throws Exception {
        ListView list = from.findViewById(listId);
        int position = find(from, listId, text);
        // The text is the assertion message, so a failure names the row that was not found.
        assertTrue(text, position >= 0);
        // The position is passed as both position and id, and the view is built fresh, so the
        // click goes through the list's item-click listener just as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return AppHost.follow(from);
    }

    /** The kinds (postType) of the posts that the forum's list shows. */
    static Set<Integer> kinds(ForumList forum) {
        ListView list = forum.findViewById(R.id.forumlist_lv);
        Set<Integer> kinds = new HashSet<>();
        // Skips the header positions at the front and the footer positions at the end, so only
        // data items are cast to ForumListBean.Infor.Child. The set merges repeated kinds, so a
        // page of many ordinary posts adds just 0.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            kinds.add(((ForumListBean.Infor.Child) list.getAdapter().getItem(i)).getPostType());
        }
        return kinds;
    }

    static PopupWindow popup() {
        // Fetched again on each call, so it always returns the window shown most recently, such as
        // the filter or publish menu opened by the click just before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The post's detail as the back end holds it, seen by that user. */
    static JsonObject detail(int postId, String token) {
        try {
            // Asks the back end directly, not through the screen, so the check does not depend on
            // what the UI shows. The tests pass "" as the token for a reader who is not logged in.
            return JsonParser.parseString(AppHost.post("forumpostport/showPostDetail.jhtml", "ForumPostParam",
                    "{\"postId\":" + postId + ",\"loginToken\":\"" + token + "\"}")).getAsJsonObject()
                    .getAsJsonObject("info").getAsJsonObject("post");
        } catch (Exception e) {
            // Any failure, including a missing "info" or "post" key that makes the chained
            // getAsJsonObject calls throw, becomes an AssertionError that keeps the cause.
            throw new AssertionError(e);
        }
    }

    /** The id of the post with that subject on the board, as the back end lists it. */
    static int postId(String subject) {
        try {
            // Searches the board of community 101 (pageType 0) by subject, so it only finds posts
            // that are listed on the board and not ones held elsewhere.
            JsonObject list = JsonParser.parseString(AppHost.post("forumpostport/getForumPostList.jhtml", "ForumPostParam",
                    "{\"cyId\":101,\"pageType\":0,\"postSubject\":\"" + subject + "\"}")).getAsJsonObject();
            // Takes the first match. An empty result makes get(0) throw IndexOutOfBoundsException,
            // which the catch below turns into a failed assertion.
            return list.getAsJsonObject("info").getAsJsonArray("pageList").get(0).getAsJsonObject().get("postId").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text that the view of that id shows, or null while it is not on the screen. */
    static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // Returning null rather than throwing lets runUntil lambdas poll this before the view
        // exists. A comparison such as "5".equals(null) is simply false until the view appears.
        return view == null ? null : view.getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forumListsAndFiltersPostsAndAPostTakesARepliesAndAPraise() throws Exception {
        ForumList forum = forum("13700000001");
        String token = MsApplication.getLoginToken();
        // Before any filter, the loaded rows hold all three post kinds (0, 1 and 2).
        assertEquals(Set.of(0, 1, 2), kinds(forum));
        assertTrue(find(forum, R.id.forumlist_lv, "东门快递柜搬到物业楼下了") >= 0);
        assertTrue(find(forum, R.id.forumlist_lv, "邻里游园会") >= 0);

        // Filter: posts only.
        forum.findViewById(R.id.base_activity_title_right_righticon).performClick();
        ((CheckBox) popup().getContentView().findViewById(R.id.forum_filter_invitation_check)).setChecked(true);
        // popup() is read again here. It still returns the filter window, because ticking the
        // checkbox opened no other window.
        popup().getContentView().findViewById(R.id.forum_filter_bt).performClick();
        // The list reloads asynchronously after the filter is applied, so this polls until kind 0
        // is the only kind left.
        assertTrue(AppHost.runUntil(() -> kinds(forum).equals(Set.of(0))));
        assertTrue(find(forum, R.id.forumlist_lv, "捡到一串钥匙") >= 0);

        // Praise a post from its row: the back end keeps it and the row shows one more.
        ListView list = forum.findViewById(R.id.forumlist_lv);
        // The row position is needed twice below, to click the praise control and to rebuild the
        // row's view afterwards.
        int keys = find(forum, R.id.forumlist_lv, "捡到一串钥匙");
        int before = detail(postId("捡到一串钥匙"), token).get("praiseNum").getAsInt();
        int first = list.getHeaderViewsCount();
        // The praised row must not be the first data row, so the snapshot of the first row serves
        // as a row that should stay unchanged.
        assertTrue(keys > first);
        String firstCount = AppHost.texts(list.getAdapter().getView(first, null, list)).toString();
        // The row's view is rebuilt after the click, so the new count checked below has to come
        // from the adapter's data and not from this one view.
        list.getAdapter().getView(keys, null, list).findViewById(R.id.forumlist_item_praise_parent).performClick();
        // praiseFlag turning to 1 shows the back end recorded this user's praise. The count is
        // compared only after that, so the request has finished.
        assertTrue(AppHost.runUntil(() -> detail(postId("捡到一串钥匙"), token).get("praiseFlag").getAsInt() == 1));
        assertEquals(before + 1, detail(postId("捡到一串钥匙"), token).get("praiseNum").getAsInt());
        TextView praised = list.getAdapter().getView(keys, null, list).findViewById(R.id.forumlist_item_praise_num);
        assertEquals(String.valueOf(before + 1), praised.getText().toString());
        // Only the praised row changes; the first row renders exactly as it did before.
        assertEquals(firstCount, AppHost.texts(list.getAdapter().getView(first, null, list)).toString());

        // Read a post: its text, pictures and replies; then reply to it.
        ForumInvitationDetail post = open(forum, R.id.forumlist_lv, "东门快递柜搬到物业楼下了");
        // Waits for a reply's text, which appears only after the replies have loaded; the post
        // body and author are then checked without waiting.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(post, "谢谢提醒")));
        assertTrue(AppHost.shows(post, "今天去取快递才发现"));
        assertTrue(AppHost.shows(post, "王阿姨"));
        HListView pictures = post.findViewById(R.id.forumlist_detail_head_lv);
        // The first child of the picture strip holds the cells, and this post has one picture.
        assertEquals(1, ((ViewGroup) pictures.getChildAt(0)).getChildCount());
        ((EditText) post.findViewById(R.id.forum_invitation_detail_et)).setText("我也刚看到，确实搬了");
        post.findViewById(R.id.forum_invitation_detail_bottom_send).performClick();
        assertTrue(AppHost.runUntil(() -> "回复成功".equals(toast())));
        ListView replies = post.findViewById(R.id.forum_invitation_detail_freshListView);
        assertTrue(AppHost.runUntil(() -> row(replies, "我也刚看到，确实搬了") >= 0));
        // The reply is confirmed three ways: by the toast, by the replies list, and by the back
        // end's copy of the post.
        assertTrue(detail(postId("东门快递柜搬到物业楼下了"), token).toString().contains("我也刚看到，确实搬了"));

        // Praise it from the title bar: taken once, refused when given again.
        post.findViewById(R.id.base_activity_title_right_righticon).performClick();
        assertTrue(AppHost.runUntil(() -> "点赞成功".equals(toast())));
        // The same user praising again is refused, and the second toast replaces the first.
        post.findViewById(R.id.base_activity_title_right_righticon).performClick();
        assertTrue(AppHost.runUntil(() -> "点赞失败".equals(toast())));
    }

    @Test
    public void aVoteTakesTheUsersChoicesOnceAndShowsTheNewCounts() throws Exception {
        ForumList forum = forum("13700000002");
        String token = MsApplication.getLoginToken();
        // Reads option 0's count from the back end before voting, because earlier runs against the
        // same back end may already have raised it.
        int before = detail(postId("健身区想添什么器材"), token).getAsJsonArray("viewPointChildrens").get(0).getAsJsonObject().get("supportNum").getAsInt();
        ForumInvitationVoteDetail vote = open(forum, R.id.forumlist_lv, "健身区想添什么器材");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(vote, "乒乓球台")));
        assertTrue(AppHost.shows(vote, "(" + before + "人)"));
        LinearLayout options = vote.findViewById(R.id.forum_vote_head_voteparent);
        ((CheckBox) options.getChildAt(0).findViewById(R.id.forum_invitation_vote_detail_single_cb)).setChecked(true);
        ((CheckBox) options.getChildAt(2).findViewById(R.id.forum_invitation_vote_detail_single_cb)).setChecked(true);
        vote.findViewById(R.id.forum_vote_head_add).performClick();
        // The screen shows counts as "(N人)", so the text for before + 1 shows that the screen
        // refreshed with the new count.
        assertTrue(AppHost.runUntil(() -> AppHost.shows(vote, "(" + (before + 1) + "人)")));
        assertEquals(before + 1, detail(postId("健身区想添什么器材"), token).getAsJsonArray("viewPointChildrens").get(0).getAsJsonObject().get("supportNum").getAsInt());
    }

    @Test
    public void anEventTakesASignUpAndShowsTheNewCount() throws Exception {
        ForumList forum = forum("13700000003");
        String token = MsApplication.getLoginToken();
        int before = detail(postId("周六早晨义务植树"), token).get("signUpNum").getAsInt();
        ForumInvitationActivityDetail event = open(forum, R.id.forumlist_lv, "周六早晨义务植树");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(event, "北侧绿化带")));
        // The screen's count must match the back end's before the sign-up, so the increment
        // checked next is caused by this click alone.
        assertEquals(String.valueOf(before), text(event, R.id.forum_activity_head_join_number));
        event.findViewById(R.id.forum_activity_head_bt).performClick();
        assertTrue(AppHost.runUntil(() -> String.valueOf(before + 1).equals(text(event, R.id.forum_activity_head_join_number))));
        assertEquals(before + 1, detail(postId("周六早晨义务植树"), token).get("signUpNum").getAsInt());
    }

    @Test
    public void theForumRefusesEmptyRepliesSecondVotesAndSignUpsToEndedOrJoinedEvents() throws Exception {
        ForumList forum = forum("13700000004");
        String token = MsApplication.getLoginToken();

        ForumInvitationDetail post = open(forum, R.id.forumlist_lv, "3号楼电梯有异响");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(post, "已经打了物业电话报修")));
        int replies = detail(postId("3号楼电梯有异响"), token).getAsJsonArray("replyChildrens").size();
        // The text box is left empty. The toast is read without waiting, which means the refusal
        // happens on the click itself, and the back end's reply count stays the same.
        post.findViewById(R.id.forum_invitation_detail_bottom_send).performClick();
        assertEquals("请输入回复内容", toast());
        assertEquals(replies, detail(postId("3号楼电梯有异响"), token).getAsJsonArray("replyChildrens").size());

        // A single-choice vote: nothing chosen, then a vote, then a second one.
        ForumInvitationVoteDetail vote = open(forum, R.id.forumlist_lv, "垃圾定时投放选哪个时段");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(vote, "晚上6点到8点")));
        vote.findViewById(R.id.forum_vote_head_add).performClick();
        // With no option chosen the refusal is immediate, and no request is needed.
        assertEquals("请先选择", toast());
        // Option 1's count is read only now, after the refused attempt, so the +1 checked at the
        // end comes from the single vote that follows.
        int before = detail(postId("垃圾定时投放选哪个时段"), token).getAsJsonArray("viewPointChildrens").get(1).getAsJsonObject().get("supportNum").getAsInt();
        LinearLayout options = vote.findViewById(R.id.forum_vote_head_voteparent);
        // performClick toggles the checkbox as a tap does, instead of setting its state with
        // setChecked.
        options.getChildAt(1).findViewById(R.id.forum_invitation_vote_detail_single_cb).performClick();
        vote.findViewById(R.id.forum_vote_head_add).performClick();
        assertTrue(AppHost.runUntil(() -> "参加成功".equals(toast())));
        // After the vote succeeds, the option layout is rebuilt. The wait ends once it is back
        // with two children, and the next line fetches it anew instead of reusing options.
        assertTrue(AppHost.runUntil(() -> vote.findViewById(R.id.forum_vote_head_voteparent) != null
                && ((LinearLayout) vote.findViewById(R.id.forum_vote_head_voteparent)).getChildCount() == 2));
        LinearLayout again = vote.findViewById(R.id.forum_vote_head_voteparent);
        again.getChildAt(0).findViewById(R.id.forum_invitation_vote_detail_single_cb).performClick();
        vote.findViewById(R.id.forum_vote_head_add).performClick();
        assertTrue(AppHost.runUntil(() -> "您已经投过票了".equals(toast())));
        // The count rose by exactly one, so the refused second vote left the back end unchanged.
        assertEquals(before + 1, detail(postId("垃圾定时投放选哪个时段"), token).getAsJsonArray("viewPointChildrens").get(1).getAsJsonObject().get("supportNum").getAsInt());

        ForumInvitationActivityDetail ended = open(forum, R.id.forumlist_lv, "上周末跳蚤市场");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(ended, "南门停车场")));
        int signUps = detail(postId("上周末跳蚤市场"), token).get("signUpNum").getAsInt();
        ended.findViewById(R.id.forum_activity_head_bt).performClick();
        assertTrue(AppHost.runUntil(() -> "活动已结束".equals(toast())));
        // The event has ended, so its sign-up count on the back end stays the same.
        assertEquals(signUps, detail(postId("上周末跳蚤市场"), token).get("signUpNum").getAsInt());

        ForumInvitationActivityDetail fair = open(forum, R.id.forumlist_lv, "邻里游园会");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(fair, "小区中心广场")));
        fair.findViewById(R.id.forum_activity_head_bt).performClick();
        assertTrue(AppHost.runUntil(() -> "参加成功".equals(toast())));
        fair.findViewById(R.id.forum_activity_head_bt).performClick();
        // A second sign-up by the same user is refused with its own message, distinct from the
        // message for an ended event.
        assertTrue(AppHost.runUntil(() -> "您已经报名了".equals(toast())));
    }

    @Test
    public void withoutALoginReplyingVotingAndSigningUpOpenTheLogin() throws Exception {
        // A null phone skips the login, so every action below that needs a user leads to the login
        // screen.
        ForumList forum = forum(null);
        ForumInvitationDetail post = open(forum, R.id.forumlist_lv, "捡到一串钥匙");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(post, "挂着小熊挂件")));
        ((EditText) post.findViewById(R.id.forum_invitation_detail_et)).setText("是我的，谢谢");
        post.findViewById(R.id.forum_invitation_detail_bottom_send).performClick();
        // The send click starts LoginActivity instead of posting the reply.
        assertTrue(AppHost.follow(post) instanceof LoginActivity);

        ForumInvitationVoteDetail vote = open(forum, R.id.forumlist_lv, "健身区想添什么器材");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(vote, "漫步机")));
        vote.findViewById(R.id.forum_vote_head_add).performClick();
        assertTrue(AppHost.follow(vote) instanceof LoginActivity);

        ForumInvitationActivityDetail event = open(forum, R.id.forumlist_lv, "周六早晨义务植树");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(event, "北侧绿化带")));
        event.findViewById(R.id.forum_activity_head_bt).performClick();
        assertTrue(AppHost.follow(event) instanceof LoginActivity);
        // The text typed before the login prompt never reached the back end.
        assertFalse(detail(postId("捡到一串钥匙"), "").toString().contains("是我的，谢谢"));
    }

    // ---- publishing ----

    /** The gallery as the system serves it: a picture's row holds the path of its file. */
    public static class Gallery extends ContentProvider {
        /**
         * The content authority under which pickPicture and pickUnreadablePicture register this
         * provider, and which their content URIs use.
         */
        static final String AUTHORITY = "com.cyderia.test.gallery";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with a single DATA column, whatever the projection or selection. Its
            // value is the "path" query parameter of the URI, or null when the URI has none, as in
            // pickUnreadablePicture.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getQueryParameter("path")});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The user picks a picture from the gallery: the screen that asked for it (with the intent it
     * started) gets the picture's address back, as from the system's picker.
     */
    static void pickPicture(Activity screen) throws Exception {
        // Takes the pick request from the for-result queue. The next call drains the same start
        // from the plain queue, so later peekNextStartedActivity checks see only screens started
        // after this.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // A real 64x48 PNG is written, so the screen can decode actual image bytes from the path
        // it gets back.
        File file = File.createTempFile("picture", ".png");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        // The file path is URI-encoded into the "path" parameter, so its slashes survive and
        // Gallery.query returns the path unchanged.
        Uri uri = Uri.parse("content://" + Gallery.AUTHORITY + "/images/1?path=" + Uri.encode(file.getAbsolutePath()));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The user picks a picture that the gallery can neither place in a file nor open. */
    static void pickUnreadablePicture(Activity screen) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        // This URI has no "path" parameter, so the provider's row holds a null DATA value and
        // there is no file to read.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + Gallery.AUTHORITY + "/images/2")));
    }

    /**
     * The user takes a photo: the camera app writes it where the screen asked (EXTRA_OUTPUT) and
     * answers OK with no data.
     */
    static void takePhoto(Activity screen) throws Exception {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The photo goes to the file the screen named in EXTRA_OUTPUT, and any missing parent
        // directories are created first. The result carries no data intent, because the file
        // already holds the photo.
        File file = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /** Opens a publishing screen from the forum's 发帖 menu (its invitation, vote or activity item). */
    static ForumReleaseInvitation release(ForumList forum, int item) throws Exception {
        // The middle title icon opens the 发帖 menu. The item passed in picks the kind of post, and
        // each kind opens a ForumReleaseInvitation.
        forum.findViewById(R.id.base_activity_title_right_middleicon).performClick();
        popup().getContentView().findViewById(item).performClick();
        return AppHost.follow(forum);
    }

    static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aPostWithAPictureIsPublishedAndShowsInTheForum() throws Exception {
        ForumList forum = forum("13700000011");
        ForumReleaseInvitation edit = release(forum, R.id.forum_release_invitation_iv);
        fill(edit, R.id.forum_release_invitation_title_et, "二手婴儿车转让");
        fill(edit, R.id.forum_release_invitation_content_et, "九成新，可折叠，3号楼自提。");
        // a picture that has no file and can't be read is left out, and the wait ends
        edit.findViewById(R.id.forum_release_invitation_photo).performClick();
        popup().getContentView().findViewById(R.id.forum_release_pic_photo).performClick();
        pickUnreadablePicture(edit);
        // Waits for the latest dialog to close, which shows that the screen finished handling the
        // unreadable pick; the count then stays at "0".
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("0", ((TextView) edit.findViewById(R.id.forum_release_invitation_showpic_num)).getText().toString());
        edit.findViewById(R.id.forum_release_invitation_photo).performClick();
        popup().getContentView().findViewById(R.id.forum_release_pic_photo).performClick();
        pickPicture(edit);
        assertTrue(AppHost.runUntil(() -> "1".equals(((TextView) edit.findViewById(R.id.forum_release_invitation_showpic_num)).getText().toString())));
        edit.findViewById(R.id.forum_release_invitation_photo).performClick();
        popup().getContentView().findViewById(R.id.forum_release_pic_photo).performClick();
        pickPicture(edit);
        assertTrue(AppHost.runUntil(() -> "2".equals(((TextView) edit.findViewById(R.id.forum_release_invitation_showpic_num)).getText().toString())));
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // Publishing is asynchronous: the wait ends once the screen has started another one, and
        // only then is the success toast checked.
        assertTrue(AppHost.runUntil(() -> shadowOf(edit).peekNextStartedActivity() != null));
        assertEquals("发布成功", toast());
        ForumList again = AppHost.follow(edit);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(again, "二手婴儿车转让")));
        ForumInvitationDetail post = open(again, R.id.forumlist_lv, "二手婴儿车转让");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(post, "九成新，可折叠")));
        HListView pictures = post.findViewById(R.id.forumlist_detail_head_lv);
        ViewGroup cells = (ViewGroup) pictures.getChildAt(0);
        // Both picked pictures were uploaded with the post, and the failed pick added none.
        assertEquals(2, cells.getChildCount());
        // the back end serves the uploaded pictures: each cell and the picture browser show them
        for (int i = 0; i < 2; i++) {
            ImageView cell = (ImageView) cells.getChildAt(i);
            assertTrue(AppHost.runUntil(() -> AppHost.showsPicture(cell)));
        }
        // Clicking the second cell opens the picture browser, whose first page must also show a
        // loaded picture.
        cells.getChildAt(1).performClick();
        PicBrowseDetail browser = AppHost.follow(post);
        ViewPager pages = browser.findViewById(R.id.pic_browse_detail_pager);
        assertTrue(AppHost.runUntil(() -> pages.getChildCount() > 0 && AppHost.showsPicture((ImageView) pages.getChildAt(0))));
    }

    @Test
    public void aVoteAndAnEventArePublishedThroughTheirEditScreens() throws Exception {
        ForumList forum = forum("13700000012");
        ForumReleaseInvitation edit = release(forum, R.id.forum_release_vote_iv);
        fill(edit, R.id.forum_release_invitation_title_et, "楼道灯换成声控还是感应");
        fill(edit, R.id.forum_release_invitation_content_et, "物业问大家的意见，可多选。");
        edit.findViewById(R.id.forum_release_invitation_photo).performClick();
        popup().getContentView().findViewById(R.id.forum_release_pic_camera).performClick();
        takePhoto(edit);
        // The camera photo counts as one picture, just as a gallery pick does.
        assertTrue(AppHost.runUntil(() -> "1".equals(((TextView) edit.findViewById(R.id.forum_release_invitation_showpic_num)).getText().toString())));
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // For a vote, the title bar's right action opens the option editor instead of publishing.
        ForumReleaseVoteEdit options = AppHost.follow(edit);
        options.findViewById(R.id.forum_release_vote_edit_multiple).performClick();
        options.findViewById(R.id.forum_release_vote_edit_bottom).performClick();
        LinearLayout rows = options.findViewById(R.id.forum_release_vote_edit_content);
        String[] texts = {"声控", "感应", "都行", "不用换"};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.forum_release_invitation_item_content)).setText(texts[i]);
        }
        options.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(options).peekNextStartedActivity() != null));
        ForumList afterVote = AppHost.follow(options);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(afterVote, "楼道灯换成声控还是感应")));
        ForumInvitationVoteDetail vote = open(afterVote, R.id.forumlist_lv, "楼道灯换成声控还是感应");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(vote, "不用换")));
        assertTrue(AppHost.shows(vote, "声控") && AppHost.shows(vote, "都行"));
        JsonObject published = detail(postId("楼道灯换成声控还是感应"), "");
        assertEquals(4, published.getAsJsonArray("viewPointChildrens").size());
        assertEquals(1, published.getAsJsonArray("viewPointChildrens").get(0).getAsJsonObject().get("optionType").getAsInt());
        assertEquals(1, published.getAsJsonArray("picUrlChildrens").size());

        ForumReleaseInvitation eventEdit = release(afterVote, R.id.forum_release_activity_iv);
        fill(eventEdit, R.id.forum_release_invitation_title_et, "周日楼下羽毛球");
        fill(eventEdit, R.id.forum_release_invitation_content_et, "自带球拍，新手也欢迎。");
        eventEdit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        ForumReleaseActivityEdit event = AppHost.follow(eventEdit);
        // The start is set one day from today and the end two days from today, so the end falls
        // after the start.
        pickDate(event, R.id.forum_release_activity_edit_starttime, 1);
        pickDate(event, R.id.forum_release_activity_edit_endtime, 2);
        fill(event, R.id.forum_release_activity_edit_address, "5号楼前空地");
        event.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(event).peekNextStartedActivity() != null));
        ForumList afterEvent = AppHost.follow(event);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(afterEvent, "周日楼下羽毛球")));
        ForumInvitationActivityDetail detail = open(afterEvent, R.id.forumlist_lv, "周日楼下羽毛球");
        assertTrue(AppHost.runUntil(() -> AppHost.shows(detail, "5号楼前空地")));
        // This event was published without pictures, and the back end lists none.
        assertEquals(0, detail(postId("周日楼下羽毛球"), "").getAsJsonArray("picUrlChildrens").size());
    }

    /** Picks the day that many days from today in the date picker that the field opens. */
    static void pickDate(Activity screen, int field, int days) {
        screen.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, the same as DatePickerDialog.updateDate, so the fields
        // pass over unchanged. For example, today plus 1 on the last day of a month rolls over to
        // the 1st of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog's handling time to run before the caller goes on.
        AppHost.advance(20);
    }

    @Test
    public void publishingChecksItsFieldsTheLoginAndTheReviewRule() throws Exception {
        ForumList forum = forum(null);
        ForumReleaseInvitation edit = release(forum, R.id.forum_release_invitation_iv);
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // Checks run in order, title then content, each with its own toast given without waiting.
        // The login check comes only after both fields are filled.
        assertEquals("请输入帖子标题", toast());
        fill(edit, R.id.forum_release_invitation_title_et, "出一台旧冰箱");
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertEquals("请输入发帖内容", toast());
        fill(edit, R.id.forum_release_invitation_content_et, "能用，自己来搬。");
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.follow(edit) instanceof LoginActivity);

        // Logs in while the same edit screen stays open, so the next publish click uses the fields
        // already filled, with only the content changed.
        String token = AppHost.login("13700000013");
        // Held for review: not on the board, but among the poster's posts in review.
        fill(edit, R.id.forum_release_invitation_content_et, "能用，有意加微信详聊。");
        edit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(edit).peekNextStartedActivity() != null));
        ForumList board = AppHost.follow(edit);
        ListView listed = board.findViewById(R.id.forumlist_lv);
        assertTrue(AppHost.runUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() > 2));
        // Even though publishing moved on to the board, this post is not listed there.
        assertEquals(-1, row(listed, "出一台旧冰箱"));
        // The poster's own list with postStatus 0 does include it, which shows that the post was
        // held and not dropped.
        assertTrue(AppHost.post("usercentreport/getmypostlist.jhtml", "MyPostParam",
                "{\"loginToken\":\"" + token + "\",\"postStatus\":0,\"pageType\":0}").contains("出一台旧冰箱"));
        // Refused: the screen stays and says why.
        ForumReleaseInvitation refused = release(board, R.id.forum_release_invitation_iv);
        fill(refused, R.id.forum_release_invitation_title_et, "周末小赌博局");
        fill(refused, R.id.forum_release_invitation_content_et, "三缺一");
        refused.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(() -> "帖子含有违规词语，未通过审核".equals(toast())));
        // No other screen is started, so the user stays on the edit screen with the fields as
        // typed.
        assertEquals(null, shadowOf(refused).peekNextStartedActivity());

        // A vote needs every option filled.
        ForumReleaseInvitation voteEdit = release(board, R.id.forum_release_vote_iv);
        fill(voteEdit, R.id.forum_release_invitation_title_et, "车棚要不要加顶");
        fill(voteEdit, R.id.forum_release_invitation_content_et, "下雨天车都淋湿了。");
        voteEdit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        ForumReleaseVoteEdit options = AppHost.follow(voteEdit);
        LinearLayout rows = options.findViewById(R.id.forum_release_vote_edit_content);
        ((EditText) rows.getChildAt(0).findViewById(R.id.forum_release_invitation_item_content)).setText("要");
        ((EditText) rows.getChildAt(1).findViewById(R.id.forum_release_invitation_item_content)).setText("不要");
        options.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // Only the first two option rows are filled; any empty row blocks publishing with this
        // toast.
        assertEquals("选项内容不能为空", toast());

        // An event needs its times, and an end after its start.
        ForumReleaseInvitation eventEdit = release(board, R.id.forum_release_activity_iv);
        fill(eventEdit, R.id.forum_release_invitation_title_et, "楼顶看流星");
        fill(eventEdit, R.id.forum_release_invitation_content_et, "带好垫子。");
        eventEdit.findViewById(R.id.base_activity_title_right_righttv).performClick();
        ForumReleaseActivityEdit event = AppHost.follow(eventEdit);
        fill(event, R.id.forum_release_activity_edit_address, "7号楼顶");
        event.findViewById(R.id.base_activity_title_right_righttv).performClick();
        // The address is filled but no start time is picked, so the check on times comes first.
        assertEquals("请选择开始时间", toast());
        pickDate(event, R.id.forum_release_activity_edit_starttime, 3);
        // Start and end are picked on the same day, so the end is not after the start and
        // publishing is refused.
        pickDate(event, R.id.forum_release_activity_edit_endtime, 3);
        event.findViewById(R.id.base_activity_title_right_righttv).performClick();
        assertTrue(AppHost.runUntil(() -> "活动结束时间须晚于开始时间".equals(toast())));
        // The refused event never reached the back end's board listing.
        assertFalse(AppHost.post("forumpostport/getForumPostList.jhtml", "ForumPostParam",
                "{\"cyId\":101,\"pageType\":0,\"postSubject\":\"楼顶看流星\"}").contains("楼顶看流星"));
    }
}
