package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;
import static stubserver.StubServer.route;

/**
 * Stand-in for the older app's servers (com.cyvolio.kankan; part of the server stand-in): they answer XML with an
 * <ipadkankan> root, except the feedback, crash report and sign-in answers. Data in data-oldapp.json. Paths:
 * update check and download, feedback (one Base64 form field c), push config and push tips, the widget's hot list,
 * the recommended apps (XML, and the web page of the 精品推荐 tab), crash reports, the PC share of the LAN (its info, filelist.xml
 * behind the share's password, files and thumbnails) and the member sign-in that the download engine does.
 * install() is called from StubServer's static block.
 */
final class OldAppRoutes {
    private static final String XML = "text/xml; charset=utf-8";
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    static void install() {
        route("update/evc", OldAppRoutes::versionControl);
        // The body is only the text "kankan-" followed by the version, not an installable package,
        // although the content type names an Android package.
        route("update/download", req -> text("application/vnd.android.package-archive", "kankan-" + one("appVersions", "version", req.param("ver")).get("version").getAsString()));
        route("feedback/accordServer", OldAppRoutes::feedback);
        route("push/xml_mobile/android/app_config.xml", req -> text(XML, HEAD + "<app_config><push_svr_url value=\"http://push.example/xml_mobile/android/push_info.xml\"/></app_config>"));
        route("push/xml_mobile/android/push_info.xml", OldAppRoutes::pushTips);
        route("phone/xml_mobile/widget/widget_short_video.xml", OldAppRoutes::widget);
        route("mobile/xml_mobile/app_recommend.cxml", OldAppRoutes::appRecommend);
        route("/xml_mobile/app_recommend.html", OldAppRoutes::appRecommendPage);
        // The body is the app's stored JSON record as text, not the package file that the content
        // type names.
        route("mobile/download", req -> text("application/vnd.android.package-archive", one("apps", "file_name", req.param("file")).toString()));
        route("reports/cgi-bin/error_report", req -> {
            if (req.param("log") == null) throw new Fail("log is required");
            collection("crashReports").add(object(req.params));
            return text("text/plain", "ok");
        });
        route("/lanshare/info", req -> {
            JsonObject share = share(), info = new JsonObject();
            info.add("name", share.get("name"));
            info.addProperty("password", share.has("password"));
            info.addProperty("fileNum", collection("lanShareFiles").size());
            return ok(info);
        });
        route("/filelist.xml", OldAppRoutes::fileList);
        // The body is the text "VIDEO " and the file name, not video data, although the content
        // type is video/mp4.
        route("/play", req -> text("video/mp4", "VIDEO " + one("lanShareFiles", "name", shared(req).param("name")).get("name").getAsString()));
        // The body is the text "THUMB " and the file name, not image data, although the content
        // type is image/png.
        route("/thumb", req -> text("image/png", "THUMB " + one("lanShareFiles", "name", req.param("name")).get("name").getAsString()));
        route("/member/login", OldAppRoutes::login);
    }

