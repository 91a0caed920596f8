package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

/**
 * Stand-in for the education service's paths that need code (part of the server stand-in; every edu-api.* host is
 * this one service). Its data and plain paths are in data-education.json: schools (each with its grades and their
 * classes), teachers, courses, videos, columns. Play history, collections, search history and orders are kept per
 * signed-in user (userid and sessionid headers checked against the users of data-user.json; 401 otherwise). Orders
 * stay unpaid: status "0" awaiting payment, "2" once 30 minutes have passed unpaid; only a paid ("1") order counts
 * as bought. SMS codes aren't sent: they are printed on stderr. install() is called from StubServer's static block.
 */
final class EducationRoutes {
    private static final String E = "edu-api/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long PAY_WINDOW = 30 * 60 * 1000L;

    private EducationRoutes() {
    }

    static void install() {
        route(E + "school/web/info", req -> ok(schoolInfo(one("eduSchools", need(req, "id")))));
        route(E + "school/web/grade/class", EducationRoutes::gradeClass);
        route(E + "edusearch/web/feature/pagelist", EducationRoutes::search);
        route(E + "eduvideo/page/list", EducationRoutes::courseVideos);
        route(E + "eduvideo/sts/accesstoken", EducationRoutes::accessToken);
        route(E + "eduvideo/web/video/isBuy", req -> ok(flag("isBuy", bought(req, need(req, "id")))));
        route(E + "user/isfree/watch/video", EducationRoutes::freeWatch);
        route(E + "user/queryUserInfo", EducationRoutes::userInfo);
        route(E + "user/third/edu/getSms", EducationRoutes::sendSms);
        route(E + "user/teenager/check/sms/code", EducationRoutes::checkSms);
        route(E + "searchhistory/add", EducationRoutes::addSearch);
        route(E + "searchhistory/pagelist", req -> page(req, mine(req, "eduSearchHistory", "sourceType", type(req)), 10));
        route(E + "searchhistory/clean", req -> ok(remove(req, "eduSearchHistory", "sourceType", type(req))));
        route(E + "playhistory/web/save", EducationRoutes::saveHistory);
        route(E + "playhistory/web/pagelist", req -> page(req, mine(req, "eduHistory", null, null), 10));
        route(E + "playhistory/web/delete", req -> ok(removeIds(req, "eduHistory")));
        route(E + "collection/add", EducationRoutes::collect);
        route(E + "collection/cancle", req -> ok(collection("eduCollections").remove(collected(req))));
        route(E + "collection/is/collect", req -> ok(flag("isCollect", collected(req) != null)));
        route(E + "collection/page/list", req -> page(req, mine(req, "eduCollections", null, null), 10));
        route(E + "collection/delete", req -> ok(removeIds(req, "eduCollections")));
        route(E + "order/web/add", EducationRoutes::addOrder);
        route(E + "order/web/page/list", req -> page(req, orders(req), 10));
        route(E + "order/web/detail", req -> ok(order(req, need(req, "id"))));
        route(E + "pay/unifiedOrder", EducationRoutes::unifiedOrder);
    }

    /** A school with its teachers. */
    private static JsonObject schoolInfo(JsonObject school) {
        JsonObject info = school.deepCopy();
        info.add("teachers", array(where("eduTeachers", "schoolId", school.get("id").getAsString())));
        return info;
    }

    /** schoolId: data {gradeList (grades with their classes as subOrgList), allClassList (every class)}. */
    private static JsonObject gradeClass(Req req) {
        JsonArray grades = one("eduSchools", need(req, "schoolId")).getAsJsonArray("gradeList"), classes = new JsonArray();
        for (JsonElement g : grades) classes.addAll(g.getAsJsonObject().getAsJsonArray("subOrgList"));
        JsonObject data = new JsonObject();
        data.add("gradeList", grades);
        data.add("allClassList", classes);
        return ok(data);
    }

