/*
 * Back-end replacement (see Backend): products, special offers, laundry prices, booking times and
 * pay methods of the seed data (stubs/seed/orders.json, each product under its service's code
 * C02..C07, found from the serviceId through the Accounts module's services), and the orders users
 * place, kept in memory. Users, addresses and coupons are the Accounts module's.
 *
 * Three kinds of order, one id sequence (the evaluation call names an order by its id alone):
 * - product orders (productionport/generateorder: water, home keeping, laundry items), listed in
 *   the user centre, status as OrderUtil: 4 unpaid, 0 paid and waiting for the business, 1 and 2
 *   in service, 3 done (feedbackStatus 1 once the user has given feedback), 5 cancelled. The user
 *   confirms the service done at 1 or 2 (to 3) and gives feedback once at 3.
 * - car-wash orders (carwashorderport/generateorder, or productionport/generateorder with a car):
 *   orderStatus 0 (payStatus 0 unpaid, 1 waiting for the business), 1 in service, 2 served,
 *   6 rewash, 3 done, 5 cancelled. The user cancels at 0, confirms the service at 1, 2 or 6 (to 3)
 *   and evaluates once at 3. A cancelled paid order can ask a refund (refundStatus 0 waiting,
 *   1 accepted, 2 refunded, 3 refused, 4 withdrawn): the user withdraws it while it waits, and
 *   may then ask again (refundCount counts the requests not withdrawn).
 * - laundry orders (orderwashport/insertOrderWash): washStatus 0-2 accepted, 3 waiting for the
 *   user to confirm the items and price, 4-7 washing, 8 delivering, 9 rewash, 10 cancelled,
 *   11 done. The user cancels at 0 or 1, confirms at 3 (with a coupon, to 4), evaluates once at 11.
 * Every new order is unpaid: the pay gateway (Outside) never pays, and no call plays the
 * business's part, so orders stay where the user's own actions leave them; only tests move them on
 * through the hook business().
 */
package com.cyderia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import static com.cyderia.stubs.Backend.fail;
import static com.cyderia.stubs.Backend.map;
import static com.cyderia.stubs.Backend.now;
import static com.cyderia.stubs.Backend.num;
import static com.cyderia.stubs.Backend.ok;
import static com.cyderia.stubs.Backend.str;

final class Orders {

    static final class Product {
        int productId;
        String csCode = "";
        String productName = "";
        String productDesc = "";
        BigDecimal productPrice;
        BigDecimal marketPrice;
        BigDecimal careerPrice;
    }

    /** A product's special offer: a daily round between startTime and endTime, offerStock a round. */
    static final class Offer {
        String offerId = "";
        String groupId = "";
        String csCode = "";
        Product product;
        BigDecimal offerPrice;
        int offerStock;
        LocalTime startTime;
        LocalTime endTime;
        /** The day (epoch day) of the round sold is counted for. */
        long soldDay;
        int sold;
    }

    static final class Frame {
        int id;
        String timeFrame = "";
    }

    /** An ordered product and the unit price charged for it. */
    static final class Line {
        Product product;
        int sellNum;
        BigDecimal price;
    }

    static final int PRODUCT = 0;
    static final int CAR = 1;
    static final int CLOTHES = 2;

    static final class Order {
        int orderId;
        String orderSn = "";
        int kind;
        Accounts.User user;
        int cyId;
        int addTime;
        /** Product orders: the OrderUtil code; car wash: orderStatus; laundry: washStatus. */
        int status;
        int payStatus;
        String consignee = "";
        String mobile = "";
        String cyName = "";
        String address = "";
        String businessName = "";
        String businessPhone = "";
        String bankNumber = "";
        String authCode = "";
        final List<Line> lines = new ArrayList<>();
        /** The price of the lines, before the coupon. */
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal couponMoney = BigDecimal.ZERO;
        Accounts.CustomerCoupon coupon;
        int feedbackStatus;
        String feedback = "";
        String cancelReason = "";
        int isEvaluate;
        int washQuality;
        int serviceQuality;
        int timeQuality;
        String evaluateContent = "";
        // car wash
        String carBrand = "";
        String carModel = "";
        String carNumber = "";
        String carColour = "";
        int seviceDate;
        int timeId;
        String serviceTime = "";
        String refundId;
        int refundStatus;
        int refundCount;
        String refundReason = "";
        String refundRemark = "";
        // laundry
        int takeDate;
        int takeId;
        String takeTime = "";
        int giveDate;
        int giveId;
        String giveTime = "";
        int washRate;
        String washRemark = "";
    }

