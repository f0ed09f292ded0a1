/*
 * Back-end replacement (see Backend): users, logins, texted codes, profiles, addresses, coupons,
 * feedback and push ids; the cities, communities, services, ads and notices of the seed data
 * (stubs/seed/accounts.json). The other modules find users, addresses and coupons through it.
 */
package com.cyderia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * Reads the seed data once in the constructor, turning each notice's daysAgo and days and each
 * coupon's days into absolute times counted from the server's start, and then registers one
 * handler per request path through backend.call; each handler reads the request's parameters and
 * answers with Backend.ok or Backend.fail. Users are found by phone number and by the loginToken
 * that registering or logging in hands out, so token-bearing calls only find a user after one of
 * those. Most changes to a user happen under that User's lock, and a coupon's stock is taken under
 * the coupon's lock nested inside it. Lists are paged by pageOf against a time-based pageToken.
 */
final class Accounts {

    /** A registered user and what the user owns. */
    static final class User {
        int userId;
        String mobile = "";
        /** The password as the app sends it (its MD5). */
        String password = "";
        String realName = "";
        String nickName = "";
        String headUrl = "";
        int sex;
        String addr = "";
        String job = "";
        String hobby = "";
        int cyId;
        String registerId = "";
        /** Replies to the user's posts not read yet (the profile's replyNum): Forum keeps it. */
        int replyNum;
        final List<Address> addresses = new ArrayList<>();
        final List<CustomerCoupon> coupons = new ArrayList<>();
    }

    static final class Address {
        int addrId;
        /** The community the address lies in. */
        int cyId;
        String consignee = "";
        String mobile = "";
        String cyName = "";
        String addrDetail = "";
        int isDefault;
    }

    /** A coupon a user holds: collected (or given), used by an order, or past its end. */
    static final class CustomerCoupon {
        int customerCouponId;
        int couponId;
        String couponName = "";
        int couponValue;
        int minValue;
        int couponStartTime;
        int couponEndTime;
        boolean used;
        int receiveTime;
    }

    /** A coupon of the seed data that users of its communities can collect while some are left. */
    static final class Coupon {
        int couponId;
        String couponName = "";
        /** Yuan off, and the least order amount (yuan) it applies to. */
        int couponValue;
        int minValue;
        /** Days it stays valid from the server's start. */
        int days;
        /** How many can still be collected. */
        int count;
        /** The communities it is offered in; empty: all. */
        List<Integer> cyIds = new ArrayList<>();
        int couponStartTime;
        int couponEndTime;
    }

    private static final int PAGE_SIZE = 10;
    /** A texted code counts for ten minutes. */
    private static final int CODE_SECONDS = 600;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Backend backend;
    final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    /** Codes sent, by phone number: the last one sent is the one that counts. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** When the code of each phone number was sent. */
    private final Map<String, Integer> codeTimes = new ConcurrentHashMap<>();
    /** Push registration ids and when each device last reported. */
    private final Map<String, Integer> pushTimes = new ConcurrentHashMap<>();
    /** Feedback sent, by its id: {userId, feedType, feedContent, addTime}. */
    private final Map<Integer, Map<String, Object>> feedbacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    private final JsonArray cities;
    private final JsonArray communities;
    private final JsonArray services;
    private final JsonObject ads;
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<Integer, Coupon> coupons = new ConcurrentHashMap<>();