    /**
     * keyWord (in a course's name, title or labels, or its school's name), gradeName, schoolId and subjectId, each
     * optional: data {feature: a page (limit, default 10, and offset) of the matching courses, school: the schools
     * whose name holds the keyword}; page.total counts the courses.
     */
    private static JsonObject search(Req req) {
        String key = req.param("keyWord"), grade = req.param("gradeName"), school = req.param("schoolId"), subject = req.param("subjectId");
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : collection("eduCourses")) {
            String text = str(c, "featureName") + str(c, "featureTitle") + str(c, "featureLabels") + str(one("eduSchools", str(c, "schoolId")), "schoolName");
            if ((key == null || text.contains(key)) && (grade == null || grade.equals(str(c, "gradeName")))
                    && (school == null || school.equals(str(c, "schoolId"))) && (subject == null || subject.equals(str(c, "subjectId"))))
                courses.add(c);
        }
        JsonObject reply = page(req, courses, 10), data = new JsonObject();
        data.add("feature", reply.get("data"));
        JsonArray schools = new JsonArray();
        for (JsonObject s : collection("eduSchools"))
            if (key != null && str(s, "schoolName").contains(key) && (school == null || school.equals(str(s, "id")))) schools.add(s);
        data.add("school", schools);
        reply.add("data", data);
        return reply;
    }

    /** videoId: a page (default 10) of the videos of that video's course. */
    private static JsonObject courseVideos(Req req) {
        return page(req, where("eduVideos", "featureId", str(one("eduVideos", need(req, "videoId")), "featureId")), 10);
    }

    /** Fresh temporary credentials for the video service, good for an hour. */
    private static JsonObject accessToken(Req req) {
        JsonObject credentials = new JsonObject(), data = new JsonObject();
        credentials.addProperty("accessKeyId", "STS." + token(12));
        credentials.addProperty("accessKeySecret", token(20));
        credentials.addProperty("securityToken", token(48));
        credentials.addProperty("expiration", time(System.currentTimeMillis() + 3600 * 1000L));
        data.add("credentials", credentials);
        return ok(data);
    }

    /**
     * Whether the signed-in user has a paid order for the goods: a class video or a school (whose whole course set
     * includes the video).
     */
    private static boolean bought(Req req, String id) {
        JsonObject video = find("eduVideos", id);
        for (JsonObject o : orders(req)) {
            String goods = str(o, "goodsId");
            if ("1".equals(str(o, "orderStatus")) && (goods.equals(id) || video != null && "1".equals(str(o, "goodsType"))
                    && goods.equals(str(video, "schoolId")))) return true;
        }
        return false;
    }

    /** schoolId, latitude, longitude: a school's lessons are free within its freeRadiusKm of the school. */
    private static JsonObject freeWatch(Req req) {
        JsonObject school = find("eduSchools", req.param("schoolId"));
        boolean free = false;
        if (school != null && req.param("latitude") != null && req.param("longitude") != null) {
            double la1 = Math.toRadians(Double.parseDouble(req.param("latitude"))), lo1 = Math.toRadians(Double.parseDouble(req.param("longitude")));
            double la2 = Math.toRadians(school.get("latitude").getAsDouble()), lo2 = Math.toRadians(school.get("longitude").getAsDouble());
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            free = 2 * 6371 * Math.asin(Math.sqrt(h)) <= school.get("freeRadiusKm").getAsDouble();
        }
        return ok(flag("isFreeWatch", free));
    }

    private static JsonObject userInfo(Req req) {
        JsonObject user = user(req), data = new JsonObject();
        data.addProperty("nickname", str(user, "nickName"));
        data.addProperty("localHeadPic", str(user, "avatar"));
        data.add("kankanUserId", user.get("id"));
        return ok(data);
    }

    /** mobile: a 6-digit code for turning teen mode off, only to the signed-in user's bound phone. */
    private static JsonObject sendSms(Req req) {
        String mobile = need(req, "mobile");
        if (!mobile.equals(str(user(req), "mobile"))) throw new Fail("请输入绑定的手机号");
        collection("eduSmsCodes").removeIf(c -> mobile.equals(str(c, "mobile")));
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        collection("eduSmsCodes").add(code);
        System.err.println("stubserver: SMS code for " + mobile + ": " + str(code, "code"));
        return ok(true);
    }

    /** mobile and code: data = whether the code is the one sent (a right code is used up). */
    private static JsonObject checkSms(Req req) {
        String mobile = need(req, "mobile"), code = need(req, "code");
        return ok(collection("eduSmsCodes").removeIf(c -> mobile.equals(str(c, "mobile")) && code.equals(str(c, "code"))));
    }

    /** keyWords and sourceType (0 keyword searches, 1 grade picks; default 0): moves the words to the front. */
    private static JsonObject addSearch(Req req) {
        String words = need(req, "keyWords");
        collection("eduSearchHistory").removeIf(h -> uid(req).equals(str(h, "userId")) && words.equals(str(h, "keyWords"))
                && type(req).equals(str(h, "sourceType")));
        JsonObject item = item(req, "eduSearchHistory");
        item.addProperty("keyWords", words);
        item.addProperty("sourceType", type(req));
        return ok(item);
    }

    /** videoId and playPositionTime (s): the user's history entry for the video, moved to the front. */
    private static JsonObject saveHistory(Req req) {
        JsonObject video = one("eduVideos", need(req, "videoId"));
        collection("eduHistory").removeIf(h -> uid(req).equals(str(h, "userId")) && str(video, "id").equals(str(h, "videoId")));
        JsonObject item = item(req, "eduHistory");
        item.add("videoId", video.get("id"));
        item.addProperty("playPositionTime", Integer.parseInt(need(req, "playPositionTime")));
        for (String f : new String[]{"duration", "outline", "videoLogImg"}) item.add(f, video.get(f));
        return ok(item);
    }

    /** type (1 course, 2 class video) and thirdId: collects it once, with its title and picture. */
    private static JsonObject collect(Req req) {
        JsonObject have = collected(req);
        if (have != null) return ok(have);
        boolean video = "2".equals(need(req, "type"));
        JsonObject third = one(video ? "eduVideos" : "eduCourses", need(req, "thirdId"));
        JsonObject item = item(req, "eduCollections");
        item.addProperty("type", req.param("type"));
        item.add("thirdId", third.get("id"));
        item.add("title", third.get(video ? "outline" : "featureName"));
        item.add("img", third.get(video ? "videoLogImg" : "featureLogImg"));
        return ok(item);
    }

    private static JsonObject collected(Req req) {
        for (JsonObject c : mine(req, "eduCollections", "thirdId", need(req, "thirdId")))
            if (str(c, "type").equals(need(req, "type"))) return c;
        return null;
    }

    /** goodsId and goodsType (1 a school's course set, 3 a class video): a new unpaid order at the goods' price. */
    private static JsonObject addOrder(Req req) {
        String type = need(req, "goodsType");
        JsonObject order = new JsonObject(), school, video = null;
        if ("1".equals(type)) {
            school = one("eduSchools", need(req, "goodsId"));
            order.add("goodsName", school.get("goodsName"));
            order.addProperty("goodsImg", str(school, "shcoolInfoImgs").split(",")[0]);
            order.add("price", school.get("price"));
            int episodes = 0;
            for (JsonObject c : where("eduCourses", "schoolId", str(school, "id"))) episodes += c.get("pending").getAsInt();
            order.addProperty("number", episodes);
        } else if ("3".equals(type)) {
            video = one("eduVideos", need(req, "goodsId"));
            school = one("eduSchools", str(video, "schoolId"));
            order.add("goodsName", video.get("outline"));
            order.add("goodsImg", video.get("videoLogImg"));
            order.add("price", video.get("coursePrice"));
            for (String f : new String[]{"gradeName", "className", "subject", "year", "duration"}) order.add(f, video.get(f));
        } else {
            throw new Fail("goodsType is 1 or 3");
        }
        for (String f : new String[]{"province", "city"}) order.add(f, school.get(f));
        order.add("shcoolName", school.get("schoolName"));
        JsonObject item = item(req, "eduOrders");
        long now = System.currentTimeMillis();
        item.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + str(item, "id"));
        item.addProperty("goodsId", Long.parseLong(req.param("goodsId")));
        item.addProperty("goodsType", type);
        for (Map.Entry<String, JsonElement> f : order.entrySet()) item.add(f.getKey(), f.getValue());
        item.addProperty("orderStatus", "0");
        item.addProperty("ctime", time(now));
        item.addProperty("mtime", time(now));
        item.addProperty("created", now);
        return ok(item);
    }

    /** The user's orders, newest first, with the status as of now. */
    private static List<JsonObject> orders(Req req) {
        List<JsonObject> orders = mine(req, "eduOrders", null, null);
        for (JsonObject o : orders)
            if ("0".equals(str(o, "orderStatus")) && System.currentTimeMillis() - o.get("created").getAsLong() > PAY_WINDOW)
                o.addProperty("orderStatus", "2");
        return orders;
    }

    private static JsonObject order(Req req, String id) {
        for (JsonObject o : orders(req)) if (str(o, "id").equals(id)) return o;
        throw new Fail(404, "订单不存在");
    }

    /** orderId and payMethod (W1 WeChat): the WeChat prepay parameters for an order awaiting payment, signed. */
    private static JsonObject unifiedOrder(Req req) {
        JsonObject order = order(req, need(req, "orderId")), config = collection("eduPayConfig").get(0);
        if (!"W1".equals(req.param("payMethod"))) throw new Fail("只支持微信支付");
        if (!"0".equals(str(order, "orderStatus"))) throw new Fail("订单已失效");
        Map<String, String> wx = new TreeMap<>();
        wx.put("appid", str(config, "appid"));
        wx.put("partnerid", str(config, "partnerid"));
        wx.put("prepayid", "wx" + token(16));
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", token(16));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : wx.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        JsonObject bean = new JsonObject(), data = new JsonObject();
        for (Map.Entry<String, String> e : wx.entrySet()) bean.addProperty(e.getKey(), e.getValue());
        bean.addProperty("sign", md5(text + "key=" + str(config, "key")).toUpperCase());
        data.add("wxReturn", bean);
        return ok(data);
    }

    // ---- helpers

    private static JsonObject user(Req req) {
        String id = req.param("@userid"), session = req.param("@sessionid");
        for (JsonObject u : collection("users"))
            if (str(u, "id").equals(id) && session != null && session.equals(str(u, "sessionId"))) return u;
        throw new Fail(401, "请先登录");
    }

    private static String uid(Req req) {
        return str(user(req), "id");
    }

    /** A new item of the user's at the front of the collection, with the next id. */
    private static JsonObject item(Req req, String from) {
        long id = 0;
        for (JsonObject o : collection(from)) id = Math.max(id, o.get("id").getAsLong());
        JsonObject item = new JsonObject();
        item.addProperty("id", id + 1);
        item.addProperty("userId", uid(req));
        collection(from).add(0, item);
        return item;
    }

    /** The user's items (newest first), where field equals value when a field is given. */
    private static List<JsonObject> mine(Req req, String from, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : where(from, "userId", uid(req))) if (field == null || value.equals(str(o, field))) out.add(o);
        return out;
    }

    private static boolean remove(Req req, String from, String field, String value) {
        List<JsonObject> gone = mine(req, from, field, value);
        return collection(from).removeAll(gone) && !gone.isEmpty();
    }

    /** ids: comma-separated ids of the user's items to delete; data = whether any went. */
    private static boolean removeIds(Req req, String from) {
        List<String> ids = Arrays.asList(need(req, "ids").split(","));
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject o : mine(req, from, null, null)) if (ids.contains(str(o, "id"))) gone.add(o);
        return collection(from).removeAll(gone) && !gone.isEmpty();
    }

    private static String type(Req req) {
        return req.param("sourceType") == null ? "0" : req.param("sourceType");
    }

    private static List<JsonObject> where(String from, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : collection(from)) if (str(o, field).equals(value)) out.add(o);
        return out;
    }

    private static JsonObject find(String from, String id) {
        for (JsonObject o : collection(from)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private static JsonObject one(String from, String id) {
        JsonObject o = find(from, id);
        if (o == null) throw new Fail(404, "no " + from + " item " + id);
        return o;
    }

    private static String need(Req req, String name) {
        String v = req.param(name);
        if (v == null) throw new Fail(name + " is required");
        return v;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject flag(String name, boolean value) {
        JsonObject data = new JsonObject();
        data.addProperty(name, value);
        return data;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String token(int chars) {
        return new BigInteger(chars * 5, RANDOM).toString(32);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
