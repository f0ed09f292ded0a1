/*
 * Back-end replacement for the app's own server, which can't be had here: a small working server on
 * the JDK's com.sun.net.httpserver with Gson. It keeps users, codes, posts, orders, coupons and
 * addresses in memory, changed and read by the calls, with seed data (cities, communities, services,
 * products, prices, times, ads, notices) read from stubs/seed/*.json. Texted codes are not sent:
 * they are kept and printed. The pictures the app uploads (posts, the profile's head picture) are
 * kept in memory and served under <base>/view/pic/; the pictures the seed names there are served
 * from one plain image, stubs/seed/picture.jpg. It also holds plain stand-ins for three outside services: the weather
 * call, the map geocoder and the QuickPay gateway (billing: it answers unpaid).
 *
 * Protocol (the app's MsApplication): each call is a form POST to <base>/<path> with paramName (the
 * parameter class's name) and paramJson (the parameters as a JSON object); the reply is
 * {"result": "<reply bean as JSON text>", "key": "<MD5 of result>"}.
 *
 * Start: java -cp <test classes and gson> com.cyderia.stubs.Backend [port]  (the README gives the
 * Maven form); tests call Backend.start(0) and read the port it took.
 */
package com.cyderia.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** The path prefix of the app's calls: the base URL's path (MsConfiguration.BASE_URL). */
    public static final String PREFIX = "/cyderia/";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One back-end call: the parameters in, the reply bean (a Map, JsonObject or bean) out. */
    interface Call {
        Object answer(JsonObject param) throws Exception;
    }

    /** An outside service or a page: the raw request in, the raw reply out. */
    interface Page {
        Reply answer(String method, String query, Map<String, String> form) throws Exception;
    }

    static final class Reply {
        final String contentType;
        final byte[] body;

        Reply(String contentType, String body) {
            this(contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Where pictures are served, under the base address. */
    static final String PICTURES = "view/pic/";

    private static HttpServer server;
    private static int port;
    private static Backend running;
    final Map<String, Call> calls = new HashMap<>();
    final Map<String, Page> pages = new HashMap<>();
    /** The pictures the app uploaded, by their path under the base address. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger lastUpload = new AtomicInteger();
    final Seed seed;
    final Accounts accounts;
    final Orders orders;

    Backend(Seed seed) {
        this.seed = seed;
        this.accounts = new Accounts(this);
        new Forum(this);
        this.orders = new Orders(this);
        new Outside(this);
    }

    /** Registers a call under its path relative to the base URL, e.g. "usercentreport/login.jhtml". */
    void call(String path, Call call) {
        calls.put(path, call);
    }

    /** Registers a page or outside service under its absolute path, e.g. "/geocoder/v2/". */
    void page(String path, Page page) {
        pages.put(path, page);
    }

    /**
     * Keeps each picture of a jsonPictures parameter ({itemArray: [{picPic: <the picture as Base64
     * text>}]}; null or another shape holds none) and gives the addresses they are served at.
     */
    List<String> keepPictures(JsonElement jsonPictures) {
        List<String> urls = new ArrayList<>();
        JsonElement items = jsonPictures != null && jsonPictures.isJsonObject()
                ? jsonPictures.getAsJsonObject().get("itemArray") : null;
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                String base64 = str(e.getAsJsonObject(), "picPic");
                if (!base64.isEmpty()) {
                    String path = PICTURES + "up" + lastUpload.incrementAndGet() + ".jpg";
                    uploads.put(path, Base64.getMimeDecoder().decode(base64));
                    urls.add(base() + path);
                }
            }
        }
        return urls;
    }

    /** Starts the server once per JVM on the given port (0: a free one) and returns the port it took. */
    public static synchronized int start(int wantedPort) throws IOException {
        if (server == null) {
            Backend backend = new Backend(Seed.load());
            running = backend;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            port = server.getAddress().getPort();
        }
        return port;
    }

    /** This server's base address, under which the app's calls and pages are. */
    static String base() {
        return "http://127.0.0.1:" + port + PREFIX;
    }

    /** The last code texted to that phone (kept, as texts are not sent), or null. */
    public static String codeSentTo(String phone) {
        return running == null ? null : running.accounts.codes.get(phone);
    }

    /** Test hook, for tests only: the community the back end holds that phone's user in, or 0. */
    public static int communityOf(String phone) {
        Accounts.User user = running == null ? null : running.accounts.usersByMobile.get(phone);
        return user == null ? 0 : user.cyId;
    }

    /**
     * Test hook, for tests only: plays the business's part, which nothing here plays (see Orders.business).
     * It never touches the pay gateway's path, which never pays.
     */
    public static void business(int orderId, int status, boolean paid) {
        running.orders.business(orderId, status, paid);
    }

    public static void main(String[] args) throws IOException {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("back-end replacement on http://127.0.0.1:" + p + PREFIX);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        if (query != null) {
            form.putAll(parseForm(query));
        }
        Reply reply;
        int status = 200;
        try {
            String relative = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            Call call = calls.get(relative);
            Page page = pages.get(path);
            byte[] picture = uploads.containsKey(relative) ? uploads.get(relative)
                    : seed.pictures.contains(relative) ? seed.picture : null;
            if (picture != null) {
                reply = new Reply("image/jpeg", picture);
            } else if (call != null) {
                JsonObject param = form.containsKey("paramJson")
                        ? JsonParser.parseString(form.get("paramJson")).getAsJsonObject() : new JsonObject();
                String result = GSON.toJson(call.answer(param));
                JsonObject body = new JsonObject();
                body.addProperty("result", result);
                body.addProperty("key", md5(result));
                reply = new Reply("application/json; charset=utf-8", body.toString());
            } else if (page != null) {
                reply = page.answer(exchange.getRequestMethod(), query, form);
            } else {
                status = 404;
                reply = new Reply("text/plain; charset=utf-8", "no such path: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = new Reply("text/plain; charset=utf-8", String.valueOf(e));
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // Each connection serves one exchange: the app's HTTP client then never reuses a
        // connection that this server has dropped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers the modules share ----

    /** A reply bean: {code, msg, info}; info left out when null. */
    static Map<String, Object> reply(int code, String msg, Object info) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        if (info != null) {
            r.put("info", info);
        }
        return r;
    }

    static Map<String, Object> ok(Object info) {
        return reply(0, "成功", info);
    }

    static Map<String, Object> fail(String msg) {
        return reply(1, msg, null);
    }

    /** A map built from key, value pairs, in order. */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject p, String key) {
        String s = str(p, key);
        try {
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Unix seconds, from the JDK's clock (a test host may fake System.currentTimeMillis for the app). */
    static int now() {
        return (int) java.time.Instant.now().getEpochSecond();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The seed data: stubs/seed/*.json, each a JSON object, looked up by file name. */
    static final class Seed {
        private final Map<String, JsonObject> files = new HashMap<>();
        /** The picture paths (view/pic/...) that the seed files name, and the image served for each. */
        final Set<String> pictures = new HashSet<>();
        byte[] picture;

        static Seed load() throws IOException {
            Seed seed = new Seed();
            File dir = new File(System.getProperty("cyderia.seed", "stubs/seed"));
            File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
            if (list == null) {
                throw new IOException("no seed data in " + dir.getAbsolutePath());
            }
            for (File f : list) {
                try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                    JsonObject file = JsonParser.parseReader(r).getAsJsonObject();
                    seed.files.put(f.getName().replace(".json", ""), file);
                    seed.collectPictures(file);
                }
            }
            seed.picture = Files.readAllBytes(new File(dir, "picture.jpg").toPath());
            return seed;
        }

        private void collectPictures(JsonElement e) {
            if (e.isJsonObject()) {
                e.getAsJsonObject().entrySet().forEach(child -> collectPictures(child.getValue()));
            } else if (e.isJsonArray()) {
                e.getAsJsonArray().forEach(this::collectPictures);
            } else if (e.isJsonPrimitive() && e.getAsString().startsWith(PICTURES)) {
                pictures.add(e.getAsString());
            }
        }

        /** The seed file of that name (without .json). */
        JsonObject get(String name) {
            return files.get(name);
        }
    }
}
