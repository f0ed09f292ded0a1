/*
 * Back-end replacement (see Backend): plain stand-ins for the outside services the app calls, each at
 * its own path (the defaults of MsConfiguration's settings), and the app's web pages. Their data
 * (city bounds, weather words, page texts, the merchant key) is in stubs/seed/forum.json, "outside".
 * - the weather call (/telematics/v3/weather): a four-day forecast for the location asked, computed
 *   from the location, the date and the month's usual temperatures;
 * - the map geocoder (/geocoder/v2/): a point for the address, from a hash of it mapped into the
 *   city's bounds;
 * - the QuickPay gateway (/QuickPay/msgProcess/acceptReq.do): billing, so it answers unpaid. Every
 *   request gets a well-formed response message (signed as the app checks it) whose response code
 *   says the payment, phone check or card query did not go through; a card query finds no cards.
 * - the pages under the base URL: view/web/useragreement.html, washclothes.html, payagreement.html,
 *   and delivery.html, the page of the home screen's ad (stubs/seed/accounts.json, ads).
 */
package com.cyderia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.cyderia.stubs.Backend.map;
import static com.cyderia.stubs.Backend.md5;
import static com.cyderia.stubs.Backend.str;

final class Outside {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final JsonObject seed;

    Outside(Backend backend) {
        seed = backend.seed.get("forum").getAsJsonObject("outside");
        backend.page("/telematics/v3/weather", (method, query, form) ->
                new Backend.Reply(JSON, Backend.GSON.toJson(weather(form.getOrDefault("location", "").trim()))));
        backend.page("/geocoder/v2/", (method, query, form) -> new Backend.Reply(JSON,
                Backend.GSON.toJson(geocode(form.getOrDefault("city", ""), form.getOrDefault("address", "").trim()))));
        backend.page("/QuickPay/msgProcess/acceptReq.do", (method, query, form) ->
                new Backend.Reply("text/plain; charset=utf-8", pay(form.getOrDefault("xml", ""), form.getOrDefault("mac", ""))));
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            String html = page(page.getValue().getAsJsonObject());
            backend.page(Backend.PREFIX + "view/web/" + page.getKey(),
                    (method, query, form) -> new Backend.Reply("text/html; charset=utf-8", html));
        }
    }

    /** In the weather service's shape: {error, status, date, results:[{currentCity, weather_data}]}. */
    private Map<String, Object> weather(String location) {
        LocalDate today = LocalDate.now();
        if (location.isEmpty() || "null".equals(location)) {
            return map("error", -3, "status", "No result available", "date", today.toString());
        }
        JsonObject w = seed.getAsJsonObject("weather");
        JsonArray kinds = w.getAsJsonArray("kinds");
        JsonArray winds = w.getAsJsonArray("winds");
        int spread = w.get("spread").getAsInt();
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            LocalDate day = today.plusDays(i);
            int h = hash(location + day);
            int high = w.getAsJsonArray("monthlyHigh").get(day.getMonthValue() - 1).getAsInt() + h % 5 - 2;
            int low = high - spread + (h >>> 8) % 3;
            String date = WEEK[day.getDayOfWeek().getValue() - 1];
            if (i == 0) {
                date += String.format(" %02d月%02d日 (实时：%d℃)", day.getMonthValue(), day.getDayOfMonth(),
                        low + (high - low) * 2 / 3);
            }
            days.add(map("date", date, "weather", kinds.get((h >>> 12) % kinds.size()).getAsString(),
                    "wind", winds.get((h >>> 16) % winds.size()).getAsString(), "temperature", high + " ~ " + low + "℃"));
        }
        return map("error", 0, "status", "success", "date", today.toString(),
                "results", List.of(map("currentCity", location, "weather_data", days)));
    }

    /** In the geocoder's shape: {status, result:{location:{lng, lat}, precise, confidence, level}}. */
    private Map<String, Object> geocode(String city, String address) {
        JsonArray box = seed.getAsJsonObject("cities").getAsJsonArray(city);
        if (address.isEmpty() || box == null) {
            return map("status", 1, "msg", "Internal Service Error:无相关结果", "results", List.of());
        }
        String h = md5(city + "|" + address);
        double x = Long.parseLong(h.substring(0, 8), 16) / (double) 0x100000000L;
        double y = Long.parseLong(h.substring(8, 16), 16) / (double) 0x100000000L;
        double lng = box.get(0).getAsDouble() + x * (box.get(2).getAsDouble() - box.get(0).getAsDouble());
        double lat = box.get(1).getAsDouble() + y * (box.get(3).getAsDouble() - box.get(1).getAsDouble());
        boolean numbered = address.matches(".*\\d.*");
        return map("status", 0, "result", map("location", map("lng", Math.round(lng * 1e6) / 1e6,
                "lat", Math.round(lat * 1e6) / 1e6), "precise", numbered ? 1 : 0, "confidence", numbered ? 80 : 50,
                "level", numbered ? "门址" : "道路"));
    }

    /**
     * The gateway's answer, "xml=<message>&mac=<md5 of the message and the merchant key>": the
     * request's head echoed with msgType 0002 and a failure respCode and respMsg, and the body the
     * transaction's response class reads (QP0002 merOrderId and custId without a phoneToken; QP0001
     * a failed tranRespCode; QP0004 no cardInfos).
     */
    private String pay(String xml, String mac) throws Exception {
        String key = str(seed, "merchantKey");
        Document in = null;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            in = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // answered below as a message that could not be read
        }
        String tranCode = text(in, "tranCode");
        String respCode;
        String respMsg;
        if (in == null) {
            respCode = "E000000099";
            respMsg = "报文格式错误，交易未受理";
        } else if (!md5(xml + key).equals(mac)) {
            respCode = "E000000098";
            respMsg = "报文校验失败，交易未受理";
        } else if ("QP0001".equals(tranCode)) {
            respCode = "E000000001";
            respMsg = "支付失败，未扣款";
        } else if ("QP0002".equals(tranCode)) {
            respCode = "E000000002";
            respMsg = "手机验证未通过，支付未完成";
        } else if ("QP0004".equals(tranCode)) {
            respCode = "E000000004";
            respMsg = "未查询到已绑定的银行卡";
        } else {
            respCode = "E000000097";
            respMsg = "不支持的交易类型";
        }

        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element message = out.createElement("message");
        out.appendChild(message);
        Element head = (Element) message.appendChild(out.createElement("head"));
        add(out, head, "version", text(in, "version"));
        add(out, head, "msgType", "0002");
        add(out, head, "chanId", text(in, "chanId"));
        add(out, head, "merchantNo", text(in, "merchantNo"));
        add(out, head, "clientDate", text(in, "clientDate"));
        add(out, head, "tranCode", tranCode);
        add(out, head, "tranFlow", text(in, "tranFlow"));
        add(out, head, "respCode", respCode);
        add(out, head, "respMsg", respMsg);
        Element body = (Element) message.appendChild(out.createElement("body"));
        if ("QP0002".equals(tranCode)) {
            add(out, body, "merOrderId", text(in, "merOrderId"));
            add(out, body, "custId", text(in, "custId"));
        } else if ("QP0001".equals(tranCode)) {
            add(out, body, "tranRespCode", "99");
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter sw = new StringWriter();
        transformer.transform(new DOMSource(out), new StreamResult(sw));
        String answer = XML_HEAD + sw;
        return "xml=" + answer + "&mac=" + md5(answer + key);
    }

    /** Adds a value element; a null value is left out, as the app's messages leave out null fields. */
    private static void add(Document doc, Element parent, String name, String text) {
        if (text != null) {
            parent.appendChild(doc.createElement(name)).setTextContent(text);
        }
    }

    /** The text of the request's first element of that name, or null. */
    private static String text(Document doc, String name) {
        NodeList list = doc == null ? null : doc.getElementsByTagName(name);
        return list == null || list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private static String page(JsonObject page) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(str(page, "title")).append("</title></head>\n<body><h3>").append(str(page, "title")).append("</h3>\n");
        for (JsonElement p : page.getAsJsonArray("text")) {
            html.append("<p>").append(p.getAsString()).append("</p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static int hash(String text) {
        return Integer.parseUnsignedInt(md5(text).substring(0, 8), 16) & 0x7fffffff;
    }
}
