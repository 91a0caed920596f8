package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's servers (the *.example hosts the code names, which can't be had): one HTTP server on
 * 127.0.0.1 for every host. start() points the code's hosts at it through one setting: the system property
 * kankan.server (http://127.0.0.1:PORT), which the com.cnet client uses as its proxy, plus http.proxyHost/proxyPort
 * for plain-http code on HttpURLConnection. Requests keep their URL, so the Host header tells the hosts apart.
 *
 * Answers come from data.json (next to this class on the classpath, else stubs/stubserver/ or the folder in the
 * property kankan.data; "include" names more files): "collections" are the store (lists of objects, changed by add
 * and delete while the server runs), "routes" map a path, or "service/path" for one service (the host's first label,
 * e.g. "search-api/content/x"), to an operation on a collection:
 *   {"op":"list","from":C,"match":{param:field},"limit":N}  filter, then page by limit (or pageSize) and offset
 *   {"op":"one","from":C,"match":{...}}   the first match as data (404 when none)
 *   {"op":"add","from":C,"match":{...}}   stores the parameters (renamed by match) with a new id, data = the item
 *   {"op":"delete","from":C,"match":{...}}  removes the matches, data = whether any went (no filter given: none,
 *                                          unless "all":true)
 *   {"op":"value","data":X}               data = X
 * In match, a param "@name" is read from the request header name (e.g. "@userid"), a field "~f" matches a substring
 * of f (case ignored), else the texts must be equal (or, for an array field, one element); params not sent don't
 * filter. A path that needs code: a route(path, handler) line in the static block below (helpers ok, page, find,
 * collection). Reply: {message, data, page:{limit, offset, total}} (page on lists); HTTP 404 for an unknown path,
 * Fail's status (400 by default), 500 for a fault. A handler may answer text(type, body) instead (sent as it is, e.g.
 * XML), or file(type, bytes, rate) (bytes sent at rate bytes a second, 0 at once); a route whose path ends in "/"
 * answers every path in that folder and the folders below it with no route of its own (service/ serves a whole host).
 */
public class StubServer {

    /** One request: host, its service, path, the query and form parameters, headers (lower-case names). */
    public static class Req {
        public String host, service, path;
        public final Map<String, String> params = new LinkedHashMap<>(), headers = new HashMap<>();
        /** The bytes of each file part of a multipart form, by its file name. */
        public final Map<String, byte[]> files = new HashMap<>();

        public String param(String name) {
            String v = name.startsWith("@") ? headers.get(name.substring(1).toLowerCase(Locale.ROOT)) : params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        public int intParam(String name, int def) {
            try {
                return param(name) == null ? def : Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                throw new Fail(name + " is not a number");
            }
        }
    }

    public interface Handler {
        JsonObject handle(Req req) throws Exception;
    }

