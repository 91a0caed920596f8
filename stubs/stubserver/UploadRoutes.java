package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

/**
 * Stand-in for the short-video service's paths of the upload area (part of the server stand-in), for
 * com.alnolia.phone.tab.mvupload and com.alnolia.phone.upload.UploadManager: a signed-in user's works
 * ("uploadMovies" of data-upload.json, each with its videos in movieSetList), uploading, editing, deleting and sharing
 * them, their cover pictures (served where the upload says), the text check and the location search. Works belong to
 * the user of the userid/sessionid headers (401 without a session). Video states: 0 waiting, 1 uploading, 4 uploaded
 * and in review, 7 published (auditStatus 2 passed, 3 refused, 4 taken down). install() is called from StubServer's static block.
 */
final class UploadRoutes {

    private UploadRoutes() {
    }

    static void install() {
        route("/user/movie/list", req -> page(req, mine(req), 10));
        route("/microDrama/deleteMicro", req -> ok(collection("uploadMovies").remove(byId(mine(req), "movieId", need(req, "microId")))));
        route("/microDrama/deleteByMicroId", UploadRoutes::deleteVideo);
        route("/microDrama/deleteVideoByVideoId", UploadRoutes::deleteSet);
        route("/microDrama/findMovies", req -> ok(movie(req, "microId")));
        route("/user/movieSet/list", req -> page(req, objects(sets(movie(req, "movieId"))), 0));
        route("/user/movieSet/activityRestriction", UploadRoutes::activityRestriction);
        route("/user/movie/edit", UploadRoutes::edit);
        route("/microDrama/uploadPicForMicroVision", UploadRoutes::uploadPicture);
        route("img/upload/", UploadRoutes::picture);
        route("/microvision/getShareParas", UploadRoutes::share);
        route("svideo-api/microvision/getShareParas", UploadRoutes::share);
        route("/user/movie/textCheck", req -> ok(banned(need(req, "text")) ? "0" : "1"));
        route("/microDrama/uploadMicroBefore", UploadRoutes::uploadBefore);
        route("/microDrama/uploadVideo", UploadRoutes::uploadVideo);
        route("/microDrama/uploadMicroAfter", UploadRoutes::uploadAfter);
        route("/location/searchByKeywords", UploadRoutes::searchLocation);
        route("/location/hotCity", UploadRoutes::hotCities);
    }