    Accounts(Backend backend) {
        this.backend = backend;
        JsonObject seed = backend.seed.get("accounts");
        cities = seed.getAsJsonArray("cities");
        communities = seed.getAsJsonArray("communities");
        services = seed.getAsJsonArray("services");
        ads = seed.getAsJsonObject("ads");
        int start = Backend.now();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            int addTime = start - Backend.num(n, "daysAgo") * 86400;
            JsonObject notice = new JsonObject();
            notice.addProperty("noticeId", Backend.num(n, "noticeId"));
            notice.addProperty("cyId", Backend.num(n, "cyId"));
            notice.addProperty("noticeSubject", Backend.str(n, "noticeSubject"));
            notice.addProperty("noticeContent", Backend.str(n, "noticeContent"));
            notice.addProperty("realName", Backend.str(n, "realName"));
            notice.addProperty("addTime", addTime);
            notice.addProperty("endTime", addTime + Backend.num(n, "days") * 86400);
            notice.add("noticePicChildren", n.getAsJsonArray("noticePicChildren"));
            notices.add(notice);
        }
        notices.sort(Comparator.comparingInt((JsonObject n) -> Backend.num(n, "addTime")).reversed());
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            Coupon c = Backend.GSON.fromJson(e, Coupon.class);
            c.couponStartTime = start;
            c.couponEndTime = start + c.days * 86400;
            coupons.put(c.couponId, c);
        }

        // ---- cities, communities, services, ads ----
        backend.call("regionport/hotCitys.jhtml", param -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cities) {
                JsonObject c = e.getAsJsonObject();
                list.add(Backend.map("regionId", Backend.num(c, "regionId"), "showName", Backend.str(c, "showName")));
            }
            return Backend.ok(Backend.map("hotRegionList", list));
        });
        backend.call("communityport/getCommunityListByRegion.jhtml", param -> {
            int cityId = Backend.num(param, "cityId");
            String name = Backend.str(param, "cyName").trim();
            List<Object> list = new ArrayList<>();
            for (JsonElement e : communities) {
                JsonObject c = e.getAsJsonObject();
                if (Backend.num(c, "cityId") == cityId && Backend.str(c, "cyName").contains(name)) {
                    list.add(Backend.map("cyId", Backend.num(c, "cyId"), "cyName", Backend.str(c, "cyName"),
                            "cyAdress", Backend.str(c, "cyAdress"), "bAreaId", Backend.num(c, "bAreaId")));
                }
            }
            return Backend.ok(Backend.map("communityList", list));
        });
        backend.call("serviceport/getServiceListByCommunity.jhtml", param -> {
            JsonObject community = community(Backend.num(param, "cyId"));
            if (community == null) {
                return Backend.fail("请先选择小区");
            }
            List<Object> list = new ArrayList<>();
            for (JsonElement id : community.getAsJsonArray("serviceIds")) {
                for (JsonElement s : services) {
                    if (Backend.num(s.getAsJsonObject(), "csId") == id.getAsInt()) {
                        list.add(s);
                    }
                }
            }
            User user = user(param);
            return Backend.ok(Backend.map("serviceHeadList",
                    Backend.map("serviceLists", list, "headUrl", user == null ? "" : user.headUrl)));
        });
        backend.call("adportcontroller/getadlist.jhtml", param -> {
            // The seed's picture and link paths are under this server: give them its address.
            JsonObject list = ads.deepCopy();
            for (String kind : list.keySet()) {
                for (JsonElement ad : list.getAsJsonArray(kind)) {
                    for (String key : new String[] { "proPicUrl", "adUrl" }) {
                        String path = Backend.str(ad.getAsJsonObject(), key);
                        if (path.startsWith("view/")) {
                            ad.getAsJsonObject().addProperty(key, Backend.base() + path);
                        }
                    }
                }
            }
            return Backend.ok(Backend.map("adlist", list));
        });

        // ---- notices ----
        backend.call("noticeportcontroller/getNoticeList.jhtml", param -> {
            int cyId = Backend.num(param, "cyId");
            String subject = Backend.str(param, "noticeSubject").trim();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : notices) {
                int noticeCy = Backend.num(n, "cyId");
                if ((noticeCy == 0 || noticeCy == cyId) && Backend.str(n, "noticeSubject").contains(subject)) {
                    list.add(n);
                }
            }
            return Backend.ok(pageOf(param, list, n -> Backend.num(n, "addTime"), n -> Backend.map(
                    "noticeId", Backend.num(n, "noticeId"), "noticeSubject", Backend.str(n, "noticeSubject"),
                    "realName", Backend.str(n, "realName"), "addTime", Backend.num(n, "addTime"),
                    "endTime", Backend.num(n, "endTime"))));
        });
        backend.call("noticeportcontroller/getDetailById.jhtml", param -> {
            int id = Backend.num(param, "noticeId");
            for (JsonObject n : notices) {
                if (Backend.num(n, "noticeId") == id) {
                    return Backend.ok(Backend.map("notice", Backend.map(
                            "noticeSubject", Backend.str(n, "noticeSubject"),
                            "noticeContent", Backend.str(n, "noticeContent"),
                            "realName", Backend.str(n, "realName"), "addTime", Backend.num(n, "addTime"),
                            "endTime", Backend.num(n, "endTime"), "noticePicChildren", n.get("noticePicChildren"))));
                }
            }
            return Backend.fail("公告不存在");
        });

        // ---- codes, registering, logging in ----
        backend.call("usercentreport/sendvalidatecode.jhtml", param -> {
            String phone = Backend.str(param, "phoneNumber").trim();
            if (!isMobile(phone)) {
                return Backend.fail("请输入正确的手机号码");
            }
            // sendFlag 0: the code is for registering
            if (Backend.num(param, "sendFlag") == 0 && usersByMobile.containsKey(phone)) {
                return Backend.fail("该手机号已注册");
            }
            sendCode(phone);
            return Backend.ok(Backend.map("phoneNumber", phone));
        });
        backend.call("usercentreport/sendValidateCodeSecond.jhtml", param -> {
            String phone = Backend.str(param, "phoneNumber").trim();
            if (!isMobile(phone)) {
                return Backend.fail("请输入正确的手机号码");
            }
            sendCode(phone);
            return Backend.ok(null);
        });
        backend.call("usercentreport/sendcarvalidatecode.jhtml", param -> {
            String phone = Backend.str(param, "phoneNumber").trim();
            if (!isMobile(phone)) {
                return Backend.fail("请输入正确的手机号码");
            }
            sendCode(phone);
            return Backend.ok(Backend.map("phoneNumber", phone));
        });
        backend.call("usercentreport/sureaddcode.jhtml", param -> {
            String phone = Backend.str(param, "customerMobile").trim();
            String wrong = checkCode(phone, Backend.str(param, "code"));
            return wrong != null ? Backend.fail(wrong) : Backend.ok(Backend.map("customerMobile", phone));
        });
        backend.call("usercentreport/registercustmer.jhtml", param -> {
            String phone = Backend.str(param, "customerMobile").trim();
            if (!isMobile(phone)) {
                return Backend.fail("请输入正确的手机号码");
            }
            if (usersByMobile.containsKey(phone)) {
                return Backend.fail("该手机号已注册");
            }
            if (Backend.str(param, "password").isEmpty()) {
                return Backend.fail("密码不能为空");
            }
            String wrong = checkCode(phone, Backend.str(param, "code"));
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            User user = newUser(phone, Backend.num(param, "cyId"), Backend.str(param, "customerAddr"));
            user.password = Backend.str(param, "password");
            user.realName = Backend.str(param, "realName");
            if (!user.realName.isEmpty()) {
                user.nickName = user.realName;
            }
            if (usersByMobile.putIfAbsent(phone, user) != null) {
                return Backend.fail("该手机号已注册");
            }
            codes.remove(phone);
            return Backend.ok(Backend.map("loginToken", newToken(user)));
        });
        backend.call("usercentreport/login.jhtml", param -> {
            User user = usersByMobile.get(Backend.str(param, "customerMobile").trim());
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            if (user.password.isEmpty()) {
                return Backend.fail("该账号未设置密码，请用验证码登录");
            }
            if (!user.password.equalsIgnoreCase(Backend.str(param, "password"))) {
                return Backend.fail("密码错误");
            }
            return Backend.ok(Backend.map("loginToken", newToken(user)));
        });
        backend.call("usercentreport/loginSecondVersion.jhtml", param -> {
            String phone = Backend.str(param, "customerMobile").trim();
            if (!isMobile(phone)) {
                return Backend.fail("请输入正确的手机号码");
            }
            String wrong = checkCode(phone, Backend.str(param, "code"));
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            codes.remove(phone);
            User user = usersByMobile.computeIfAbsent(phone,
                    p -> newUser(p, Backend.num(param, "cyId"), Backend.str(param, "customerAddr")));
            return Backend.ok(Backend.map("loginToken", newToken(user)));
        });

        // ---- profile, push ids, feedback ----
        backend.call("usercentreport/perfectcustmerinfo.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            synchronized (user) {
                if (param.has("nickName")) {
                    user.nickName = Backend.str(param, "nickName");
                }
                if (param.has("customerAddr")) {
                    user.addr = Backend.str(param, "customerAddr");
                }
                if (param.has("customerJob")) {
                    user.job = Backend.str(param, "customerJob");
                }
                if (param.has("customerHobby")) {
                    user.hobby = Backend.str(param, "customerHobby");
                }
                if (param.has("customerSex")) {
                    user.sex = Backend.num(param, "customerSex");
                }
                if (Backend.num(param, "cyId") > 0) {
                    user.cyId = Backend.num(param, "cyId");
                }
                // the head picture: the last of jsonPictures
                for (String url : backend.keepPictures(param.get("jsonPictures"))) {
                    user.headUrl = url;
                }
            }
            return Backend.ok(Backend.map("loginToken", Backend.str(param, "loginToken")));
        });
        backend.call("usercentreport/showpersoninfoSecondVersion.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            synchronized (user) {
                return Backend.ok(Backend.map("user", Backend.map("nickName", user.nickName,
                        "headUrl", user.headUrl, "customerMobile", user.mobile, "customerSex", user.sex,
                        "customerAddr", user.addr, "customerJob", user.job, "customerHobby", user.hobby,
                        "replyNum", user.replyNum)));
            }
        });
        backend.call("usercentreport/pushinfonew.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            String registerId = Backend.str(param, "registerId");
            if (registerId.isEmpty()) {
                return Backend.fail("缺少推送ID");
            }
            user.registerId = registerId;
            pushTimes.put(registerId, Backend.now());
            return Backend.ok(null);
        });
        backend.call("usercentreport/updatepushtime.jhtml", param -> {
            String registerId = Backend.str(param, "registerId");
            if (registerId.isEmpty()) {
                return Backend.fail("缺少推送ID");
            }
            pushTimes.put(registerId, Backend.now());
            return Backend.ok(null);
        });
        backend.call("usercentreport/insertUserFeedBack.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            String content = Backend.str(param, "feedContent").trim();
            if (content.isEmpty()) {
                return Backend.fail("请输入内容");
            }
            int id = nextId.incrementAndGet();
            feedbacks.put(id, Backend.map("userId", user.userId, "feedType", Backend.num(param, "feedType"),
                    "feedContent", content, "addTime", Backend.now()));
            return Backend.ok(Backend.map("feedbackId", id));
        });

        // ---- addresses ----
        backend.call("usercentreport/addaddress.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            Address a = new Address();
            a.consignee = Backend.str(param, "consignee").trim();
            a.mobile = Backend.str(param, "mobile").trim();
            a.addrDetail = Backend.str(param, "addrDetail").trim();
            if (a.consignee.isEmpty() || a.mobile.isEmpty() || a.addrDetail.isEmpty()) {
                return Backend.fail("请填写姓名、联系方式和详细地址");
            }
            a.cyId = Backend.num(param, "cyId");
            JsonObject community = community(a.cyId);
            a.cyName = community == null ? "" : Backend.str(community, "cyName");
            a.addrId = nextId.incrementAndGet();
            synchronized (user) {
                user.addresses.add(0, a);
                makeDefault(user, a);
            }
            return Backend.ok(Backend.map("addrId", a.addrId));
        });
        backend.call("usercentreport/setDefaultAddress.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            synchronized (user) {
                Address a = address(user, Backend.num(param, "addrId"));
                if (a == null) {
                    return Backend.fail("地址不存在");
                }
                makeDefault(user, a);
            }
            return Backend.ok(null);
        });
        backend.call("productionport/preaddrshow.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            int cyId = Backend.num(param, "cyId");
            List<Object> list = new ArrayList<>();
            synchronized (user) {
                // the community's default address first, then the newest
                for (Address a : user.addresses) {
                    if (a.cyId == cyId && a.isDefault == 1) {
                        list.add(addressRow(a));
                    }
                }
                for (Address a : user.addresses) {
                    if (a.cyId == cyId && a.isDefault != 1) {
                        list.add(addressRow(a));
                    }
                }
            }
            return Backend.ok(Backend.map("customerAddrs", list));
        });

        // ---- coupons ----
        backend.call("usercentreport/getcustmercoupon.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            int now = Backend.now();
            List<CustomerCoupon> list = new ArrayList<>();
            synchronized (user) {
                for (CustomerCoupon c : user.coupons) {
                    if (!c.used && c.couponEndTime >= now) {
                        list.add(c);
                    }
                }
            }
            return Backend.ok(pageOf(param, list, c -> c.receiveTime, Accounts::couponRow));
        });
        backend.call("usercentreport/getunusecouponsListbycustomer.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            int now = Backend.now();
            List<CustomerCoupon> list = new ArrayList<>();
            synchronized (user) {
                for (CustomerCoupon c : user.coupons) {
                    if (!c.used && c.couponEndTime < now) {
                        list.add(c);
                    }
                }
            }
            return Backend.ok(pageOf(param, list, c -> c.receiveTime, Accounts::couponRow));
        });
        backend.call("usercentreport/getisalivecoupon.jhtml", param -> {
            User user = user(param);
            int cyId = Backend.num(param, "cyId");
            int now = Backend.now();
            List<Coupon> list = new ArrayList<>();
            for (Coupon c : coupons.values()) {
                if ((c.cyIds.isEmpty() || c.cyIds.contains(cyId)) && c.couponEndTime >= now && c.count > 0
                        && (user == null || held(user, c.couponId) == null)) {
                    list.add(c);
                }
            }
            list.sort(Comparator.comparingInt((Coupon c) -> c.couponId));
            return Backend.ok(pageOf(param, list, c -> c.couponStartTime, c -> Backend.map(
                    "couponId", c.couponId, "couponName", c.couponName, "couponValue", c.couponValue,
                    "couponStartTime", c.couponStartTime, "couponEndTime", c.couponEndTime)));
        });
        backend.call("usercentreport/receivecoupon.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            Coupon c = coupons.get(Backend.num(param, "couponId"));
            if (c == null) {
                return Backend.fail("优惠券不存在");
            }
            synchronized (user) {
                if (held(user, c.couponId) != null) {
                    return Backend.fail("您已领取过该优惠券");
                }
                synchronized (c) {
                    if (c.couponEndTime < Backend.now()) {
                        return Backend.fail("优惠券已过期");
                    }
                    if (c.count <= 0) {
                        return Backend.fail("优惠券已领完");
                    }
                    c.count--;
                }
                CustomerCoupon cc = new CustomerCoupon();
                cc.customerCouponId = nextId.incrementAndGet();
                cc.couponId = c.couponId;
                cc.couponName = c.couponName;
                cc.couponValue = c.couponValue;
                cc.minValue = c.minValue;
                cc.couponStartTime = c.couponStartTime;
                cc.couponEndTime = c.couponEndTime;
                cc.receiveTime = Backend.now();
                user.coupons.add(0, cc);
            }
            return Backend.ok(null);
        });
        backend.call("productionport/choseconponvalidate.jhtml", param -> {
            User user = user(param);
            if (user == null) {
                return Backend.fail("请先登录");
            }
            CustomerCoupon cc = coupon(user, Backend.num(param, "customerCouponId"));
            if (cc == null || param.has("couponId") && Backend.num(param, "couponId") != cc.couponId) {
                return Backend.fail("优惠券不存在");
            }
            if (cc.used) {
                return Backend.fail("优惠券已使用");
            }
            int now = Backend.now();
            if (now < cc.couponStartTime || now > cc.couponEndTime) {
                return Backend.fail("优惠券不在有效期内");
            }
            return Backend.ok(null);
        });
    }

    /** The user whose loginToken the parameters carry, or null. */
    User user(JsonObject param) {
        String token = Backend.str(param, "loginToken");
        return token.isEmpty() ? null : usersByToken.get(token);
    }

    /** The user's address of that id, or null. */
    Address address(User user, int addrId) {
        synchronized (user) {
            for (Address a : user.addresses) {
                if (a.addrId == addrId) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The user's coupons an order can use now: not used, within their time. */
    List<CustomerCoupon> usableCoupons(User user) {
        int now = Backend.now();
        List<CustomerCoupon> list = new ArrayList<>();
        synchronized (user) {
            for (CustomerCoupon c : user.coupons) {
                if (!c.used && c.couponStartTime <= now && now <= c.couponEndTime) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** The user's coupon of that id (used or not), or null; an order marks it used. */
    CustomerCoupon coupon(User user, int customerCouponId) {
        synchronized (user) {
            for (CustomerCoupon c : user.coupons) {
                if (c.customerCouponId == customerCouponId) {
                    return c;
                }
            }
        }
        return null;
    }

    private CustomerCoupon held(User user, int couponId) {
        synchronized (user) {
            for (CustomerCoupon c : user.coupons) {
                if (c.couponId == couponId) {
                    return c;
                }
            }
        }
        return null;
    }

    private JsonObject community(int cyId) {
        for (JsonElement e : communities) {
            if (Backend.num(e.getAsJsonObject(), "cyId") == cyId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Makes a 6-digit code for the phone, keeps it and prints it (texts are not sent). */
    private void sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        codeTimes.put(phone, Backend.now());
        System.out.println("[code] " + phone + " " + code);
    }

    /** Null when the code is the phone's last one and still counts, else what is wrong. */
    private String checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (code.trim().isEmpty()) {
            return "请输入验证码";
        }
        if (sent == null || !sent.equals(code.trim())) {
            return "验证码错误";
        }
        if (Backend.now() - codeTimes.getOrDefault(phone, 0) > CODE_SECONDS) {
            return "验证码已过期，请重新获取";
        }
        return null;
    }

    private User newUser(String phone, int cyId, String addr) {
        User user = new User();
        user.userId = nextId.incrementAndGet();
        user.mobile = phone;
        user.nickName = phone.substring(0, 3) + "****" + phone.substring(7);
        user.cyId = cyId;
        user.addr = addr;
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    /** The address becomes the default of its community (the caller holds the user's lock). */
    private static void makeDefault(User user, Address address) {
        for (Address a : user.addresses) {
            if (a.cyId == address.cyId) {
                a.isDefault = a == address ? 1 : 0;
            }
        }
    }

    private static Map<String, Object> addressRow(Address a) {
        return Backend.map("addrId", a.addrId, "consignee", a.consignee, "mobile", a.mobile,
                "cyName", a.cyName, "addrDetail", a.addrDetail, "isDefault", a.isDefault);
    }

    private static Map<String, Object> couponRow(CustomerCoupon c) {
        return Backend.map("couponId", c.couponId, "couponName", c.couponName, "couponValue", c.couponValue,
                "couponStartTime", c.couponStartTime, "couponEndTime", c.couponEndTime);
    }

    /**
     * One page of the rows, in the order given: 10 from startCount. The first page (pageType 0) takes
     * the time now as its pageToken; later pages keep to the rows of that time or earlier, so rows
     * added since don't shift them.
     */
    private static <T> Map<String, Object> pageOf(JsonObject param, List<T> rows, ToIntFunction<T> time,
                                                  Function<T, Object> row) {
        String token = Backend.str(param, "pageToken");
        boolean first = Backend.num(param, "pageType") == 0 || !token.matches("\\d+");
        int until = first ? Backend.now() : Integer.parseInt(token);
        int start = first ? 0 : Math.max(0, Backend.num(param, "startCount"));
        List<Object> page = new ArrayList<>();
        int seen = 0;
        for (T r : rows) {
            if (time.applyAsInt(r) <= until) {
                if (seen >= start && page.size() < PAGE_SIZE) {
                    page.add(row.apply(r));
                }
                seen++;
            }
        }
        return Backend.map("page", Backend.map("endCount", start + page.size(), "pageToken", String.valueOf(until)),
                "pageList", page);
    }
}
