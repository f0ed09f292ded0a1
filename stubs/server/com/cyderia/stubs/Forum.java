/*
 * Back-end replacement (see Backend): the forum and the community boards. Posts of five kinds
 * (postType 0 post, 1 vote, 2 event, 3 car pool, 4 renting), with their pictures, replies and
 * replies to replies, praise, votes and event sign-ups, kept in memory and started with the posts
 * of the seed data (stubs/seed/forum.json). It keeps each user's count of replies received and not
 * yet looked at (Accounts.User.replyNum, which the profile shows).
 *
 * Review rule: a new post is passed (postStatus 1) at once, unless its text holds a word of the
 * seed's refuseWords (refused, postStatus 2: the publish call answers code 1) or of its holdWords
 * (held for review, postStatus 0; nothing here reviews it further). Only passed posts are listed
 * on the boards; the poster sees all three kinds in the user centre.
 */
package com.cyderia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.cyderia.stubs.Backend.fail;
import static com.cyderia.stubs.Backend.map;
import static com.cyderia.stubs.Backend.now;
import static com.cyderia.stubs.Backend.num;
import static com.cyderia.stubs.Backend.ok;
import static com.cyderia.stubs.Backend.reply;
import static com.cyderia.stubs.Backend.str;

final class Forum {

    static final class Post {
        int postId;
        int postType;
        int cyId;
        /** 0 in review, 1 passed, 2 refused. */
        int status;
        int addTime;
        int isElite;
        String subject = "";
        String content = "";
        /** The poster: a registered user, or (seed posts) a name and phone. */
        Accounts.User user;
        String posterName = "";
        String posterPhone = "";
        /** The pictures' addresses: those the app uploaded, "" for a seed picture (it has none). */
        final List<String> pictures = new ArrayList<>();
        int seedPraise;
        final Set<Integer> praisers = new HashSet<>();
        // event
        int activityStartTime;
        int activityEndTime;
        String activitySite = "";
        String telephone = "";
        int seedSignUps;
        final Set<Integer> signUps = new HashSet<>();
        // vote
        int optionType;
        final List<Option> options = new ArrayList<>();
        // renting and car pool
        int serviceId;
        int rental;
        String payment = "";
        String startPoint = "";
        String endPoint = "";
        int startTime;
        String carBrand = "";
        String carNumber = "";
    }

    static final class Option {
        int id;
        String content = "";
        int seedNum;
        final Set<Integer> voters = new HashSet<>();
    }

    static final class Reply {
        int replyId;
        Post post;
        /** The reply this one answers, or null for a reply to the post. */
        Reply parent;
        Accounts.User user;
        String name = "";
        String content = "";
        int addTime;
    }

    private static final int PAGE_SIZE = 10;
    private static final Comparator<Post> NEWEST_POST =
            Comparator.comparingInt((Post p) -> p.addTime).thenComparingInt(p -> p.postId).reversed();
    private static final Comparator<Reply> NEWEST_REPLY =
            Comparator.comparingInt((Reply r) -> r.addTime).thenComparingInt(r -> r.replyId).reversed();

    private final Backend backend;
    private final List<Post> posts = new ArrayList<>();
    private final Map<Integer, Post> postsById = new HashMap<>();
    private final List<Reply> replies = new ArrayList<>();
    private final Map<Integer, Reply> repliesById = new HashMap<>();
    /** The renting and car-pool services (C051, C052, C061, C062): id by code, name by id. */
    private final Map<String, Integer> serviceIds = new HashMap<>();
    private final Map<Integer, String> serviceNames = new HashMap<>();
    private final List<String> refuseWords = new ArrayList<>();
    private final List<String> holdWords = new ArrayList<>();
    private int lastPostId;
    private int lastReplyId;
    private int lastOptionId;

    Forum(Backend backend) {
        this.backend = backend;
        JsonObject seed = backend.seed.get("forum");
        // The renting and car-pool services are the Accounts module's: its seed names each child
        // service's csId, csName and csCode; seed posts name theirs by csCode.
        findServices(backend.seed.get("accounts").get("services"));
        JsonObject review = seed.getAsJsonObject("review");
        review.getAsJsonArray("refuseWords").forEach(w -> refuseWords.add(w.getAsString()));
        review.getAsJsonArray("holdWords").forEach(w -> holdWords.add(w.getAsString()));
        int t = now();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            seedPost(e.getAsJsonObject(), t);
        }

