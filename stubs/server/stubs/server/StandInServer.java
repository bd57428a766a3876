package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's servers, on this machine: the pay API (HMAC-signed, with the secret it
 * is given), its records, installations and order uploads, its products, orders, channels,
 * coupons and charges (a billing stand-in: orders stay unpaid), the old order API, the version API,
 * and files to download (pushed apps, the app's update). The app's hosts
 * are pointed at it by the setting {@code bazi.server}; {@link #startForRun()} starts one and sets
 * it, with the pay keys in {@code bazi.pay.key} and {@code bazi.pay.secret}.
 */
public class StandInServer {

    public static final String SERVER_PROPERTY = "bazi.server";
    public static final String KEY_PROPERTY = "bazi.pay.key";
    public static final String SECRET_PROPERTY = "bazi.pay.secret";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String accessKey;
    private final String secretKey;
    private final AtomicInteger ids = new AtomicInteger();

    /** The app's products: name and price in yuan. */
    private static final Map<String, String[]> CATALOG = new LinkedHashMap<>();

    static {
        CATALOG.put("100080001", new String[]{"十年大运", "28.8"});
        CATALOG.put("100080002", new String[]{"财运分析", "18.8"});
        CATALOG.put("100080003", new String[]{"事业分析", "18.8"});
        CATALOG.put("100080004", new String[]{"健康养生", "18.8"});
        CATALOG.put("100080005", new String[]{"流年运势", "28.8"});
        CATALOG.put("100080006", new String[]{"流月运程", "6.8"});
        CATALOG.put("100080007", new String[]{"感情分析", "9.9"});
        CATALOG.put("100080008", new String[]{"感情发展", "9.9"});
        CATALOG.put("100080009", new String[]{"恋爱时机", "9.9"});
        CATALOG.put("100080010", new String[]{"结婚时机", "9.9"});
    }

    /** The introducer picture: a 1x1 PNG. */
    private static final byte[] SERVICE_LINK_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

    /** Stored records by id: {id, owner, entity_name, attributes}. */
    public final Map<String, JsonObject> records = new LinkedHashMap<>();
    /** Orders uploaded to /order_app/orders/upload, in arrival order. */
    public final List<JsonObject> uploadedOrders = new ArrayList<>();
    /** Paid orders of the old order API, by device. */
    public final Map<String, List<JsonObject>> oldOrders = new LinkedHashMap<>();
    /** Orders created by the pay screen, by id; they stay unpaid. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Coupons by user; none unless a run adds them. */
    public final Map<String, List<JsonObject>> coupons = new LinkedHashMap<>();
    /** Files served under /files/, by name; none unless a run adds them. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The app's latest version on the version API, its title and notes; none unless a run sets it. */
    public String appVersion;
    public String appTitle = "八字运势";
    public String appNotes = "";
    /** Requests refused for a bad signature. */
    public final AtomicInteger refused = new AtomicInteger();

    public StandInServer(String accessKey, String secretKey) throws IOException {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with this run's keys and points the app at it. */
    public static StandInServer startForRun() throws IOException {
        String key = System.getProperty(KEY_PROPERTY, "stand-in-access-key");
        String secret = System.getProperty(SECRET_PROPERTY, "stand-in-secret");
        StandInServer server = new StandInServer(key, secret);
        server.server.start();
        System.setProperty(KEY_PROPERTY, key);
        System.setProperty(SECRET_PROPERTY, secret);
        System.setProperty(SERVER_PROPERTY, server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(SERVER_PROPERTY);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String method = exchange.getRequestMethod();
        if (path.equals("/images/service_link.png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, SERVICE_LINK_PNG);
            return;
        }
        if (path.startsWith("/files/") && files.containsKey(path.substring("/files/".length()))) {
            send(exchange, 200, files.get(path.substring("/files/".length())));
            return;
        }
        if ((path.startsWith("/order_app/") || path.equals("/api/v1/charge")) && !signed(exchange, method, path)) {
            refused.incrementAndGet();
            reply(exchange, 401, "{\"message\":\"HMAC signature cannot be verified\"}");
            return;
        }
        Object answer = answer(method, path, params);
        if (answer == null) {
            reply(exchange, 404, "{\"message\":\"no route\"}");
        } else {
            reply(exchange, 200, answer instanceof String ? (String) answer : gson.toJson(answer));
        }
    }

    /** The answer to a request, or null when no route takes it. */
    protected Object answer(String method, String path, Map<String, String> params) {
        if (path.equals("/order_app/records") && method.equals("POST")) {
            return saveRecord(owner(params), params.get("entity_name"),
                    JsonParser.parseString(params.get("attributes")).getAsJsonObject());
        }
        if (path.equals("/order_app/records") && method.equals("GET")) {
            return listRecords(owner(params), params.get("entity_name"),
                    Integer.parseInt(params.get("page")), Integer.parseInt(params.get("per_page")));
        }
        if (path.startsWith("/order_app/records/") && method.equals("DELETE")) {
            JsonObject record = records.get(path.substring("/order_app/records/".length()));
            boolean owned = record != null && record.get("owner").getAsString().equals(owner(params));
            if (owned) {
                records.remove(record.get("id").getAsString());
            }
            return object("deleted", owned ? 1 : 0);
        }
        if (path.equals("/order_app/records/upload") && method.equals("POST")) {
            JsonArray uploads = JsonParser.parseString(params.get("records")).getAsJsonArray();
            for (JsonElement upload : uploads) {
                JsonObject item = upload.getAsJsonObject();
                saveRecord(owner(params), item.get("entityName").getAsString(),
                        JsonParser.parseString(item.get("record").getAsString()).getAsJsonObject());
            }
            return object("jobs", uploads.size());
        }
        if (path.equals("/order_app/installations") && method.equals("POST")) {
            return object("id", "installation-" + ids.incrementAndGet());
        }
        if (path.equals("/order_app/orders/upload") && method.equals("POST")) {
            JsonArray orders = JsonParser.parseString(params.get("orders")).getAsJsonArray();
            for (JsonElement order : orders) {
                uploadedOrders.add(order.getAsJsonObject());
            }
            return object("jobs", orders.size());
        }
        if (path.startsWith("/order_app/products/") && method.equals("GET")) {
            return product(path.substring("/order_app/products/".length()).split("-"));
        }
        if (path.startsWith("/order_app/apps/") && path.endsWith("/channels") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            list.add(channel("1", "alipay_app", "支付宝"));
            list.add(channel("2", "wechat_app", "微信支付"));
            list.add(channel("3", "wechat_h5", "微信网页支付"));
            return object("list", list);
        }
        if (path.equals("/order_app/apppages") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            list.add(object("image", url() + "/images/service_link.png"));
            return object("list", list);
        }
        if (path.equals("/order_app/orders") && method.equals("POST")) {
            return createOrder(params);
        }
        if (path.startsWith("/order_app/orders/") && method.equals("GET")) {
            return orders.get(path.substring("/order_app/orders/".length()));
        }
        if (path.equals("/order_app/coupons") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject coupon : coupons.getOrDefault(params.get("user_id"), new ArrayList<>())) {
                list.add(coupon);
            }
            return list;
        }
        if (path.equals("/app/version") && method.equals("GET")) {
            JsonObject answer = object("isUpdate", appVersion != null && newer(appVersion, params.get("version")) ? 1 : 0);
            answer.addProperty("isMyself", 1);
            answer.addProperty("guideType", 0);
            answer.addProperty("appVerion", appVersion);
            answer.addProperty("appTitle", appTitle);
            answer.addProperty("appContent", appNotes);
            answer.addProperty("appUrl", url() + "/files/update.apk");
            answer.addProperty("appBundle", "");
            return answer;
        }
        if (path.equals("/api/v1/charge") && method.equals("GET")) {
            JsonObject order = orders.get(params.get("order_id"));
            return order == null ? null : "out_trade_no=" + params.get("order_id") + "&channel_id="
                    + params.get("channel_id") + "&total_amount=" + order.get("amount").getAsString();
        }
        if (path.equals("/app/v1/orders") && method.equals("GET")) {
            return oldOrderPage(params.get("device_sn"), Integer.parseInt(params.get("page")),
                    Integer.parseInt(params.get("per_page")));
        }
        return null;
    }

    /** The products, priced: one name for them all and the sum of their prices. */
    private static JsonObject product(String[] ids) {
        StringBuilder name = new StringBuilder();
        float amount = 0;
        for (String id : ids) {
            String[] entry = CATALOG.get(id);
            if (entry == null) {
                return null;
            }
            name.append(name.length() == 0 ? "" : "、").append(entry[0]);
            amount += Float.parseFloat(entry[1]);
        }
        JsonObject product = object("name", ids.length == 4 && ids[0].equals("100080007") ? "婚恋建议" : name);
        product.addProperty("amount", amount);
        product.addProperty("origin_amount", amount);
        product.addProperty("currency", "CNY");
        product.addProperty("price_adjustment", false);
        return product;
    }

    /** A new unpaid order for the products, less the user's coupon when one is given. */
    private JsonObject createOrder(Map<String, String> params) {
        JsonArray products = JsonParser.parseString(params.get("products")).getAsJsonArray();
        String[] productIds = new String[products.size()];
        for (int i = 0; i < productIds.length; i++) {
            productIds[i] = products.get(i).getAsJsonObject().get("id").getAsString();
        }
        JsonObject product = product(productIds);
        if (product == null || !params.containsKey("installation_id")) {
            return null;
        }
        float amount = product.get("amount").getAsFloat();
        for (JsonObject coupon : coupons.getOrDefault(params.get("user_id"), new ArrayList<>())) {
            if (coupon.getAsJsonObject("scope").get("coupon_id").getAsString().equals(params.get("coupon_id"))) {
                amount = coupon.get("type").getAsString().equals("discount")
                        ? amount * coupon.get("discount").getAsFloat() / 100
                        : amount - coupon.get("save").getAsFloat();
            }
        }
        JsonObject order = object("id", "order-" + ids.incrementAndGet());
        order.addProperty("subject", product.get("name").getAsString());
        order.addProperty("amount", amount);
        order.addProperty("currency", "CNY");
        order.addProperty("pay_status", "unpaid");
        order.add("products", products);
        for (String key : new String[]{"record_id", "module", "user_id", "coupon_id", "channel"}) {
            if (params.containsKey(key)) {
                order.addProperty(key, params.get(key));
            }
        }
        orders.put(order.get("id").getAsString(), order);
        return order;
    }

    private static JsonObject channel(String id, String mark, String name) {
        JsonObject channel = object("id", id);
        channel.addProperty("mark", mark);
        channel.addProperty("name", name);
        return channel;
    }

    private JsonObject saveRecord(String owner, String entityName, JsonObject attributes) {
        String id = "record-" + ids.incrementAndGet();
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("owner", owner);
        record.addProperty("entity_name", entityName);
        record.add("attributes", attributes);
        records.put(id, record);
        return object("id", id);
    }

    /** A page of the owner's records, each with its attributes as a key/value list. */
    private JsonObject listRecords(String owner, String entityName, int page, int perPage) {
        List<JsonObject> owned = new ArrayList<>();
        for (JsonObject record : records.values()) {
            if (record.get("owner").getAsString().equals(owner)
                    && record.get("entity_name").getAsString().equals(entityName)) {
                owned.add(record);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject record : page(owned, page, perPage)) {
            JsonArray pairs = new JsonArray();
            for (Map.Entry<String, JsonElement> attribute : record.getAsJsonObject("attributes").entrySet()) {
                JsonObject pair = object("key", attribute.getKey());
                pair.addProperty("value", attribute.getValue().getAsString());
                pairs.add(pair);
            }
            JsonObject item = object("id", record.get("id").getAsString());
            item.add("attributes", object("list", pairs));
            list.add(item);
        }
        JsonObject pageInfo = object("current", page);
        pageInfo.addProperty("total_page", (owned.size() + perPage - 1) / perPage);
        JsonObject result = object("list", list);
        result.add("meta", object("page", pageInfo));
        return result;
    }

    private JsonObject oldOrderPage(String device, int page, int perPage) {
        List<JsonObject> orders = oldOrders.containsKey(device) ? oldOrders.get(device) : new ArrayList<>();
        JsonArray data = new JsonArray();
        for (JsonObject order : page(orders, page, perPage)) {
            data.add(order);
        }
        JsonObject pagination = object("count", data.size());
        pagination.addProperty("current_page", page);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total", orders.size());
        pagination.addProperty("total_pages", Math.max(1, (orders.size() + perPage - 1) / perPage));
        JsonObject result = object("code", 0);
        result.addProperty("msg", "ok");
        result.add("data", data);
        result.add("meta", object("pagination", pagination));
        return result;
    }

    private static <T> List<T> page(List<T> items, int page, int perPage) {
        int from = Math.min(items.size(), (page - 1) * perPage);
        return items.subList(from, Math.min(items.size(), from + perPage));
    }

    private static String owner(Map<String, String> params) {
        return params.containsKey("user_id") ? params.get("user_id") : params.get("device_sn");
    }

    /** Whether a dotted version such as 1.2.0 is above another. */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    protected static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else {
            object.addProperty(key, String.valueOf(value));
        }
        return object;
    }

    /** Checks the HMAC-SHA1 Authorization of a pay API request against this server's keys. */
    private boolean signed(HttpExchange exchange, String method, String path) {
        String date = exchange.getRequestHeaders().getFirst("Date");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (date == null || authorization == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String text = "date: " + date + "\n" + method + " " + path + " HTTP/1.1";
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return authorization.equals("hmac username=\"" + accessKey + "\",algorithm=\"hmac-sha1\","
                    + "headers=\"date request-line\",signature=\"" + signature + "\"");
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    protected static void reply(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
