package com.cnet;

import android.os.Handler;
import android.os.Looper;

import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.cnet.a.GsonFactory;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Headers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's network client com.cnet.HttpClient (the library is not served), with the members its
 * callers use. Real HTTP through java.net.HttpURLConnection on a background thread; the callback runs on the main
 * thread: onStart, then success(reply) for a 2xx reply that is a JSON object, else cError(entity, message) (whose
 * default passes on to onError(code, message)), then onFinshed. "get" sends the parameters in the query, every other
 * form posts them (url-encoded, or multipart when a parameter is a File), with the headers of MReqeust.getBuilder().
 * When the system property kankan.server (http://host:port, set by stubserver.StubServer.start()) is set, every
 * request goes to that address as an HTTP proxy, https written as http, so the URL's host reaches it unchanged.
 * The trailing boolean of the four-argument forms can't be read from the callers; this stand-in accepts and ignores it.
 */
public class HttpClient {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cnet");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger PENDING = new AtomicInteger();

    public static void request(String url, MReqeust request, MCallback callback) { call("POST", url, request, callback); }
    public static void request(String url, MReqeust request, MCallback callback, boolean flag) { call("POST", url, request, callback); }
    public static void post(String url, MReqeust request, MCallback callback) { call("POST", url, request, callback); }
    public static void post(String url, MReqeust request, MCallback callback, boolean flag) { call("POST", url, request, callback); }
    public static void send(String url, MReqeust request, MCallback callback) { call("POST", url, request, callback); }
    public static void sendRequest(String url, MReqeust request, MCallback callback) { call("POST", url, request, callback); }
    public static void sendRequest(String url, MReqeust request, MCallback callback, boolean flag) { call("POST", url, request, callback); }
    public static void requestWithFlag(String url, MReqeust request, MCallback callback, boolean flag) { call("POST", url, request, callback); }
    public static void requestWithOption(String url, MReqeust request, MCallback callback, boolean flag) { call("POST", url, request, callback); }
    public static void submit(String url, MReqeust request, MCallback callback) { call("POST", url, request, callback); }
    public static void execute(String url, MReqeust request, MCallback callback) { call("POST", url, request, callback); }
    public static void get(String url, MReqeust request, MCallback callback) { call("GET", url, request, callback); }

    /** Requests whose callbacks have not all run yet: tests and the start command idle the main looper until 0. */
    public static int pending() {
        return PENDING.get();
    }

    static void call(final String method, final String url, MReqeust request, final MCallback callback) {
        final MReqeust req = request != null ? request : new MReqeust();
        final Headers headers = req.getBuilder();
        final Handler main = new Handler(Looper.getMainLooper());
        PENDING.incrementAndGet();
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) callback.onStart();
            else main.post(callback::onStart);
        }
        POOL.execute(() -> {
            int code = -1;
            String body = null, error = null;
            try {
                HttpURLConnection c = open(method, url, req.getParams());
                for (int i = 0; i < headers.size(); i++) c.setRequestProperty(headers.name(i), headers.value(i));
                if ("POST".equals(method)) writeBody(c, req.getParams());
                code = c.getResponseCode();
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                c.disconnect();
            } catch (IOException | RuntimeException e) {
                error = e.toString();
            }
            final int fCode = code;
            final String fBody = body, fError = error;
            main.post(() -> {
                try {
                    if (callback != null) deliver(callback, fCode, fBody, fError);
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    private static void deliver(MCallback callback, int code, String body, String error) {
        try {
            boolean json = error == null && isJsonObject(body);
            if (json && code / 100 == 2) {
                callback.success(body);
                return;
            }
            Entity entity = json ? GsonFactory.create().fromJson(body, Entity.class) : new Entity();
            entity.setCode(code);
            if (entity.getMessage() == null || entity.getMessage().isEmpty())
                entity.setMessage(error != null ? error : json ? "HTTP " + code : "reply is not JSON (HTTP " + code + ")");
            callback.cError(entity, entity.getMessage());
        } finally {
            callback.onFinshed();
        }
    }

    private static boolean isJsonObject(String body) {
        try {
            return JsonParser.parseString(body).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static HttpURLConnection open(String method, String url, Map<String, Object> params) throws IOException {
        Proxy proxy = Proxy.NO_PROXY;
        String server = System.getProperty("kankan.server");
        if (server != null && !server.isEmpty()) {
            URI s = URI.create(server);
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(s.getHost(), s.getPort()));
            if (url.startsWith("https:")) url = "http:" + url.substring(6);
        }
        if ("GET".equals(method)) {
            String query = encode(params);
            if (!query.isEmpty()) url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        return c;
    }

    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeBody(HttpURLConnection c, Map<String, Object> params) throws IOException {
        c.setDoOutput(true);
        boolean files = false;
        for (Object v : params.values()) files |= v instanceof File;
        if (!files) {
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(encode(params).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String boundary = "cnet" + System.nanoTime();
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
                        + (v instanceof File ? "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream" : "")
                        + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(v instanceof File ? Files.readAllBytes(((File) v).toPath()) : String.valueOf(v).getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
