// Part of the stand-in replacement of the app's backend (stubs/server): the real StashDeal
// server cannot be reached, so this small in-memory HTTP server answers the client's contract.
// This file: start/stop, routing, Basic auth, JSON and multipart helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stub server. Every POST answers HTTP 200 with a JSON body (business errors included),
 * because the client only reads 200 bodies. GET serves images (no auth, Picasso sends none) and
 * redemption invoices (PDF).
 */
public final class StubServer {

    public static final String USER = "developer";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Response shape of an endpoint, also used for failures: TOP = status fields at the root
     * (AbstractAPIResponse/AbstractAPIData), DATA = {"data": {...status fields...}} (AbstractAPI,
     * UserAPI, VoucherDetailsAPI, ...), LIST = {"data": [...]} (active deals, orders, plans, notifications).
     */
    enum Kind { TOP, DATA, LIST }

    interface Handler {
        JsonObject handle(Req r);
    }

    private static final class Route {
        final Kind kind;
        final boolean session;
        final Handler handler;
        final String[] arrays;

        Route(Kind kind, boolean session, Handler handler, String[] arrays) {
            this.kind = kind;
            this.session = session;
            this.handler = handler;
            this.arrays = arrays;
        }
    }

    final State state;
    private final String password;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    private StubServer(int port, String password, State state) throws IOException {
        this.state = state;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        AccountApi.register(this);
        DealsApi.register(this);
        OffersApi.register(this);
        LocationsApi.register(this);
        OrdersApi.register(this);
        RedemptionsApi.register(this);
        NotificationsApi.register(this);
    }

    // ------------------------------------------------------------------ public API (tests, main)

    /** Starts on 127.0.0.1:port (0 = ephemeral); password from -Dstubserver.password (default "stubpass"). */
    public static StubServer start(int port) {
        return start(port, System.getProperty("stubserver.password", "stubpass"));
    }