        backend.call("forumpostport/getForumPostList.jhtml", this::forumList);
        backend.call("forumpostport/showPostDetail.jhtml", this::detail);
        backend.call("forumpostport/insertrepypost.jhtml", this::addReply);
        backend.call("forumpostport/insertsomesupport.jhtml", this::vote);
        backend.call("forumpostport/insertentryform.jhtml", this::signUp);
        backend.call("forumpostport/publishPost.jhtml", this::publish);
        backend.call("forumpostport/getrenthouselist.jhtml", this::rentList);
        backend.call("forumpostport/getcarpoolist.jhtml", this::carPoolList);
        backend.call("usercentreport/getmypostlist.jhtml", this::myPosts);
        backend.call("usercentreport/getrecivereply.jhtml", this::receivedReplies);
        backend.call("usercentreport/lookedpostreply.jhtml", this::markRead);
        backend.call("usercentreport/replytoothers.jhtml", this::myReplies);
        // Some screens (ForumInvitationDetail.praise and the vote and event details) post
        // praiseJson and loginToken as plain form fields instead of inside paramJson, which a
        // call would not see: praise is served as a page that reads either form.
        backend.page(Backend.PREFIX + "forumpostport/insertSomePraise.jhtml", (method, query, form) -> {
            JsonObject param;
            if (form.containsKey("paramJson")) {
                param = JsonParser.parseString(form.get("paramJson")).getAsJsonObject();
            } else {
                param = new JsonObject();
                form.forEach(param::addProperty);
            }
            String result = Backend.GSON.toJson(praise(param));
            JsonObject body = new JsonObject();
            body.addProperty("result", result);
            body.addProperty("key", Backend.md5(result));
            return new Backend.Reply("application/json; charset=utf-8", body.toString());
        });
    }

    // ---- the calls ----

    /** The forum (isForumPost 0: posts, votes, events, filtered by postType "2,1,0") and the
     *  community events (isForumPost 1: postType 2), searched by postSubject. */
    private synchronized Object forumList(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        Set<Integer> types = new HashSet<>();
        for (String s : str(p, "postType").split(",")) {
            if (s.trim().matches("\\d+")) {
                types.add(Integer.parseInt(s.trim()));
            }
        }
        if (types.isEmpty()) {
            types.addAll(num(p, "isForumPost") == 1 ? List.of(2) : List.of(0, 1, 2));
        }
        String search = str(p, "postSubject").trim();
        int cyId = num(p, "cyId");
        List<Post> rows = select(post -> post.status == 1 && types.contains(post.postType) && inCommunity(post, cyId)
                && (search.isEmpty() || post.subject.contains(search) || post.content.contains(search)));
        return ok(page(p, rows, post -> post.postId, lastPostId, post -> listRow(post, me)));
    }

    private synchronized Object detail(JsonObject p) {
        Post post = postsById.get(num(p, "postId"));
        if (post == null) {
            return fail("帖子不存在");
        }
        Accounts.User me = backend.accounts.user(p);
        List<Object> pictures = new ArrayList<>();
        for (String url : post.pictures) {
            pictures.add(map("picUrl", url));
        }
        List<Object> options = new ArrayList<>();
        for (Option o : post.options) {
            options.add(map("id", o.id, "content", o.content, "optionType", post.optionType,
                    "supportNum", o.seedNum + o.voters.size()));
        }
        List<Object> carPool = post.postType != 3 ? List.of() : List.of(map("startPoint", post.startPoint,
                "endPoint", post.endPoint, "startTime", post.startTime, "carBrand", post.carBrand,
                "carNumber", post.carNumber));
        return ok(map("post", map("postSubject", post.subject, "postContent", post.content,
                "posterName", posterName(post), "headPicUrl", headUrl(post), "userPhone", phone(post),
                "addTime", post.addTime, "isElite", post.isElite, "praiseFlag", praised(post, me) ? 1 : 0,
                "praiseNum", praiseNum(post), "signUpNum", post.seedSignUps + post.signUps.size(),
                "picUrlChildrens", pictures, "replyChildrens", replyTree(post), "activityChildrens", activity(post),
                "viewPointChildrens", options, "carpollChildrens", carPool)));
    }

    /** A reply to a post (parentId 0) or to one of its replies. */
    private synchronized Object addReply(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        Post post = postsById.get(num(p, "postId"));
        if (post == null) {
            return fail("帖子不存在");
        }
        if (post.status != 1) {
            return fail("帖子审核通过后才能回复");
        }
        String content = str(p, "replyContent").trim();
        if (content.isEmpty()) {
            return fail("请输入回复内容");
        }
        Reply parent = null;
        if (num(p, "parentId") != 0) {
            parent = repliesById.get(num(p, "parentId"));
            if (parent == null || parent.post != post) {
                return fail("回复的评论不存在");
            }
        }
        if (holds(refuseWords, content)) {
            return fail("回复含有违规词语，未能发表");
        }
        Reply r = newReply(post, parent, content, now());
        r.user = me;
        // The poster, and the one replied to, have one more reply to look at (user.replyNum).
        Set<Accounts.User> to = new LinkedHashSet<>();
        if (post.user != null && !mine(post.user, me)) {
            to.add(post.user);
        }
        if (parent != null && parent.user != null && !mine(parent.user, me)) {
            to.add(parent.user);
        }
        to.forEach(u -> u.replyNum++);
        return reply(0, "回复成功", null);
    }

    /** praiseJson: {"praiseArray":[{"postId":1}..]}, a post id, or ids as text ("5", "3,7,"); posts
     *  already praised by the user are passed over. */
    private synchronized Object praise(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        Set<Integer> ids = new LinkedHashSet<>();
        JsonElement json = p.get("praiseJson");
        if (json != null && json.isJsonPrimitive() && json.getAsString().trim().startsWith("{")) {
            json = JsonParser.parseString(json.getAsString());
        }
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has("praiseArray")) {
            for (JsonElement e : json.getAsJsonObject().getAsJsonArray("praiseArray")) {
                ids.add(num(e.getAsJsonObject(), "postId"));
            }
        } else if (json != null && json.isJsonPrimitive()) {
            for (String s : json.getAsString().split(",")) {
                if (s.trim().matches("\\d+")) {
                    ids.add(Integer.parseInt(s.trim()));
                }
            }
        }
        int added = 0;
        int had = 0;
        for (int id : ids) {
            Post post = postsById.get(id);
            if (post != null) {
                if (post.praisers.add(me.userId)) {
                    added++;
                } else {
                    had++;
                }
            }
        }
        if (added > 0) {
            return reply(0, "点赞成功", null);
        }
        return fail(had > 0 ? "您已经点赞过" : "帖子不存在");
    }

    /** A vote: viewPointJson {"viewPointArray":[{"id":3}..]}, one option for a single-choice vote. */
    private synchronized Object vote(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        Post post = postsById.get(num(p, "postId"));
        if (post == null || post.postType != 1) {
            return fail("投票不存在");
        }
        List<Option> chosen = new ArrayList<>();
        JsonObject points = object(p.get("viewPointJson"));
        if (points != null && points.has("viewPointArray")) {
            for (JsonElement e : points.getAsJsonArray("viewPointArray")) {
                Option o = option(post, num(e.getAsJsonObject(), "id"));
                if (o == null) {
                    return fail("投票选项不存在");
                }
                if (!chosen.contains(o)) {
                    chosen.add(o);
                }
            }
        }
        if (chosen.isEmpty()) {
            return fail("请先选择");
        }
        if (post.optionType == 0 && chosen.size() > 1) {
            return fail("单选投票只能选一项");
        }
        for (Option o : post.options) {
            if (o.voters.contains(me.userId)) {
                return fail("您已经投过票了");
            }
        }
        for (Option o : chosen) {
            o.voters.add(me.userId);
        }
        return reply(0, "投票成功", null);
    }

    /** Signing up to an event, once per user, until the event ends. */
    private synchronized Object signUp(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        Post post = postsById.get(num(p, "postId"));
        if (post == null || post.postType != 2) {
            return fail("活动不存在");
        }
        if (post.activityEndTime < now()) {
            return fail("活动已结束");
        }
        if (!post.signUps.add(me.userId)) {
            return fail("您已经报名了");
        }
        return reply(0, "报名成功", null);
    }

    /** A new post of any kind, with what each publishing screen sends for it. */
    private synchronized Object publish(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        int type = num(p, "postType");
        if (type < 0 || type > 4) {
            return fail("帖子类型不正确");
        }
        Post post = new Post();
        post.postType = type;
        post.user = me;
        post.cyId = num(p, "cyId") > 0 ? num(p, "cyId") : me.cyId;
        post.subject = str(p, "postSubject").trim();
        post.content = str(p, "postContent").trim();
        if (type != 3 && post.subject.isEmpty()) {
            return fail("请输入标题");
        }
        post.pictures.addAll(backend.keepPictures(object(p.get("jsonPictures"))));
        StringBuilder text = new StringBuilder(post.subject).append('\n').append(post.content);
        if (type == 1) {
            post.optionType = num(p, "optionType") == 1 ? 1 : 0;
            JsonObject points = object(p.get("viewPointJson"));
            if (points != null && points.has("viewPointArray")) {
                for (JsonElement e : points.getAsJsonArray("viewPointArray")) {
                    String content = str(e.getAsJsonObject(), "content").trim();
                    if (!content.isEmpty()) {
                        Option o = new Option();
                        o.id = ++lastOptionId;
                        o.content = content;
                        post.options.add(o);
                        text.append('\n').append(content);
                    }
                }
            }
            if (post.options.size() < 2) {
                return fail("请至少填写两个投票选项");
            }
        } else if (type == 2) {
            post.activityStartTime = num(p, "activityStartTime");
            post.activityEndTime = num(p, "activityEndTime");
            post.activitySite = str(p, "activitySite").trim();
            post.telephone = me.mobile;
            if (post.activityStartTime <= 0 || post.activityEndTime <= post.activityStartTime) {
                return fail("活动结束时间须晚于开始时间");
            }
            if (post.activitySite.isEmpty()) {
                return fail("请输入活动地点");
            }
            text.append('\n').append(post.activitySite);
        } else if (type == 3) {
            post.serviceId = num(p, "serviceId");
            post.startPoint = str(p, "startPoint").trim();
            post.endPoint = str(p, "endPoint").trim();
            post.startTime = num(p, "startTime");
            post.carBrand = str(p, "carBrand").trim();
            post.carNumber = str(p, "carNumber").trim();
            if (post.content.isEmpty() || post.startPoint.isEmpty() || post.endPoint.isEmpty() || post.startTime <= 0) {
                return fail("请填写完整的拼车信息");
            }
            text.append('\n').append(post.startPoint).append('\n').append(post.endPoint).append('\n').append(post.carBrand);
        } else if (type == 4) {
            post.serviceId = num(p, "serviceId");
            post.payment = str(p, "payment").trim();
            if (!str(p, "rental").trim().matches("\\d+(\\.\\d+)?")) {
                return fail("请输入正确的价格");
            }
            post.rental = (int) Math.round(Double.parseDouble(str(p, "rental").trim()));
            text.append('\n').append(post.payment);
        }
        post.status = holds(refuseWords, text.toString()) ? 2 : holds(holdWords, text.toString()) ? 0 : 1;
        post.postId = ++lastPostId;
        post.addTime = now();
        posts.add(post);
        postsById.put(post.postId, post);
        if (post.status == 2) {
            return fail("帖子含有违规词语，未通过审核");
        }
        return reply(0, post.status == 1 ? "发布成功" : "已提交，审核通过后显示", null);
    }

    /** Renting posts (postType 4): searched by searchField, filtered by serviceId (rent or want). */
    private synchronized Object rentList(JsonObject p) {
        String search = str(p, "searchField").trim();
        int cyId = num(p, "cyId");
        boolean byService = !str(p, "serviceId").isEmpty();
        List<Post> rows = select(post -> post.status == 1 && post.postType == 4 && inCommunity(post, cyId)
                && (!byService || post.serviceId == num(p, "serviceId"))
                && (search.isEmpty() || post.subject.contains(search) || post.content.contains(search)));
        return ok(page(p, rows, post -> post.postId, lastPostId, post -> {
            List<Object> pictures = new ArrayList<>();
            for (int i = 1; i <= post.pictures.size(); i++) {
                pictures.add(map("picId", post.postId * 100 + i, "postId", post.postId,
                        "picPic", "post" + post.postId + "_" + i + ".jpg", "picUrl", post.pictures.get(i - 1), "picSort", i));
            }
            return map("postId", post.postId, "posterName", posterName(post),
                    "posterId", post.user == null ? 0 : post.user.userId, "postSubject", post.subject,
                    "replyNum", replyNum(post), "serviceId", post.serviceId,
                    "serviceName", serviceNames.getOrDefault(post.serviceId, ""), "payment", post.payment,
                    "addTime", post.addTime, "postContent", post.content, "headPicUrl", headUrl(post),
                    "rental", post.rental, "picUrlChildrens", pictures);
        }));
    }

    /** Car-pool posts (postType 3): searched by searchField, filtered by serviceId (driver or passenger). */
    private synchronized Object carPoolList(JsonObject p) {
        String search = str(p, "searchField").trim();
        int cyId = num(p, "cyId");
        boolean byService = !str(p, "serviceId").isEmpty();
        List<Post> rows = select(post -> post.status == 1 && post.postType == 3 && inCommunity(post, cyId)
                && (!byService || post.serviceId == num(p, "serviceId"))
                && (search.isEmpty() || post.content.contains(search) || post.startPoint.contains(search)
                        || post.endPoint.contains(search)));
        return ok(page(p, rows, post -> post.postId, lastPostId, post -> map("postId", post.postId,
                "serviceId", post.serviceId, "serviceName", serviceNames.getOrDefault(post.serviceId, ""),
                "posterName", posterName(post), "headPic", headUrl(post), "headPicUrl", headUrl(post),
                "startPoint", post.startPoint, "endPoint", post.endPoint, "startTime", String.valueOf(post.startTime),
                "addTime", post.addTime, "replyNum", replyNum(post))));
    }

    /** The user's forum posts (postType 0-2) of one postStatus: 0 in review, 1 passed, 2 refused. */
    private synchronized Object myPosts(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        int status = num(p, "postStatus");
        List<Post> rows = select(post -> mine(post.user, me) && post.status == status && post.postType <= 2);
        return ok(page(p, rows, post -> post.postId, lastPostId, post -> listRow(post, me)));
    }

    /** Replies others made to the user's posts or to the user's replies. */
    private synchronized Object receivedReplies(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        return ok(page(p, received(me), r -> r.replyId, lastReplyId, r -> map("postSubject", subjectOf(r.post),
                "replyContent", r.content, "headPicUrl", r.user == null ? "" : r.user.headUrl,
                "customerName", replierName(r), "addTime", r.addTime)));
    }

    /** The user has looked at the replies received: none left unread. */
    private synchronized Object markRead(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        me.replyNum = 0;
        return reply(0, "成功", null);
    }

    /** The user's own replies, with the subject of the post each was made on. */
    private synchronized Object myReplies(JsonObject p) {
        Accounts.User me = backend.accounts.user(p);
        if (me == null) {
            return fail("请先登录");
        }
        List<Reply> rows = new ArrayList<>();
        for (Reply r : replies) {
            if (mine(r.user, me)) {
                rows.add(r);
            }
        }
        rows.sort(NEWEST_REPLY);
        return ok(page(p, rows, r -> r.replyId, lastReplyId, r -> map("postSubject", subjectOf(r.post),
                "replyContent", r.content, "headPicUrl", me.headUrl, "addTime", r.addTime)));
    }

    // ---- state helpers ----

    private List<Reply> received(Accounts.User me) {
        List<Reply> rows = new ArrayList<>();
        for (Reply r : replies) {
            if (!mine(r.user, me) && (mine(r.post.user, me) || (r.parent != null && mine(r.parent.user, me)))) {
                rows.add(r);
            }
        }
        rows.sort(NEWEST_REPLY);
        return rows;
    }

    private List<Post> select(Predicate<Post> which) {
        List<Post> rows = new ArrayList<>();
        for (Post post : posts) {
            if (which.test(post)) {
                rows.add(post);
            }
        }
        rows.sort(NEWEST_POST);
        return rows;
    }

    /**
     * One page of rows: 10 from startCount. The first page (pageType 0) takes the newest id as the
     * list's pageToken; later pages (pageToken, or ppageToken as the user centre sends it) list only
     * rows up to that id, so rows added meanwhile don't shift the pages.
     */
    private static <T> Map<String, Object> page(JsonObject p, List<T> rows, Function<T, Integer> id, int newestId,
                                                Function<T, Object> row) {
        String token = str(p, "pageToken").isEmpty() ? str(p, "ppageToken") : str(p, "pageToken");
        int limit = num(p, "pageType") == 0 || !token.matches("\\d+") ? newestId : Integer.parseInt(token);
        List<T> kept = new ArrayList<>();
        for (T r : rows) {
            if (id.apply(r) <= limit) {
                kept.add(r);
            }
        }
        int start = Math.min(Math.max(num(p, "startCount"), 0), kept.size());
        List<Object> list = new ArrayList<>();
        for (T r : kept.subList(start, Math.min(start + PAGE_SIZE, kept.size()))) {
            list.add(row.apply(r));
        }
        return map("page", map("endCount", start + list.size(), "pageToken", String.valueOf(limit)), "pageList", list);
    }

    private Map<String, Object> listRow(Post post, Accounts.User me) {
        return map("postId", post.postId, "postType", post.postType, "postSubject", post.subject,
                "postContent", post.content, "posterName", posterName(post), "headPicUrl", headUrl(post),
                "addTime", post.addTime, "isElite", post.isElite, "replyNum", replyNum(post),
                "praiseNum", praiseNum(post), "praiseFlag", praised(post, me) ? "1" : "0",
                "activityChildrens", activity(post));
    }

    private List<Object> activity(Post post) {
        return post.postType != 2 ? List.of() : List.of(map("activityStartTime", post.activityStartTime,
                "activityEndTime", post.activityEndTime, "activitySite", post.activitySite, "telephone", post.telephone));
    }

    /** The replies to the post, oldest first, each with every reply made under it (in time order). */
    private List<Object> replyTree(Post post) {
        List<Object> tree = new ArrayList<>();
        for (Reply top : replies) {
            if (top.post == post && top.parent == null) {
                List<Object> children = new ArrayList<>();
                for (Reply r : replies) {
                    if (r != top && root(r) == top) {
                        children.add(replyRow(r, List.of()));
                    }
                }
                tree.add(replyRow(top, children));
            }
        }
        return tree;
    }

    private Map<String, Object> replyRow(Reply r, List<Object> children) {
        return map("replyId", r.replyId, "customerName", replierName(r),
                "headPicUrl", r.user == null ? "" : r.user.headUrl, "replyContent", r.content, "addTime", r.addTime,
                "replyChildrens", children);
    }

    private static Reply root(Reply r) {
        while (r.parent != null) {
            r = r.parent;
        }
        return r;
    }

    private Reply newReply(Post post, Reply parent, String content, int addTime) {
        Reply r = new Reply();
        r.replyId = ++lastReplyId;
        r.post = post;
        r.parent = parent;
        r.content = content;
        r.addTime = addTime;
        replies.add(r);
        repliesById.put(r.replyId, r);
        return r;
    }

    private int replyNum(Post post) {
        int n = 0;
        for (Reply r : replies) {
            if (r.post == post) {
                n++;
            }
        }
        return n;
    }

    private static int praiseNum(Post post) {
        return post.seedPraise + post.praisers.size();
    }

    private static boolean praised(Post post, Accounts.User me) {
        return me != null && post.praisers.contains(me.userId);
    }

    private static boolean inCommunity(Post post, int cyId) {
        return cyId <= 0 || post.cyId == 0 || post.cyId == cyId;
    }

    private static boolean mine(Accounts.User owner, Accounts.User me) {
        return owner != null && owner.userId == me.userId;
    }

    private static Option option(Post post, int id) {
        for (Option o : post.options) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    private static boolean holds(List<String> words, String text) {
        for (String w : words) {
            if (text.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /** A car-pool post has no subject: its route stands for one. */
    private static String subjectOf(Post post) {
        return post.postType == 3 && post.subject.isEmpty() ? post.startPoint + " → " + post.endPoint : post.subject;
    }

    private static String posterName(Post post) {
        return post.user == null ? post.posterName : displayName(post.user);
    }

    private static String replierName(Reply r) {
        return r.user == null ? r.name : displayName(r.user);
    }

    private static String headUrl(Post post) {
        return post.user == null ? "" : post.user.headUrl;
    }

    private static String phone(Post post) {
        return post.user == null ? post.posterPhone : post.user.mobile;
    }

    /** The nickname, else the real name, else the phone number with its middle hidden. */
    private static String displayName(Accounts.User u) {
        if (!u.nickName.isEmpty()) {
            return u.nickName;
        }
        if (!u.realName.isEmpty()) {
            return u.realName;
        }
        return u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.mobile;
    }

    /** A JSON object given as an object or as its text, else null. */
    private static JsonObject object(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    // ---- seed data ----

    /** Collects every service (an object with csId, csName and csCode), children included. */
    private void findServices(JsonElement e) {
        if (e == null) {
            return;
        }
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::findServices);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("csCode") && o.has("csId")) {
                serviceIds.put(str(o, "csCode"), num(o, "csId"));
                serviceNames.put(num(o, "csId"), str(o, "csName"));
            }
            findServices(o.get("childrens"));
        }
    }

    /** A seed post; its times are minutes before (minutesAgo) or hours after (startInHours) the start. */
    private void seedPost(JsonObject s, int t) {
        Post post = new Post();
        post.postId = ++lastPostId;
        post.postType = num(s, "postType");
        post.cyId = num(s, "cyId");
        post.status = 1;
        post.addTime = t - num(s, "minutesAgo") * 60;
        post.isElite = num(s, "isElite");
        post.subject = str(s, "postSubject");
        post.content = str(s, "postContent");
        post.posterName = str(s, "posterName");
        post.posterPhone = str(s, "userPhone");
        post.pictures.addAll(java.util.Collections.nCopies(num(s, "pictures"), ""));
        post.seedPraise = num(s, "praiseNum");
        if (post.postType == 2) {
            post.activityStartTime = t + num(s, "startInHours") * 3600;
            post.activityEndTime = post.activityStartTime + num(s, "hours") * 3600;
            post.activitySite = str(s, "activitySite");
            post.telephone = str(s, "userPhone");
            post.seedSignUps = num(s, "signUpNum");
        }
        if (post.postType == 1) {
            post.optionType = num(s, "optionType");
            for (JsonElement e : s.getAsJsonArray("options")) {
                Option o = new Option();
                o.id = ++lastOptionId;
                o.content = str(e.getAsJsonObject(), "content");
                o.seedNum = num(e.getAsJsonObject(), "supportNum");
                post.options.add(o);
            }
        }
        if (post.postType == 3 || post.postType == 4) {
            post.serviceId = serviceIds.getOrDefault(str(s, "csCode"), 0);
            post.rental = num(s, "rental");
            post.payment = str(s, "payment");
            post.startPoint = str(s, "startPoint");
            post.endPoint = str(s, "endPoint");
            post.startTime = t + num(s, "startInHours") * 3600;
            post.carBrand = str(s, "carBrand");
            post.carNumber = str(s, "carNumber");
        }
        posts.add(post);
        postsById.put(post.postId, post);
        if (s.has("replies")) {
            seedReplies(post, null, s.getAsJsonArray("replies").asList(), t);
        }
    }

    private void seedReplies(Post post, Reply parent, List<JsonElement> list, int t) {
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            Reply r = newReply(post, parent, str(s, "content"), t - num(s, "minutesAgo") * 60);
            r.name = str(s, "name");
            if (s.has("replies")) {
                seedReplies(post, r, s.getAsJsonArray("replies").asList(), t);
            }
        }
    }
}