    /** A refusal: the call answers code 1 with this message. */
    private static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg, null, false, false);
        }
    }

    private static final int PAGE_SIZE = 10;
    private static final String CYDERIA_BANK = "03050000";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DAY_SN = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("H:mm");
    private static final DateTimeFormatter TIME_TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Comparator<Order> NEWEST =
            Comparator.comparingInt((Order o) -> o.addTime).thenComparingInt(o -> o.orderId).reversed();

    private final Accounts accounts;
    private final Map<Integer, String> serviceCodes = new HashMap<>();
    private final Map<Integer, String> communityNames = new HashMap<>();
    private final Map<String, JsonObject> businesses = new HashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final List<Offer> offers = new ArrayList<>();
    private final JsonObject washPrices;
    private final List<Frame> carFrames = new ArrayList<>();
    private final int carTopDays;
    private final List<Frame> takeFrames = new ArrayList<>();
    private final List<Frame> giveFrames = new ArrayList<>();
    private final int takeDays;
    private final int intervalDays;
    private final JsonArray banks;
    private final List<Order> orders = new ArrayList<>();
    private final Map<Integer, Order> ordersById = new HashMap<>();
    private int lastOrderId = 10000;
    private int lastRefundId;

    Orders(Backend backend) {
        accounts = backend.accounts;
        JsonObject seed = backend.seed.get("orders");
        JsonObject accountSeed = backend.seed.get("accounts");
        if (accountSeed != null) {
            findServices(accountSeed.get("services"));
            for (JsonElement e : accountSeed.getAsJsonArray("communities")) {
                communityNames.put(num(e.getAsJsonObject(), "cyId"), str(e.getAsJsonObject(), "cyName"));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("businesses")) {
            businesses.put(str(e.getAsJsonObject(), "csCode"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.productId = num(o, "productId");
            p.csCode = str(o, "csCode");
            p.productName = str(o, "productName");
            p.productDesc = str(o, "productDesc");
            p.productPrice = money(str(o, "productPrice"));
            p.marketPrice = money(str(o, "marketPrice"));
            p.careerPrice = money(str(o, "careerPrice"));
            products.put(p.productId, p);
        }
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            Offer f = new Offer();
            f.offerId = str(o, "offerId");
            f.groupId = str(o, "groupId");
            f.csCode = str(o, "csCode");
            f.product = products.get(num(o, "productId"));
            f.offerPrice = money(str(o, "offerPrice"));
            f.offerStock = num(o, "offerStock");
            f.startTime = LocalTime.parse(str(o, "startTime"));
            f.endTime = LocalTime.parse(str(o, "endTime"));
            offers.add(f);
        }
        washPrices = seed.getAsJsonObject("washPrices");
        JsonObject car = seed.getAsJsonObject("carWashTimes");
        carTopDays = num(car, "topdays");
        frames(car.getAsJsonArray("timeFrames"), carFrames);
        JsonObject clothes = seed.getAsJsonObject("clothesTimes");
        takeDays = num(clothes, "takeDays");
        intervalDays = num(clothes, "intervaldays");
        frames(clothes.getAsJsonArray("takeTimes"), takeFrames);
        frames(clothes.getAsJsonArray("giveTimes"), giveFrames);
        banks = seed.getAsJsonArray("banks");

        // products, prices, times, pay methods
        on(backend, "productionport/getproductionlist.jhtml", this::productList);
        on(backend, "productionport/getofferproduct.jhtml", this::offerProduct);
        on(backend, "productionport/paymethodlist.jhtml", param -> ok(map("payMethodList", banks)));
        on(backend, "washpriceport/getWashPriceList.jhtml", this::washPriceList);
        on(backend, "orderwashport/getMakeTimeClothList.jhtml", param -> clothesTimes());
        on(backend, "orderwashport/getMakeTimeList.jhtml",
                param -> ok(map("orderwashs", frameRows(carFrames), "topdays", carTopDays)));
        // product and car-wash orders
        on(backend, "carwashorderport/preorderreview.jhtml", this::preview);
        on(backend, "productionport/generateorder.jhtml", param -> generate(param, false));
        on(backend, "carwashorderport/generateorder.jhtml", param -> generate(param, true));
        on(backend, "carwashorderport/getCarWashOrderList.jhtml", param -> washList(param, CAR));
        on(backend, "carwashorderport/washCarOrderCanncel.jhtml", this::cancelCar);
        on(backend, "carwashorderport/userSureWashOrder.jhtml", this::confirmCar);
        on(backend, "carwashorderport/applicationBackMoney.jhtml", this::askRefund);
        on(backend, "carwashorderport/washOrderBackMoneyCanncel.jhtml", this::withdrawRefund);
        on(backend, "carwashorderport/getAfterSaleOrderCarWashList.jhtml",
                param -> afterSaleList(param, CAR, o -> o.refundId != null || o.status == 6));
        // laundry orders
        on(backend, "orderwashport/insertOrderWash.jhtml", this::bookLaundry);
        on(backend, "orderwashport/getOrderWashList.jhtml", param -> washList(param, CLOTHES));
        on(backend, "orderwashport/getOrderWashDetailInfo.jhtml", this::washDetail);
        on(backend, "orderwashport/washOrderCanncel.jhtml", this::cancelLaundry);
        on(backend, "orderwashport/userSureWashOrder.jhtml", this::confirmLaundry);
        on(backend, "orderwashport/insertOrderEvaluate.jhtml", this::evaluate);
        on(backend, "orderwashport/getAfterSaleOrderWashList.jhtml",
                param -> afterSaleList(param, CLOTHES, o -> o.status == 9));
        // the user centre's product orders
        on(backend, "usercentreport/getcustmerownorder.jhtml", this::ownOrders);
        on(backend, "usercentreport/orderdetail.jhtml", this::orderDetail);
        on(backend, "usercentreport/makesureserveok.jhtml", this::confirmService);
        on(backend, "usercentreport/feedbackserve.jhtml", this::feedback);
    }

    /** Registers a call whose refusals (Refused) answer code 1 with their message. */
    private static void on(Backend backend, String path, Backend.Call call) {
        backend.call(path, param -> {
            try {
                return call.answer(param);
            } catch (Refused r) {
                return fail(r.getMessage());
            }
        });
    }

    // ---- products, offers, prices, times ----

    private Object productList(JsonObject param) {
        String code = serviceCodes.getOrDefault(num(param, "serviceId"), "");
        JsonObject business = businesses.get(code);
        String desc = business == null ? "" : str(business, "businessDesc");
        List<Product> rows = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.csCode.equals(code)) {
                rows.add(p);
            }
        }
        return ok(page(param, rows, p -> 0, p -> map("productId", p.productId, "productName", p.productName,
                "productDesc", p.productDesc, "productPrice", text(p.productPrice), "marketPrice", text(p.marketPrice),
                "careerPrice", text(p.careerPrice), "businessDesc", desc, "productPtures", pictures()), false));
    }

    private synchronized Object offerProduct(JsonObject param) {
        String code = serviceCodes.getOrDefault(num(param, "serviceId"), "");
        for (Offer f : offers) {
            if (f.csCode.equals(code) && f.product != null) {
                Product p = f.product;
                return ok(map("specialPros", map("productId", p.productId, "productName", p.productName,
                        "productDesc", p.productDesc, "productPrice", text(p.productPrice),
                        "marketPrice", text(p.marketPrice), "careerPrice", text(p.careerPrice),
                        "offerPrice", text(f.offerPrice), "offerId", f.offerId, "groupId", f.groupId,
                        "offerStock", f.offerStock, "offerSellNumber", sold(f),
                        "offerStartTime", at(LocalDate.now(), f.startTime), "offerEndTime", at(LocalDate.now(), f.endTime),
                        "currentTime", now(), "productPtures", pictures())));
            }
        }
        return ok(map("specialPros", null));
    }

    private Object washPriceList(JsonObject param) {
        boolean laundry = "C04".equals(serviceCodes.get(num(param, "csId")));
        int categoryId = num(param, "categoryId");
        List<JsonObject> rows = new ArrayList<>();
        if (laundry) {
            for (JsonElement e : washPrices.getAsJsonArray("list")) {
                if (categoryId == 0 || num(e.getAsJsonObject(), "categoryId") == categoryId) {
                    rows.add(e.getAsJsonObject());
                }
            }
        }
        Map<String, Object> info = map("categorys", laundry ? washPrices.get("categorys") : new ArrayList<>(),
                "csnotes", laundry ? str(washPrices, "csnotes") : "");
        info.putAll(page(param, rows, r -> 0, r -> map("listName", str(r, "listName"),
                "listPriceD", str(r, "listPriceD"), "picUrl", ""), true));
        return ok(info);
    }

    /** Pick-up days from today and delivery days, each with its frames still ahead. */
    private Object clothesTimes() {
        LocalDate today = LocalDate.now();
        List<Object> take = new ArrayList<>();
        List<Object> give = new ArrayList<>();
        for (int d = 0; d < takeDays + intervalDays; d++) {
            LocalDate day = today.plusDays(d);
            if (d < takeDays) {
                dayRow(take, day, takeFrames);
            }
            dayRow(give, day, giveFrames);
        }
        return ok(map("takeTimeList", take, "giveTimeList", give, "intervaldays", intervalDays));
    }

    private static void dayRow(List<Object> rows, LocalDate day, List<Frame> frames) {
        List<Frame> ahead = new ArrayList<>();
        for (Frame f : frames) {
            if (start(day, f) > now()) {
                ahead.add(f);
            }
        }
        if (!ahead.isEmpty()) {
            rows.add(map("dateTime", at(day, LocalTime.MIDNIGHT), "makeTimes", frameRows(ahead)));
        }
    }

    // ---- product and car-wash orders ----

    /** What the products of the parameters cost: the lines and their totals at each price. */
    private static final class Quote {
        final List<Line> lines = new ArrayList<>();
        Offer offer;
        BigDecimal productTotal = BigDecimal.ZERO;
        BigDecimal careerTotal = BigDecimal.ZERO;
        BigDecimal offerTotal = BigDecimal.ZERO;
        String businessName = "";
        String businessPhone = "";
        String businessDesc = "";
    }

    /** Prices the "jsons" products (and the offer "offerId" names); the caller holds the lock. */
    private Quote quote(JsonObject param) {
        Quote q = new Quote();
        JsonArray items = listOf(param.get("jsons"), "productArray");
        String offerId = str(param, "offerId");
        if (!offerId.isEmpty()) {
            for (Offer f : offers) {
                if (f.offerId.equals(offerId)) {
                    q.offer = f;
                }
            }
            if (q.offer == null) {
                throw new Refused("活动不存在");
            }
            int now = now();
            if (now < at(LocalDate.now(), q.offer.startTime)) {
                throw new Refused("活动还未开始，请稍后再来");
            }
            if (now > at(LocalDate.now(), q.offer.endTime)) {
                throw new Refused("本场活动已结束，明天十点开抢");
            }
            if (q.offer.offerStock - sold(q.offer) <= 0) {
                throw new Refused("抢光了，明天早一点哦");
            }
        }
        for (JsonElement e : items) {
            Product p = products.get(num(e.getAsJsonObject(), "productId"));
            int n = num(e.getAsJsonObject(), "sellNum");
            if (p == null) {
                throw new Refused("商品不存在或已下架");
            }
            if (n <= 0) {
                continue;
            }
            boolean offered = q.offer != null && q.offer.product == p;
            if (q.offer != null && (!offered || n != 1 || items.size() != 1)) {
                throw new Refused("秒惠商品每人限购一件");
            }
            Line line = new Line();
            line.product = p;
            line.sellNum = n;
            q.lines.add(line);
            BigDecimal count = BigDecimal.valueOf(n);
            q.productTotal = q.productTotal.add(p.productPrice.multiply(count));
            q.careerTotal = q.careerTotal.add(p.careerPrice.multiply(count));
            q.offerTotal = q.offerTotal.add((offered ? q.offer.offerPrice : p.productPrice).multiply(count));
        }
        if (q.lines.isEmpty()) {
            throw new Refused("您尚未选择商品");
        }
        JsonObject business = businesses.get(q.lines.get(0).product.csCode);
        if (business != null) {
            q.businessName = str(business, "businessName");
            q.businessPhone = str(business, "businessPhone");
            q.businessDesc = str(business, "businessDesc");
        }
        return q;
    }

    private synchronized Object preview(JsonObject param) {
        Accounts.User user = login(param);
        Quote q = quote(param);
        List<Object> rows = new ArrayList<>();
        for (Line l : q.lines) {
            BigDecimal offerPrice = q.offer != null && q.offer.product == l.product ? q.offer.offerPrice : l.product.productPrice;
            rows.add(map("productName", l.product.productName, "productPrice", text(l.product.productPrice),
                    "offerPrice", text(offerPrice), "sellNum", l.sellNum, "businessName", q.businessName,
                    "productPtures", pictures()));
        }
        String[] who = consignee(user, num(param, "cyId"), 0);
        BigDecimal base = q.offer != null ? q.offerTotal : q.productTotal;
        return ok(map("previewOrder", map("proList", rows, "couponList", couponRows(user, base),
                "customUser", map("userId", String.valueOf(user.userId), "nickName", who[0], "customerMobile", who[1],
                        "cyName", who[2], "customerAddr", who[3]),
                "productTotalPrice", text(q.productTotal), "offerTotalPrice", text(q.offerTotal),
                "careerTotalPrice", text(q.careerTotal), "businessDescribe", q.businessDesc)));
    }

    /**
     * Places a product order, or a car-wash order when the parameters carry a car ("washcarjsons";
     * always for carwashorderport). The price is the offer's, else the card holder's price when
     * paying by the bank's own card, else the product price; a coupon comes off it.
     */
    private synchronized Object generate(JsonObject param, boolean carPort) {
        Accounts.User user = login(param);
        Quote q = quote(param);
        JsonObject car = firstOf(param.get("washcarjsons"), "washcar");
        if (carPort && car == null) {
            throw new Refused("请填写预约洗车信息");
        }
        Order o = new Order();
        o.kind = car != null ? CAR : PRODUCT;
        o.bankNumber = str(param, "bankNumber");
        boolean offer = q.offer != null;
        for (Line l : q.lines) {
            l.price = offer && q.offer.product == l.product ? q.offer.offerPrice
                    : CYDERIA_BANK.equals(o.bankNumber) ? l.product.careerPrice : l.product.productPrice;
            o.lines.add(l);
        }
        o.amount = offer ? q.offerTotal : CYDERIA_BANK.equals(o.bankNumber) ? q.careerTotal : q.productTotal;
        o.user = user;
        o.cyId = num(param, "cyId");
        o.businessName = q.businessName;
        o.businessPhone = q.businessPhone;
        String[] who = consignee(user, o.cyId, num(param, "addresId"));
        o.consignee = who[0];
        o.mobile = who[1];
        o.cyName = who[2];
        o.address = who[3];
        if (car != null) {
            Frame frame = frame(carFrames, num(car, "timeId"));
            int date = num(car, "seviceDate");
            LocalDate day = day(date);
            if (frame == null || day.isBefore(LocalDate.now()) || !day.isBefore(LocalDate.now().plusDays(carTopDays))) {
                throw new Refused("请选择服务时间");
            }
            if (start(day, frame) <= now()) {
                throw new Refused("所选服务时间已过，请重新选择");
            }
            o.consignee = str(car, "customName").trim();
            o.mobile = str(car, "carOwnerMobile").trim();
            o.address = str(car, "detailAddress").trim();
            o.carBrand = str(car, "brandName");
            o.carModel = str(car, "carModel");
            o.carNumber = str(car, "carNumber").trim();
            o.carColour = str(car, "carColour").trim();
            if (o.consignee.isEmpty() || o.mobile.isEmpty() || o.address.isEmpty() || o.carNumber.isEmpty()) {
                throw new Refused("请填写完整的洗车信息");
            }
            o.seviceDate = date;
            o.timeId = frame.id;
            o.serviceTime = frame.timeFrame;
        }
        useCoupon(o, param);
        if (offer) {
            q.offer.sold++;
        }
        o.status = o.kind == CAR ? 0 : 4;
        o.authCode = String.format("%06d", RANDOM.nextInt(1000000));
        place(o);
        return ok(map("order", map("orderId", o.orderId, "orderSn", o.orderSn,
                "actualPrice", text(o.amount.subtract(o.couponMoney)))));
    }

    private synchronized Object cancelCar(JsonObject param) {
        Order o = own(param, CAR);
        if (o.status != 0) {
            throw new Refused("订单当前状态不能取消");
        }
        o.status = 5;
        o.cancelReason = str(param, "operateTag");
        if (o.payStatus == 0) {
            giveBackCoupon(o);
        }
        return ok(null);
    }

    private synchronized Object confirmCar(JsonObject param) {
        Order o = own(param, CAR);
        if (o.status != 1 && o.status != 2 && o.status != 6) {
            throw new Refused("订单当前状态不能确认服务");
        }
        o.status = 3;
        return ok(null);
    }

    private synchronized Object askRefund(JsonObject param) {
        JsonArray items = listOf(param.get("refundorderjsons"), "refundorder");
        Accounts.User user = login(param);
        List<Order> asked = new ArrayList<>();
        for (JsonElement e : items) {
            Order o = own(user, num(e.getAsJsonObject(), "orderId"), CAR);
            if (o.status != 5 || o.payStatus != 1 || o.refundCount > 0) {
                throw new Refused("该订单不能申请退款");
            }
            if (str(e.getAsJsonObject(), "refundReason").trim().isEmpty()) {
                throw new Refused("请选择退款原因");
            }
            asked.add(o);
        }
        if (asked.isEmpty()) {
            throw new Refused("请选择要退款的订单");
        }
        for (int i = 0; i < asked.size(); i++) {
            Order o = asked.get(i);
            o.refundId = String.valueOf(++lastRefundId);
            o.refundStatus = 0;
            o.refundCount = 1;
            o.refundReason = str(items.get(i).getAsJsonObject(), "refundReason");
            o.refundRemark = str(items.get(i).getAsJsonObject(), "refundRemark");
        }
        return ok(null);
    }

    private synchronized Object withdrawRefund(JsonObject param) {
        Order o = own(param, CAR);
        if (o.refundId == null) {
            throw new Refused("该订单没有退款申请");
        }
        if (o.refundStatus != 0) {
            throw new Refused("退款申请已处理，不能取消");
        }
        o.refundStatus = 4;
        o.refundCount = 0;
        return ok(null);
    }

    // ---- laundry orders ----

    private synchronized Object bookLaundry(JsonObject param) {
        Accounts.User user = login(param);
        JsonObject wash = firstOf(param.get("orderwashjsons"), "orderwash");
        if (wash == null) {
            throw new Refused("请选择取衣和送衣时间");
        }
        Order o = new Order();
        o.kind = CLOTHES;
        o.user = user;
        o.cyId = num(param, "cyId");
        o.consignee = str(param, "consignee").trim();
        o.mobile = str(param, "mobile").trim();
        o.address = str(param, "addrDetail").trim();
        if (o.consignee.isEmpty() || o.mobile.isEmpty() || o.address.isEmpty()) {
            throw new Refused("请填写姓名、手机号和详细地址");
        }
        Accounts.Address a = num(param, "addresId") > 0 ? accounts.address(user, num(param, "addresId")) : null;
        o.cyName = a != null ? a.cyName : communityNames.getOrDefault(o.cyId, "");
        LocalDate today = LocalDate.now();
        Frame take = frame(takeFrames, num(wash, "takeId"));
        LocalDate takeDay = day(num(wash, "takeDate"));
        if (take == null || takeDay.isBefore(today) || !takeDay.isBefore(today.plusDays(takeDays))
                || start(takeDay, take) <= now()) {
            throw new Refused("请重新选择取衣时间");
        }
        Frame give = frame(giveFrames, num(wash, "giveId"));
        LocalDate giveDay = day(num(wash, "giveDate"));
        if (give == null || giveDay.isBefore(takeDay.plusDays(intervalDays))
                || !giveDay.isBefore(today.plusDays(takeDays + intervalDays))) {
            throw new Refused("请重新选择送衣时间");
        }
        o.takeDate = (int) at(takeDay, LocalTime.MIDNIGHT);
        o.takeId = take.id;
        o.takeTime = take.timeFrame;
        o.giveDate = (int) at(giveDay, LocalTime.MIDNIGHT);
        o.giveId = give.id;
        o.giveTime = give.timeFrame;
        o.washRate = num(wash, "washRate");
        o.washRemark = str(wash, "washRemark");
        JsonObject business = businesses.get("C04");
        if (business != null) {
            o.businessName = str(business, "businessName");
            o.businessPhone = str(business, "businessPhone");
        }
        o.status = 0;
        place(o);
        return ok(map("orderId", o.orderId));
    }

    private synchronized Object washDetail(JsonObject param) {
        Order o = own(param, num(param, "carOrClothes") == 1 ? CAR : CLOTHES);
        int count = 0;
        List<Object> lines = new ArrayList<>();
        for (Line l : o.lines) {
            count += l.sellNum;
            lines.add(map("productId", l.product.productId, "productName", l.product.productName, "productTag", "",
                    "remark", "", "picUrl", "", "sellPriceF", text(l.price), "sellNum", l.sellNum, "isToWash", 0));
        }
        Map<String, Object> order = orderRow(o);
        order.putAll(map("orderSn", o.orderSn, "consignee", o.consignee, "orderMobile", o.mobile, "address", o.address,
                "payAmountF", o.amount.floatValue(), "couponMoneyF", o.couponMoney.floatValue()));
        Map<String, Object> washView = null;
        Map<String, Object> carView = null;
        if (o.kind == CLOTHES) {
            washView = laundryRow(o);
            washView.put("payStatus", o.payStatus);
        } else {
            carView = map("carBrand", o.carBrand, "carModel", o.carModel, "carNumber", o.carNumber,
                    "carColour", o.carColour, "isRepeatCar", o.status == 6 ? 1 : 0, "seviceDate", o.seviceDate,
                    "serviceTime", o.serviceTime);
        }
        List<Object> coupons = o.kind == CLOTHES && o.status == 3 ? couponRows(o.user, o.amount) : new ArrayList<>();
        return ok(map("customerId", String.valueOf(o.user.userId), "orderDetailInfo", map("order", order,
                "orderwashview", washView, "carorderwashview", carView, "orderproduction", lines,
                "couponList", coupons, "productCount", String.valueOf(count))));
    }

    private synchronized Object cancelLaundry(JsonObject param) {
        Order o = own(param, CLOTHES);
        if (o.status != 0 && o.status != 1) {
            throw new Refused(o.status == 10 ? "订单已取消" : "衣物已取走，订单不能取消");
        }
        o.status = 10;
        o.cancelReason = str(param, "operateTag");
        return ok(null);
    }

    private synchronized Object confirmLaundry(JsonObject param) {
        Order o = own(param, CLOTHES);
        if (o.status != 3) {
            throw new Refused("订单当前状态不能确认");
        }
        useCoupon(o, param);
        o.status = 4;
        return ok(null);
    }

    /** Evaluates a finished laundry or car-wash order, once. */
    private synchronized Object evaluate(JsonObject param) {
        Accounts.User user = login(param);
        Order o = ordersById.get(num(param, "orderId"));
        if (o == null || o.user != user || o.kind == PRODUCT) {
            throw new Refused("订单不存在");
        }
        if (o.kind == CLOTHES ? o.status != 11 : o.status != 3) {
            throw new Refused("服务完成后才能评价");
        }
        if (o.isEvaluate == 1) {
            throw new Refused("该订单已评价");
        }
        JsonObject e = firstOf(param.get("orderevaluatejsons"), "orderevaluate");
        if (e == null || num(e, "washQuality") <= 0 || num(e, "serviceQuality") <= 0 || num(e, "timeQuality") <= 0) {
            throw new Refused("请为服务打分");
        }
        o.washQuality = num(e, "washQuality");
        o.serviceQuality = num(e, "serviceQuality");
        o.timeQuality = num(e, "timeQuality");
        o.evaluateContent = str(e, "evaluateContent");
        o.isEvaluate = 1;
        return ok(map("productUrl", ""));
    }

    // ---- lists ----

    /** The user's laundry (CLOTHES) or car-wash (CAR) orders, newest first. */
    private synchronized Object washList(JsonObject param, int kind) {
        Accounts.User user = login(param);
        List<Order> rows = mine(user, kind, o -> true);
        Map<String, Object> info = map("customerId", user.userId, "orderNum", rows.size());
        info.putAll(page(param, rows, o -> o.addTime, o -> kind == CAR ? orderRow(o) : laundryRow(o), true));
        return ok(info);
    }

    private synchronized Object afterSaleList(JsonObject param, int kind, Predicate<Order> which) {
        Accounts.User user = login(param);
        return ok(page(param, mine(user, kind, which), o -> o.addTime, o -> {
            List<Object> lines = new ArrayList<>();
            for (Line l : o.lines) {
                lines.add(map("productName", l.product.productName, "productTag", "", "remark", "", "picUrl", "",
                        "sellPrice", text(l.price), "sellPriceF", text(l.price), "sellNum", l.sellNum));
            }
            return map("orderId", o.orderId, "orderSn", o.orderSn, "orderStatus", o.kind == CAR ? o.status : carStatus(o),
                    "washStatus", o.status, "refundId", o.refundId, "refundStatus", o.refundStatus,
                    "productAmountF", text(o.amount), "couponMoneyF", text(o.couponMoney), "wdMobile", "",
                    "orderproduction", lines);
        }, true));
    }

    private synchronized Object ownOrders(JsonObject param) {
        Accounts.User user = login(param);
        List<Integer> statuses = new ArrayList<>();
        for (String s : str(param, "orderStatus").split(",")) {
            if (s.trim().matches("-?\\d+")) {
                statuses.add(Integer.parseInt(s.trim()));
            }
        }
        List<Order> rows = mine(user, PRODUCT, o -> statuses.isEmpty() || statuses.contains(o.status));
        Map<String, Object> info = map("customerId", String.valueOf(user.userId));
        info.putAll(page(param, rows, o -> o.addTime, o -> map("orderId", o.orderId, "orderSn", o.orderSn,
                "orderStatus", o.status, "feedbackStatus", o.feedbackStatus, "businessName", o.businessName,
                "bankNumber", o.bankNumber, "actualFtoY", text(o.amount.subtract(o.couponMoney)),
                "orderProduct", productRows(o)), false));
        return ok(info);
    }

    private synchronized Object orderDetail(JsonObject param) {
        Order o = own(param, PRODUCT);
        boolean paid = o.status != 4 && o.status != 5;
        return ok(map("customerId", String.valueOf(o.user.userId), "detailOrder", map("orderSn", o.orderSn,
                "orderStatus", o.status, "feedbackStatus", o.feedbackStatus, "orderAuthCode", paid ? o.authCode : "",
                "addTime", o.addTime, "consignee", o.consignee, "orderMobile", o.mobile,
                "address", (o.cyName + " " + o.address).trim(), "businessName", o.businessName,
                "businessPhone", o.businessPhone, "bankNumber", o.bankNumber,
                "actualFtoY", text(o.amount.subtract(o.couponMoney)), "couponMoneyFtoY", text(o.couponMoney),
                "orderProducts", productRows(o))));
    }

    private synchronized Object confirmService(JsonObject param) {
        Order o = own(param, PRODUCT);
        if (o.status != 1 && o.status != 2) {
            throw new Refused("订单当前状态不能确认服务");
        }
        o.status = 3;
        return ok(null);
    }

    private synchronized Object feedback(JsonObject param) {
        Order o = own(param, PRODUCT);
        String text = str(param, "feedback").trim();
        if (text.isEmpty()) {
            throw new Refused("请输入反馈内容");
        }
        if (o.status != 3) {
            throw new Refused("服务完成后才能反馈");
        }
        if (o.feedbackStatus == 1) {
            throw new Refused("该订单已反馈");
        }
        o.feedback = text;
        o.feedbackStatus = 1;
        return ok(null);
    }

    // ---- the business's part (tests only) ----

    /**
     * Test hook (Backend.business): plays the business's part on an order: moves it to that status
     * (the OrderUtil code, orderStatus or washStatus). A laundry order the business prices (status 3
     * or on) gets the items it picked up, two pieces of the first laundry product, if it has none
     * yet. paid marks the order paid on the business's own books; the pay gateway never pays.
     */
    synchronized void business(int orderId, int status, boolean paid) {
        Order o = ordersById.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (o.kind == CLOTHES && status >= 3 && o.lines.isEmpty()) {
            for (Product p : products.values()) {
                if (o.lines.isEmpty() && "C04".equals(p.csCode)) {
                    Line l = new Line();
                    l.product = p;
                    l.sellNum = 2;
                    l.price = p.productPrice;
                    o.lines.add(l);
                    o.amount = p.productPrice.multiply(BigDecimal.valueOf(2));
                }
            }
        }
        o.status = status;
        o.payStatus = paid ? 1 : o.payStatus;
    }

    // ---- rows ----

    /** A car-wash order as OrderWashCarBean's row (a laundry order in the same shape). */
    private Map<String, Object> orderRow(Order o) {
        boolean car = o.kind == CAR;
        return map("orderId", o.orderId, "addTime", o.addTime, "dateString", timeText(o.addTime),
                "serviceTime", car ? o.serviceTime : o.takeTime, "detailAddress", o.address,
                "orderStatus", String.valueOf(car ? o.status : carStatus(o)), "refundCount", o.refundCount,
                "refundStatus", o.refundStatus, "isEvaluate", o.isEvaluate, "seviceDate", car ? o.seviceDate : o.takeDate,
                "timeId", car ? o.timeId : o.takeId, "payStatus", o.payStatus, "cyName", o.cyName);
    }

    /** A laundry order as OrderWashClothesBean's row. */
    private Map<String, Object> laundryRow(Order o) {
        return map("orderId", o.orderId, "isEvaluate", o.isEvaluate, "giveDate", o.giveDate, "takeDate", o.takeDate,
                "washStatus", String.valueOf(o.status), "address", o.address, "addTime", o.addTime,
                "dateString", timeText(o.addTime), "wdId", 0, "wdMobile", "", "takeTime", o.takeTime,
                "giveTime", o.giveTime, "cyName", o.cyName);
    }

    /** A laundry order's washStatus as a car-wash orderStatus. */
    private static int carStatus(Order o) {
        return o.status == 10 ? 5 : o.status == 11 ? 3 : o.status == 9 ? 6 : o.status >= 4 ? 1 : 0;
    }

    private static List<Object> productRows(Order o) {
        List<Object> rows = new ArrayList<>();
        for (Line l : o.lines) {
            rows.add(map("productName", l.product.productName, "proPicUrl", "", "sellPriceFtoY", text(l.price),
                    "sellNum", l.sellNum));
        }
        return rows;
    }

    /** The user's coupons usable on that amount, the biggest first (the car-wash page takes the first). */
    private List<Object> couponRows(Accounts.User user, BigDecimal amount) {
        List<Accounts.CustomerCoupon> usable = new ArrayList<>();
        for (Accounts.CustomerCoupon c : accounts.usableCoupons(user)) {
            if (amount.compareTo(BigDecimal.valueOf(c.minValue)) >= 0) {
                usable.add(c);
            }
        }
        usable.sort(Comparator.comparingInt((Accounts.CustomerCoupon c) -> c.couponValue).reversed());
        List<Object> rows = new ArrayList<>();
        for (Accounts.CustomerCoupon c : usable) {
            rows.add(map("couponId", c.couponId, "customerCouponId", c.customerCouponId, "couponName", c.couponName,
                    "couponValue", String.valueOf(c.couponValue), "minValue", String.valueOf(c.minValue),
                    "couponStartTime", c.couponStartTime, "couponEndTime", c.couponEndTime));
        }
        return rows;
    }

    // ---- helpers ----

    private Accounts.User login(JsonObject param) {
        Accounts.User user = accounts.user(param);
        if (user == null) {
            throw new Refused("请先登录");
        }
        return user;
    }

    /** The user's order of that kind named by "orderId" (the caller holds the lock). */
    private Order own(JsonObject param, int kind) {
        return own(login(param), num(param, "orderId"), kind);
    }

    private Order own(Accounts.User user, int orderId, int kind) {
        Order o = ordersById.get(orderId);
        if (o == null || o.user != user || o.kind != kind) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private List<Order> mine(Accounts.User user, int kind, Predicate<Order> which) {
        List<Order> rows = new ArrayList<>();
        for (Order o : orders) {
            if (o.user == user && o.kind == kind && which.test(o)) {
                rows.add(o);
            }
        }
        rows.sort(NEWEST);
        return rows;
    }

    private void place(Order o) {
        o.orderId = ++lastOrderId;
        o.addTime = now();
        o.orderSn = LocalDate.now().format(DAY_SN) + String.format("%08d", o.orderId);
        orders.add(o);
        ordersById.put(o.orderId, o);
    }

    /** Takes the coupon "customerCouponId" names off the order's amount and marks it used. */
    private void useCoupon(Order o, JsonObject param) {
        int id = num(param, "customerCouponId");
        if (str(param, "couponId").isEmpty() || id <= 0) {
            return;
        }
        Accounts.CustomerCoupon c = accounts.coupon(o.user, id);
        boolean usable = false;
        if (c != null && c.couponId == num(param, "couponId")) {
            for (Accounts.CustomerCoupon u : accounts.usableCoupons(o.user)) {
                usable |= u == c;
            }
        }
        if (!usable) {
            throw new Refused("优惠券不可用");
        }
        if (o.amount.compareTo(BigDecimal.valueOf(c.minValue)) < 0) {
            throw new Refused("订单金额未满" + c.minValue + "元，不能使用该优惠券");
        }
        synchronized (o.user) {
            c.used = true;
        }
        o.coupon = c;
        o.couponMoney = BigDecimal.valueOf(c.couponValue).min(o.amount).setScale(2, RoundingMode.HALF_UP);
    }

    private static void giveBackCoupon(Order o) {
        if (o.coupon != null) {
            synchronized (o.user) {
                o.coupon.used = false;
            }
            o.coupon = null;
            o.couponMoney = BigDecimal.ZERO;
        }
    }

    /**
     * Who and where an order goes to: the address "addresId" names, else the user's default address
     * in the community, else the user's own details; as {consignee, mobile, cyName, addrDetail}.
     */
    private String[] consignee(Accounts.User user, int cyId, int addrId) {
        synchronized (user) {
            Accounts.Address chosen = addrId > 0 ? accounts.address(user, addrId) : null;
            for (Accounts.Address a : user.addresses) {
                if (chosen == null && a.isDefault == 1 && a.cyId == cyId) {
                    chosen = a;
                }
            }
            if (chosen != null) {
                return new String[] {chosen.consignee, chosen.mobile, chosen.cyName, chosen.addrDetail};
            }
            String name = user.realName.isEmpty() ? user.nickName : user.realName;
            String community = communityNames.getOrDefault(cyId == 0 ? user.cyId : cyId, "");
            return new String[] {name, user.mobile, community, user.addr};
        }
    }

    /** The objects of the named list inside a parameter object ({"washcar": [..]}), none if it has none. */
    private static JsonArray listOf(JsonElement holder, String list) {
        JsonArray rows = new JsonArray();
        JsonElement e = holder != null && holder.isJsonObject() ? holder.getAsJsonObject().get(list) : null;
        if (e != null && e.isJsonArray()) {
            for (JsonElement r : e.getAsJsonArray()) {
                if (r.isJsonObject()) {
                    rows.add(r);
                }
            }
        }
        return rows;
    }

    /** The first object of the named list inside a parameter object, or null. */
    private static JsonObject firstOf(JsonElement holder, String list) {
        JsonArray rows = listOf(holder, list);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    /**
     * One page of the rows: 10 from startCount, on the first page (pageType 0) from 0. The first page
     * takes the time now as its pageToken; later pages keep to rows of that time or earlier. endCount
     * is where the next page starts, or (lastIndex: the callers that add one) the last row's index.
     */
    private static <T> Map<String, Object> page(JsonObject param, List<T> rows, ToIntFunction<T> time,
                                                Function<T, Object> row, boolean lastIndex) {
        String token = str(param, "pageToken");
        boolean first = num(param, "pageType") == 0 || !token.matches("\\d{1,18}");
        long until = first ? now() : Long.parseLong(token);
        int start = first ? 0 : Math.max(0, num(param, "startCount"));
        List<Object> list = new ArrayList<>();
        int seen = 0;
        for (T r : rows) {
            if (time.applyAsInt(r) <= until) {
                if (seen >= start && list.size() < PAGE_SIZE) {
                    list.add(row.apply(r));
                }
                seen++;
            }
        }
        int end = start + list.size() - (lastIndex ? 1 : 0);
        return map("page", map("endCount", end, "pageToken", String.valueOf(until)), "pageList", list);
    }

    /** The offer's sales in today's round (a new day starts a new round). */
    private static int sold(Offer f) {
        long today = LocalDate.now().toEpochDay();
        if (f.soldDay != today) {
            f.soldDay = today;
            f.sold = 0;
        }
        return f.sold;
    }

    /** csId to csCode for every service and child service of the Accounts seed. */
    private void findServices(JsonElement list) {
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            serviceCodes.put(num(s, "csId"), str(s, "csCode"));
            findServices(s.get("childrens"));
        }
    }

    private static void frames(JsonArray rows, List<Frame> into) {
        for (JsonElement e : rows) {
            Frame f = new Frame();
            f.id = num(e.getAsJsonObject(), "id");
            f.timeFrame = str(e.getAsJsonObject(), "timeFrame");
            into.add(f);
        }
    }

    private static Frame frame(List<Frame> frames, int id) {
        for (Frame f : frames) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    private static List<Object> frameRows(List<Frame> frames) {
        List<Object> rows = new ArrayList<>();
        for (Frame f : frames) {
            rows.add(map("id", f.id, "timeFrame", f.timeFrame));
        }
        return rows;
    }

    /** When the frame ("09:00-11:00") starts on that day, in Unix seconds. */
    private static long start(LocalDate day, Frame f) {
        return at(day, LocalTime.parse(f.timeFrame.split("-")[0].trim(), HOUR));
    }

    private static long at(LocalDate day, LocalTime time) {
        return day.atTime(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static LocalDate day(int seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String timeText(int seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(TIME_TEXT);
    }

    private static List<Object> pictures() {
        List<Object> list = new ArrayList<>();
        list.add(map("picUrl", ""));
        return list;
    }

    private static BigDecimal money(String text) {
        return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