    /** Starts with an explicit Basic-auth password (user is always "developer"). Seed: see State.load(). */
    public static StubServer start(int port, String password) {
        try {
            StubServer server = new StubServer(port, password, State.load());
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8080/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** How many requests (API calls, images, invoices) this server has received. */
    public int requestCount() {
        return requests.get();
    }

    /** The in-memory state (synchronize on it when reading from another thread). */
    public State state() {
        return state;
    }

    /** The OTP last generated for a voucher's process code (null if none is pending). */
    public String lastOtp(String processCode) {
        synchronized (state) {
            State.Otp otp = state.otps.get(State.codeKey(processCode));
            return otp == null ? null : otp.code;
        }
    }

    /** The device token last saved by saveDeviceToken for a vendor id (null if none). */
    public String deviceToken(String vendorId) {
        synchronized (state) {
            return state.deviceTokens.get(vendorId);
        }
    }

    public static void main(String[] args) {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("StashDeal stub server listening on " + server.baseUrl());
    }

    // ------------------------------------------------------------------ routing

    /** Registers a POST endpoint. arrays: list keys that must always be present (root or data). */
    void route(String path, Kind kind, boolean session, Handler handler, String... arrays) {
        routes.put(path, new Route(kind, session, handler, arrays));
    }

    private void exchange(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        try {
            // getPath() is decoded: "/vendorforgotpassword%20" arrives as "/vendorforgotpassword ".
            String path = ex.getRequestURI().getPath().trim();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String method = ex.getRequestMethod();
            if (method.equals("GET") || method.equals("HEAD")) {
                serveGet(ex, path);
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain; charset=utf-8", "POST or GET only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            Route route = routes.get(path);
            JsonObject out;
            if (route == null) {
                out = fail("Unknown service " + path);
                complete(out, Kind.TOP);
            } else {
                out = answer(ex, route, raw);
                complete(out, route.kind, route.arrays);
            }
            System.out.println("POST " + path + " -> " + out.get("Statuscode").getAsString() + " "
                    + out.get("StatusMessage").getAsString());
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject out = fail("Server error: " + e);
            complete(out, Kind.TOP);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(HttpExchange ex, Route route, byte[] raw) {
        if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            return fail("Authentication failed: wrong or missing Basic credentials.");
        }
        Req r = new Req(state, baseFor(ex));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(raw, type, r);
        } else if (raw.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    r.body = e.getAsJsonObject();
                }
            } catch (RuntimeException badJson) {
                return fail("Request body is not valid JSON.");
            }
        }
        synchronized (state) {
            if (route.session) {
                r.vendor = state.vendorByKey(r.str("ValidationKey"));
                if (r.vendor == null) {
                    return fail("Invalid or expired ValidationKey. Please sign in again.");
                }
            }
            return route.handler.handle(r);
        }
    }

    boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.equals(USER + ":" + password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Absolute base URL as the client sees this server (Host header; e.g. 10.0.2.2 from an emulator). */
    private String baseFor(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = null;
        synchronized (state) {
            if (path.startsWith("/images/")) {
                State.Image img = state.imagesByName.get(path.substring("/images/".length()));
                if (img != null) {
                    body = img.data;
                    type = img.contentType;
                }
            } else if (path.startsWith("/invoices/") && path.endsWith(".pdf")) {
                String token = path.substring("/invoices/".length(), path.length() - 4);
                State.Redemption red = state.redemptionByToken(token);
                if (red != null) {
                    body = OrdersApi.invoicePdf(state, red);
                    type = "application/pdf";
                }
            } else if (path.equals("/")) {
                body = "StashDeal stub server\n".getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            System.out.println("GET " + path + " -> " + type + ", " + body.length + " bytes");
            send(ex, 200, type, body);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ------------------------------------------------------------------ response helpers

    /** A success answer, plus optional key/value pairs as in obj(). */
    static JsonObject ok(String message, Object... kv) {
        JsonObject o = status("1", "Success", message);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonObject fail(String message) {
        return status("0", "Failure", message);
    }

    private static JsonObject status(String code, String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Statuscode", code);
        o.addProperty("StatusMessage", message);
        o.addProperty("Status", status);
        JsonArray messages = new JsonArray();
        messages.add(message);
        o.add("Messages", messages);
        return o;
    }

    static boolean isOk(JsonObject o) {
        return o.has("Statuscode") && "1".equals(o.get("Statuscode").getAsString());
    }

    /**
     * Makes every response safe for the client (api.md 6.7): both status families at the root,
     * lowercase "messages" (order details), Timestamp, a "data" object/array when the endpoint has
     * one, status fields inside a data object, and the endpoint's list keys.
     */
    private static void complete(JsonObject out, Kind kind, String... arrays) {
        if (!out.has("Statuscode")) {
            out.addProperty("Statuscode", "1");
        }
        boolean success = "1".equals(out.get("Statuscode").getAsString());
        if (!out.has("StatusMessage")) {
            out.addProperty("StatusMessage", success ? "Success" : "Failure");
        }
        if (!out.has("Status")) {
            out.addProperty("Status", success ? "Success" : "Failure");
        }
        if (!out.has("Messages")) {
            JsonArray m = new JsonArray();
            m.add(out.get("StatusMessage").getAsString());
            out.add("Messages", m);
        }
        out.add("messages", out.get("Messages").deepCopy());
        out.addProperty("Timestamp", LocalDateTime.now().format(State.STAMP));
        if (kind == Kind.DATA && !(out.get("data") instanceof JsonObject)) {
            out.add("data", new JsonObject());
        }
        if (kind == Kind.LIST && !(out.get("data") instanceof JsonArray)) {
            out.add("data", new JsonArray());
        }
        JsonObject holder = out;
        if (out.get("data") instanceof JsonObject) {
            JsonObject data = out.getAsJsonObject("data");
            for (String k : new String[]{"Statuscode", "StatusMessage", "Status", "Messages", "Timestamp"}) {
                if (!data.has(k)) {
                    data.add(k, out.get(k).deepCopy());
                }
            }
            if (kind == Kind.DATA) {
                holder = data;
            }
        }
        for (String key : arrays) {
            if (!(holder.get(key) instanceof JsonArray)) {
                holder.add(key, new JsonArray());
            }
        }
    }

    /** Builds a JSON object from key/value pairs; null becomes "" (the client never gets nulls). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return new JsonPrimitive("");
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v) {
                a.add(json(item));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    // ------------------------------------------------------------------ requests

    /** One uploaded multipart file. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    /** A parsed request: JSON body (or multipart text parts), files, the session vendor. */
    static final class Req {
        final State state;
        /** Absolute base URL for links in answers (images, invoices), ends with "/". */
        final String base;
        JsonObject body = new JsonObject();
        final Map<String, Part> files = new LinkedHashMap<>();
        State.Vendor vendor;

        Req(State state, String base) {
            this.state = state;
            this.base = base;
        }

        /** A value as trimmed text (numbers as written, arrays/objects as JSON text); null if absent. */
        String str(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        /** str(key), or def when absent or empty. */
        String str(String key, String def) {
            String s = str(key);
            return s == null || s.isEmpty() ? def : s;
        }

        int num(String key, int def) {
            try {
                return (int) Double.parseDouble(str(key, "" + def));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A list of ids: a real JSON array, or "a,b,c" (a string is not parsed as JSON). */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = body.get(key);
            if (e != null && e.isJsonPrimitive()) {
                for (String part : e.getAsString().trim().split(",")) {
                    if (!part.trim().isEmpty()) {
                        out.add(part.trim());
                    }
                }
            }
            if (e != null && e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    if (!item.isJsonNull()) {
                        out.add(item.isJsonPrimitive() ? item.getAsString().trim() : item.toString());
                    }
                }
            }
            return out;
        }

        /** A list of JSON objects (e.g. dealoffers): a real array or a string holding one. */
        List<JsonObject> objects(String key) {
            List<JsonObject> out = new ArrayList<>();
            JsonElement e = body.get(key);
            try {
                if (e != null && e.isJsonPrimitive()) {
                    e = JsonParser.parseString(e.getAsString());
                }
            } catch (RuntimeException bad) {
                return out;
            }
            if (e != null && e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        out.add(item.getAsJsonObject());
                    }
                }
            } else if (e != null && e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
            return out;
        }

        /** A request view over one nested object (e.g. one entry of dealoffers). */
        Req sub(JsonObject o) {
            Req r = new Req(state, base);
            r.body = o;
            r.vendor = vendor;
            return r;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /**
     * Parses multipart/form-data. Text parts (also those typed "multipart/form-data; charset=utf-8"
     * by the client) go into r.body as strings; parts with a filename or a non-text type are files.
     * The client smuggles the file name through the part name: name="deallimage"; filename="x.jpg".
     * The body is handled as ISO-8859-1 text, which maps every byte to one char and back.
     */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) {
            return;
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] chunks = all.split(Pattern.quote("--" + bm.group(1).trim()), -1);
        for (int i = 1; i < chunks.length; i++) { // chunks[0] is the preamble
            String chunk = chunks[i];
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (chunk.startsWith("--") || headerEnd < 0) {
                continue; // closing delimiter or no headers
            }
            Part part = new Part();
            for (String line : chunk.substring(0, headerEnd).trim().split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                String value = line.substring(line.indexOf(':') + 1).trim();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = NAME.matcher(value);
                    part.name = m.find() ? m.group(1) : null;
                    Matcher f = FILENAME.matcher(value);
                    part.filename = f.find() ? f.group(1).trim() : null;
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = value;
                }
            }
            String data = chunk.substring(headerEnd + 4);
            data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
            part.data = data.getBytes(StandardCharsets.ISO_8859_1);
            String type = part.contentType == null ? "" : part.contentType.toLowerCase(Locale.ROOT);
            boolean text = part.filename == null && (type.isEmpty() || type.startsWith("text/")
                    || type.startsWith("multipart/form-data") || type.startsWith("application/json"));
            if (part.name != null && text) {
                r.body.addProperty(part.name, new String(part.data, StandardCharsets.UTF_8));
            } else if (part.name != null) {
                r.files.put(part.name, part);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