    /** value 1 when a newer version than ver exists (the newest is the last in the store), else 0. */
    private static JsonObject versionControl(Req req) {
        String ver = req.param("ver");
        if (ver == null) throw new Fail("ver is required");
        List<JsonObject> versions = collection("appVersions");
        JsonObject latest = versions.get(versions.size() - 1);
        String latestVer = latest.get("version").getAsString();
        boolean newer = compare(latestVer, ver) > 0;
        return text(XML, HEAD + "<ipadkankan major_ver=\"1\" mini_ver=\"0\"><version_control>" + tag("latest_version", latestVer)
                + tag("this_version", ver) + tag("value", newer ? "1" : "0") + tag("latest_url", "http://update.example/download?ver=" + latestVer)
                + tag("introduction", latest.get("intro").getAsString()) + "</version_control></ipadkankan>");
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** c is Base64 of "request=userreport&qq=..&mail=..&desc=..&..."; the client sent + and & as %2B and %26. */
    private static JsonObject feedback(Req req) {
        String c = req.param("c");
        if (c == null) throw new Fail("c is required");
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            String text = new String(Base64.getMimeDecoder().decode(URLDecoder.decode(c, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail("c is not Base64");
        }
        if (!"userreport".equals(fields.get("request"))) throw new Fail("unknown request");
        if (blank(fields.get("desc")) || blank(fields.get("qq")) && blank(fields.get("mail"))) throw new Fail("desc and a contact are required");
        collection("feedback").add(object(fields));
        return text("text/plain", "ok");
    }

    /** The newest tip for the product (productid). */
    private static JsonObject pushTips(Req req) {
        JsonObject tip = null;
        for (JsonObject t : collection("pushTips")) if (req.param("productid") == null || req.param("productid").equals(t.get("productid").getAsString())) tip = t;
        if (tip == null) throw new Fail(404, "no tips");
        StringBuilder xml = new StringBuilder(HEAD + "<xunlei_push_info major_ver=\"1\" mini_ver=\"0\"><tips>");
        for (String f : new String[] {"package", "show_type", "show_msg", "icon", "title", "interval_time"}) if (tip.has(f)) xml.append(tag(f, tip.get(f).getAsString()));
        return text(XML, xml.append("</tips></xunlei_push_info>").toString());
    }

    private static JsonObject widget(Req req) {
        List<JsonObject> movies = collection("widgetMovies");
        StringBuilder xml = new StringBuilder(HEAD + "<ipadkankan major_ver=\"1\" mini_ver=\"0\"><page><big_poster_list total_count=\"" + movies.size() + "\">");
        for (JsonObject m : movies) {
            xml.append("<big_poster_movie_info movie_id=\"").append(m.get("movie_id").getAsString()).append("\">").append(tag("title", s(m, "title")))
                    .append(tag("short_intro", s(m, "short_intro"))).append(tag("score", s(m, "score"))).append(tag("vod_url", s(m, "vod_url"))).append("</big_poster_movie_info>");
        }
        return text(XML, xml.append("</big_poster_list></page></ipadkankan>").toString());
    }

    /** The recommended apps as the web page of the 精品推荐 tab: each type with its apps and their download links. */
    private static JsonObject appRecommendPage(Req req) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>精品推荐</title></head><body>");
        for (JsonObject type : collection("appTypes")) {
            html.append("<h2>").append(esc(s(type, "name"))).append("</h2><ul>");
            for (JsonObject app : collection("apps")) {
                if (!s(type, "id").equals(s(app, "type"))) continue;
                html.append("<li><img src=\"").append(esc(s(app, "app_pic_url"))).append("\"><a href=\"http://mobile.example/download?file=")
                        .append(esc(s(app, "file_name"))).append("\">").append(esc(s(app, "app_name"))).append("</a></li>");
            }
            html.append("</ul>");
        }
        return text("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static JsonObject appRecommend(Req req) {
        StringBuilder xml = new StringBuilder(HEAD + "<ipadkankan major_ver=\"1\" mini_ver=\"0\"><page>");
        for (JsonObject type : collection("appTypes")) {
            xml.append("<type id=\"").append(s(type, "id")).append("\" name=\"").append(esc(s(type, "name"))).append("\">");
            for (JsonObject app : collection("apps")) {
                if (!s(type, "id").equals(s(app, "type"))) continue;
                xml.append("<product_info id=\"").append(s(app, "id")).append("\">");
                for (String f : new String[] {"app_name", "file_name", "package_name"}) xml.append(tag(f, s(app, f)));
                xml.append(tag("download_url", "http://mobile.example/download?file=" + s(app, "file_name"))).append(tag("app_pic_url", s(app, "app_pic_url")));
                xml.append("</product_info>");
            }
            xml.append("</type>");
        }
        return text(XML, xml.append("</page></ipadkankan>").toString());
    }

    private static JsonObject fileList(Req req) {
        shared(req);
        List<JsonObject> files = collection("lanShareFiles");
        String base = "http://" + req.headers.get("host");
        StringBuilder xml = new StringBuilder(HEAD + "<filelist>" + tag("total", String.valueOf(files.size())));
        for (JsonObject f : files) {
            String name = s(f, "name"), query = java.net.URLEncoder.encode(name, StandardCharsets.UTF_8);
            xml.append("<file>").append(tag("name", name)).append(tag("cid", s(f, "cid"))).append(tag("size", s(f, "size")))
                    .append(tag("url", base + "/play?name=" + query)).append(tag("pic", base + "/thumb?name=" + query)).append("</file>");
        }
        return text(XML, xml.append("</filelist>").toString());
    }

    /** The share's files need its password (HTTP basic, any user) when it has one: 403 otherwise. */
    private static Req shared(Req req) {
        JsonObject share = share();
        if (share.has("password")) {
            String auth = req.headers.get("authorization"), given = null;
            if (auth != null && auth.startsWith("Basic ")) {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
                given = pair.substring(pair.indexOf(':') + 1);
            }
            if (!share.get("password").getAsString().equals(given)) throw new Fail(403, "wrong password");
        }
        return req;
    }

    private static JsonObject share() {
        List<JsonObject> shares = collection("lanShare");
        if (shares.isEmpty()) throw new Fail(404, "no share");
        return shares.get(0);
    }

    private static JsonObject login(Req req) {
        String user = req.param("user"), password = req.param("password");
        if (user == null || password == null) throw new Fail("user and password are required");
        for (JsonObject m : collection("members")) {
            if (user.equals(s(m, "user")) || user.equals(s(m, "number"))) {
                if (!password.equals(s(m, "password"))) throw new Fail(401, "密码错误");
                JsonObject data = m.deepCopy();
                data.remove("password");
                return ok(data);
            }
        }
        throw new Fail(404, "账号不存在");
    }

    private static JsonObject one(String from, String field, String value) {
        if (value == null) throw new Fail(field + " is required");
        for (JsonObject o : collection(from)) if (value.equals(s(o, field))) return o;
        throw new Fail(404, "no " + from + " item with " + field + " " + value);
    }

    private static JsonObject object(Map<String, String> fields) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> f : fields.entrySet()) o.addProperty(f.getKey(), f.getValue());
        return o;
    }

    private static String s(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