    /** Refuses a request with an HTTP status (400 unless given) and a message. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }

        public Fail(String message) {
            this(400, message);
        }
    }

    private static final Map<String, Handler> CUSTOM = new HashMap<>();
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Map<String, List<JsonObject>> store = new HashMap<>();
    private static HttpServer server;
    private static String setting;

    static {
        // Paths that need code: route("/path" or "service/path", req -> ok(...)); (they win over data.json routes).
        UserRoutes.install();
        EducationRoutes.install();
        SearchRoutes.install();
        GroupRoutes.install();
        TabmyRoutes.install();
        UploadRoutes.install();
        KankanXmlRoutes.install();
        MicroRoutes.install();
        OldAppRoutes.install();
        VodRoutes.install();
    }

    /** Starts the server once (port from the property kankan.server.port, else a free one), returns the setting. */
    public static synchronized String start() throws IOException {
        if (server != null) return setting;
        routes.clear();
        store.clear();
        load("data.json");
        routes.putAll(CUSTOM);
        String port = System.getProperty("kankan.server.port", "0");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port)), 0);
        server.createContext("/", StubServer::serve);
        // a file sent at a rate must not hold up the other requests
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        int p = server.getAddress().getPort();
        setting = "http://127.0.0.1:" + p;
        System.setProperty("kankan.server", setting);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(p));
        return setting;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        System.clearProperty("kankan.server");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Adds the handler of a path ("/path" or "service/path"). A path that has one already (two areas serve it from
     * their own stores) keeps it for what the new one doesn't find (404).
     */
    public static synchronized void route(String path, Handler handler) {
        Handler before = CUSTOM.get(path), h = before == null ? handler : req -> {
            try {
                return handler.handle(req);
            } catch (Fail e) {
                if (e.status != 404) throw e;
                return before.handle(req);
            }
        };
        CUSTOM.put(path, h);
        routes.put(path, h);
    }

    /** A collection of the store (created empty when new). */
    public static synchronized List<JsonObject> collection(String name) {
        return store.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Whether a text of the store (at any depth of its items) is the given one, e.g. a url the data names. */
    public static synchronized boolean holds(String text) {
        for (List<JsonObject> items : store.values()) for (JsonObject item : items) if (holds(item, text)) return true;
        return false;
    }

    private static boolean holds(JsonElement e, String text) {
        if (e.isJsonPrimitive()) return e.getAsString().equals(text);
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) if (holds(c, text)) return true;
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) if (holds(c.getValue(), text)) return true;
        return false;
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : data == null ? null : json(data.toString(), data));
        return reply;
    }

    /** A reply sent as it is (content type and body) instead of the JSON envelope. */
    public static JsonObject text(String type, String body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("@type", type);
        reply.addProperty("@text", body);
        return reply;
    }

    /** A file sent as it is, at rate bytes a second (0: at once). */
    public static JsonObject file(String type, byte[] body, int rate) {
        JsonObject reply = new JsonObject();
        reply.addProperty("@type", type);
        reply.addProperty("@bytes", java.util.Base64.getEncoder().encodeToString(body));
        reply.addProperty("@rate", rate);
        return reply;
    }

    /** The page of items that limit (or pageSize, else defLimit; 0 = all) and offset select, with the page object. */
    public static JsonObject page(Req req, List<JsonObject> items, int defLimit) {
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = req.intParam("limit", req.intParam("pageSize", defLimit));
        JsonArray data = new JsonArray();
        for (int i = offset; i < items.size() && (limit <= 0 || i < offset + limit); i++) data.add(items.get(i));
        JsonObject reply = ok(data), page = new JsonObject();
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("total", items.size());
        reply.add("page", page);
        return reply;
    }

    /** Items of a collection that match the request under a {param: field} map. */
    public static List<JsonObject> find(Req req, String from, JsonObject match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : collection(from)) if (matches(req, item, match)) out.add(item);
        return out;
    }

    private static boolean matches(Req req, JsonObject item, JsonObject match) {
        if (match == null) return true;
        for (Map.Entry<String, JsonElement> m : match.entrySet()) {
            String want = req.param(m.getKey()), field = m.getValue().getAsString();
            if (want == null) continue;
            boolean like = field.startsWith("~");
            JsonElement v = item.get(like ? field.substring(1) : field);
            boolean hit = false;
            for (JsonElement e : v == null || v.isJsonNull() ? new JsonArray() : v.isJsonArray() ? v.getAsJsonArray() : single(v)) {
                String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                hit |= like ? s.toLowerCase(Locale.ROOT).contains(want.toLowerCase(Locale.ROOT)) : s.equals(want);
            }
            if (!hit) return false;
        }
        return true;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonElement json(String text, Object raw) {
        if (raw instanceof Number) return new JsonPrimitive((Number) raw);
        if (raw instanceof Boolean) return new JsonPrimitive((Boolean) raw);
        return text.matches("-?\\d{1,18}") ? new JsonPrimitive(Long.parseLong(text)) : new JsonPrimitive(text);
    }

    /** The handler of a declared route. */
    private static Handler declared(JsonObject spec) {
        String op = spec.get("op").getAsString(), from = spec.has("from") ? spec.get("from").getAsString() : null;
        JsonObject match = spec.getAsJsonObject("match");
        switch (op) {
            case "list":
                int limit = spec.has("limit") ? spec.get("limit").getAsInt() : 0;
                return req -> page(req, find(req, from, match), limit);
            case "one":
                return req -> {
                    List<JsonObject> hits = find(req, from, match);
                    if (hits.isEmpty()) throw new Fail(404, "no " + from + " item matches");
                    return ok(hits.get(0));
                };
            case "add":
                return req -> {
                    JsonObject item = new JsonObject();
                    for (Map.Entry<String, String> p : req.params.entrySet())
                        if (match == null || !match.has(p.getKey())) item.add(p.getKey(), json(p.getValue(), null));
                    if (match != null) for (Map.Entry<String, JsonElement> m : match.entrySet()) {
                        String v = req.param(m.getKey());
                        if (v != null) item.add(m.getValue().getAsString().replace("~", ""), json(v, null));
                    }
                    if (!item.has("id")) {
                        long id = 0;
                        for (JsonObject o : collection(from)) if (o.has("id")) id = Math.max(id, o.get("id").getAsLong());
                        item.addProperty("id", id + 1);
                    }
                    collection(from).add(item);
                    return ok(item);
                };
            case "delete":
                boolean all = spec.has("all") && spec.get("all").getAsBoolean();
                return req -> {
                    boolean given = all;
                    if (match != null) for (String k : match.keySet()) given |= req.param(k) != null;
                    boolean removed = false;
                    for (Iterator<JsonObject> it = collection(from).iterator(); given && it.hasNext(); ) {
                        if (matches(req, it.next(), match)) {
                            it.remove();
                            removed = true;
                        }
                    }
                    return ok(removed);
                };
            case "value":
                return req -> ok(spec.get("data"));
            default:
                throw new IllegalArgumentException("unknown op " + op);
        }
    }

    private static void load(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream(name);
        if (in == null) in = new FileInputStream(new File(System.getProperty("kankan.data", "stubs/stubserver"), name));
        JsonObject data;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        if (data.has("collections"))
            for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("collections").entrySet())
                for (JsonElement item : c.getValue().getAsJsonArray()) collection(c.getKey()).add(item.getAsJsonObject());
        if (data.has("routes"))
            for (Map.Entry<String, JsonElement> r : data.getAsJsonObject("routes").entrySet())
                routes.put(r.getKey(), declared(r.getValue().getAsJsonObject()));
        if (data.has("include")) for (JsonElement f : data.getAsJsonArray("include")) load(f.getAsString());
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            Req req = read(ex);
            synchronized (StubServer.class) {
                Handler h = routes.get(req.service + req.path);
                if (h == null) h = routes.get(req.path);
                for (String folder = req.path; h == null && folder.lastIndexOf('/') >= 0; folder = folder.substring(0, folder.length() - 1)) {
                    folder = folder.substring(0, folder.lastIndexOf('/') + 1);
                    h = routes.get(req.service + folder);
                    if (h == null) h = routes.get(folder);
                }
                if (h == null) {
                    status = 404;
                    reply = message("no path " + req.path + " on " + req.host);
                    System.err.println("stubserver: " + reply.get("message").getAsString());
                } else {
                    reply = h.handle(req);
                }
            }
        } catch (Fail e) {
            status = e.status;
            reply = message(e.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = message(e.toString());
        }
        boolean raw = reply.has("@type");
        byte[] body = reply.has("@bytes") ? java.util.Base64.getDecoder().decode(reply.get("@bytes").getAsString())
                : (raw ? reply.get("@text").getAsString() : reply.toString()).getBytes(StandardCharsets.UTF_8);
        int rate = reply.has("@rate") ? reply.get("@rate").getAsInt() : 0;
        ex.getResponseHeaders().set("Content-Type", raw ? reply.get("@type").getAsString() : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            // at a rate: a tenth of it every 100 ms
            for (int at = 0, step = rate > 0 ? Math.max(1, rate / 10) : body.length; at < body.length; at += step) {
                if (at > 0) sleep(100);
                out.write(body, at, Math.min(step, body.length - at));
                out.flush();
            }
        }
    }

    private static void sleep(long ms) throws IOException {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        req.host = uri.getHost() != null ? uri.getHost() : String.valueOf(req.headers.get("host")).replaceAll(":\\d+$", "");
        req.service = req.host.split("\\.")[0];
        req.path = uri.getPath();
        form(req, uri.getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String type = String.valueOf(req.headers.get("content-type"));
        if (type.startsWith("multipart/form-data")) multipart(req, body, type.substring(type.indexOf("boundary=") + 9));
        else form(req, new String(body, StandardCharsets.UTF_8));
        return req;
    }

    private static void form(Req req, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            req.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become parameters; a file part becomes its file name, its bytes go in files. */
    private static void multipart(Req req, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4).replaceAll("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            boolean isFile = file.find();
            if (isFile) req.files.put(file.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            req.params.put(name.group(1), isFile ? file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