    /** The signed-in user's works, newest first. */
    private static List<JsonObject> mine(Req req) {
        String user = user(req);
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject m : collection("uploadMovies")) if (user.equals(m.get("userId").getAsString())) works.add(0, m);
        return works;
    }

    /** The signed-in user's work whose movieId is the parameter; 404 when there is none. */
    private static JsonObject movie(Req req, String param) {
        JsonObject movie = byId(mine(req), "movieId", need(req, param));
        if (movie == null) throw new Fail(404, "作品不存在");
        return movie;
    }

    private static JsonArray sets(JsonObject movie) {
        return movie.getAsJsonArray("movieSetList");
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    /** The user's video (dramaId) as [work, video]; 404 when there is none. */
    private static JsonObject[] video(Req req, String param) {
        String id = need(req, param);
        for (JsonObject m : mine(req))
            for (JsonElement s : sets(m))
                if (s.getAsJsonObject().get("dramaId").getAsString().equals(id)) return new JsonObject[]{m, s.getAsJsonObject()};
        throw new Fail(404, "视频不存在");
    }

    /** id = a video's dramaId: removes it, and its work when that was the last video. */
    private static JsonObject deleteVideo(Req req) {
        JsonObject[] found = video(req, "id");
        sets(found[0]).remove(found[1]);
        if (sets(found[0]).size() == 0) collection("uploadMovies").remove(found[0]);
        return ok(true);
    }

    /** movieId and setId: removes that video of the work, unless it is the work's only one (false). */
    private static JsonObject deleteSet(Req req) {
        JsonArray sets = sets(movie(req, "movieId"));
        for (JsonElement s : sets)
            if (sets.size() > 1 && s.getAsJsonObject().get("setId").getAsString().equals(need(req, "setId"))) return ok(sets.remove(s));
        return ok(false);
    }

    /** "1" when the work's activity takes more than one video (or it has none), else "0". */
    private static JsonObject activityRestriction(Req req) {
        JsonObject activity = byId(collection("hotActivities"), "id", movie(req, "movieId").get("activityId").getAsString());
        return ok(activity == null || activity.get("multiVideo").getAsBoolean() ? "1" : "0");
    }

    /** movieId, title, cover and the location ids (0 hides the location; names are filled in from the places). */
    private static JsonObject edit(Req req) {
        JsonObject movie = movie(req, "movieId");
        String title = need(req, "title").trim();
        if (title.isEmpty() || title.length() > 55 || banned(title)) throw new Fail("标题不符合要求");
        movie.addProperty("name", title);
        if (req.param("cover") != null) movie.addProperty("image", req.param("cover"));
        place(movie, req.intParam("provinceId", 0), req.intParam("cityId", 0), req.intParam("districtId", 0));
        return ok(true);
    }

    /** A picture file: data {path} where it is now served (kept in "uploadedPictures"). */
    private static JsonObject uploadPicture(Req req) {
        String path = "http://img.videoapp.example/upload/" + user(req) + "/" + need(req, "file");
        byte[] bytes = req.files.get(need(req, "file"));
        JsonObject picture = new JsonObject(), data = new JsonObject();
        picture.addProperty("url", path);
        picture.addProperty("bytes", Base64.getEncoder().encodeToString(bytes == null ? new byte[0] : bytes));
        collection("uploadedPictures").removeIf(p -> p.get("url").getAsString().equals(path));
        collection("uploadedPictures").add(picture);
        data.addProperty("path", path);
        return ok(data);
    }

    /** An uploaded picture where uploadPicture said it is served. */
    private static JsonObject picture(Req req) {
        JsonObject picture = byId(collection("uploadedPictures"), "url", "http://" + req.host + req.path);
        if (picture == null) throw new Fail(404, "no picture " + req.path);
        String type = req.path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        return StubServer.file(type, Base64.getDecoder().decode(picture.get("bytes").getAsString()), 0);
    }

    /** productId (a work) and setId (one of its videos): what a share shows, data {title, des, url, img}; 404 if none. */
    private static JsonObject share(Req req) {
        JsonObject movie = byId(collection("uploadMovies"), "movieId", need(req, "productId"));
        for (JsonElement s : movie == null ? new JsonArray() : sets(movie)) {
            if (!s.getAsJsonObject().get("setId").getAsString().equals(need(req, "setId"))) continue;
            JsonObject data = new JsonObject();
            data.add("title", movie.get("name"));
            data.add("des", s.getAsJsonObject().get("movieSetDes"));
            data.addProperty("url", "http://m.videoapp.example/mv/" + movie.get("movieId").getAsString() + "/" + s.getAsJsonObject().get("setId").getAsString());
            data.add("img", movie.get("image"));
            data.add("productId", movie.get("movieId"));
            data.add("setId", s.getAsJsonObject().get("setId"));
            return ok(data);
        }
        throw new Fail(404, "视频不存在");
    }

    /**
     * A new video, waiting for its file: added to the work microId (type 1), else a new work made from title, cover,
     * classIds, tags, activityId, groupId and the location ids. data {microId, dramaId}.
     */
    private static JsonObject uploadBefore(Req req) {
        JsonObject movie;
        if (req.param("microId") != null) {
            movie = movie(req, "microId");
        } else {
            String title = need(req, "title").trim();
            if (banned(title) || title.length() > 55) throw new Fail("标题不符合要求");
            movie = new JsonObject();
            movie.addProperty("movieId", next("uploadMovies", "movieId"));
            movie.addProperty("userId", user(req));
            movie.addProperty("name", title);
            movie.addProperty("image", req.param("cover") == null ? "" : req.param("cover"));
            movie.addProperty("auditStatus", 0);
            movie.addProperty("progress", 0);
            movie.addProperty("classIds", need(req, "classIds"));
            movie.addProperty("tags", need(req, "tags"));
            JsonObject activity = byId(collection("hotActivities"), "id", req.param("activityId"));
            movie.addProperty("activityId", activity == null ? 0 : activity.get("id").getAsInt());
            movie.addProperty("activityName", activity == null ? "" : activity.get("activityName").getAsString());
            movie.addProperty("groupId", req.intParam("groupId", 0));
            place(movie, req.intParam("provinceId", 0), req.intParam("cityId", 0), req.intParam("districtId", 0));
            movie.add("movieSetList", new JsonArray());
            collection("uploadMovies").add(movie);
        }
        int dramaId = 0;
        for (JsonObject m : collection("uploadMovies"))
            for (JsonElement s : sets(m)) dramaId = Math.max(dramaId, s.getAsJsonObject().get("dramaId").getAsInt());
        JsonObject set = new JsonObject();
        set.addProperty("dramaId", dramaId + 1);
        set.add("movieId", movie.get("movieId"));
        set.addProperty("setId", sets(movie).size() + 1);
        set.addProperty("movieSetDes", "第" + (sets(movie).size() + 1) + "集");
        set.addProperty("state", 0);
        set.addProperty("auditStatus", 0);
        set.addProperty("progress", 0);
        set.add("parts", new JsonArray());
        sets(movie).add(set);
        JsonObject data = new JsonObject();
        data.add("microId", movie.get("movieId"));
        data.addProperty("dramaId", dramaId + 1);
        return ok(data);
    }

    /** One part (file) of a video's file: dramaId, part (from 0) and parts; part 0 starts the file over. */
    private static JsonObject uploadVideo(Req req) {
        JsonObject set = video(req, "dramaId")[1];
        int part = req.intParam("part", -1), parts = req.intParam("parts", 0);
        need(req, "file");
        if (part < 0 || part >= parts) throw new Fail("part out of range");
        if (set.get("state").getAsInt() >= 2) throw new Fail("视频已上传");
        if (part == 0) set.add("parts", new JsonArray());
        if (set.getAsJsonArray("parts").size() != part) throw new Fail("part " + part + " out of order");
        set.getAsJsonArray("parts").add(part);
        set.addProperty("state", 1);
        set.addProperty("progress", (part + 1) * 100 / parts);
        set.addProperty("partsTotal", parts);
        return ok(true);
    }

    /** dramaId: the video's file is complete and goes to review (state 4); false while parts are missing. */
    private static JsonObject uploadAfter(Req req) {
        JsonObject set = video(req, "dramaId")[1];
        boolean complete = set.has("partsTotal") && set.getAsJsonArray("parts").size() == set.get("partsTotal").getAsInt();
        if (complete) set.addProperty("state", 4);
        return ok(complete);
    }

    /** keyword: the places whose city or district name holds it (data-upload.json "places"). */
    private static JsonObject searchLocation(Req req) {
        String keyword = need(req, "keyword");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : collection("places"))
            if (p.get("cityName").getAsString().contains(keyword) || p.get("districtName").getAsString().contains(keyword)) hits.add(p);
        return page(req, hits, 20);
    }

    private static JsonObject hotCities(Req req) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject p : collection("places")) if (p.get("hot").getAsBoolean()) hot.add(p);
        return page(req, hot, 0);
    }

    /** Sets the work's location ids and names from the place of those ids; all 0 hides it. */
    private static void place(JsonObject movie, int provinceId, int cityId, int districtId) {
        JsonObject place = null;
        for (JsonObject p : collection("places"))
            if (p.get("provinceId").getAsInt() == provinceId && p.get("cityId").getAsInt() == cityId && p.get("districtId").getAsInt() == districtId) place = p;
        if (place == null && (provinceId | cityId | districtId) != 0) throw new Fail("没有这个地点");
        for (String f : new String[]{"provinceId", "cityId", "districtId"}) movie.addProperty(f, place == null ? 0 : place.get(f).getAsInt());
        for (String f : new String[]{"provinceName", "cityName", "districtName"}) movie.addProperty(f, place == null ? "" : place.get(f).getAsString());
    }

    private static boolean banned(String text) {
        for (JsonObject w : collection("bannedWords")) if (text.contains(w.get("word").getAsString())) return true;
        return false;
    }

    private static JsonObject byId(List<JsonObject> items, String field, String id) {
        for (JsonObject o : items) if (id != null && o.get(field).getAsString().equals(id)) return o;
        return null;
    }

    private static long next(String from, String field) {
        long id = 0;
        for (JsonObject o : collection(from)) id = Math.max(id, o.get(field).getAsLong());
        return id + 1;
    }

    /** The id of the user whose session the headers carry; 401 without one. */
    private static String user(Req req) {
        String id = req.param("@userid"), session = req.param("@sessionid");
        for (JsonObject u : collection("users"))
            if (u.get("id").getAsString().equals(id) && u.has("sessionId") && u.get("sessionId").getAsString().equals(session)) return id;
        throw new Fail(401, "请先登录");
    }

    private static String need(Req req, String name) {
        String value = req.param(name);
        if (value == null) throw new Fail(name + " is missing");
        return value;
    }
}
