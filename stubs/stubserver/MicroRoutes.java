package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

/**
 * Stand-in for the short-video service's paths that need code (part of the server stand-in), for the micro-video
 * feed (com.alnolia.phone.tab.microvideo); its data and plain paths are in data-micro.json. Dramas are "mvDramas",
 * their episodes "mvEpisodes" (by productId; the player also opens circle videos and series of GroupRoutes, whose
 * counts are in "setStats"), comments "mvComments", likes "setLikes" (userId likes setId), follows "relations" (from
 * follows to; the 关注 list of TabmyRoutes reads them). The signed-in user is the userid header. install() is called
 * from StubServer's static block.
 */
final class MicroRoutes {

    static void install() {
        route("svideo-api/microvision/getMicrovisionListForPlay", req -> byStartId(req, dramas(req, null)));
        route("svideo-api/microvision/getMicrovisionListForSquare", req -> byStartId(req, dramas(req, req.param("sortType"))));
        route("svideo-api/microvision/list/activity", MicroRoutes::activityList);
        route("svideo-api/microvision/list/getByNavV2", MicroRoutes::navList);
        route("svideo-api/microvision/getSetListByProductId", MicroRoutes::episodes);
        route("svideo-api/microvision/doLike", MicroRoutes::doLike);
        route("svideo-api/microvision/getShareParas", MicroRoutes::shareParas);
        route("svideo-api/microvision/updateShareCount", req -> ok(bump(episode(req), "shareCount", 1)));
        route("svideo-api/microvision/savePlayRecord", MicroRoutes::playRecord);
        route("svideo-api/microvision/getLastPlayRecord", MicroRoutes::lastPlayRecord);
        route("svideo-api/microvision/goods/saveGoodsClickRecord", req -> ok(bump(one("mvGoods", "id", req.param("goodsId")), "clickCount", 1)));
        route("svideo-api/author/getFollowStatus", req -> ok(following(user(req), req.param("id")) != null));
        route("svideo-api/author/follow", req -> follow(req, req.param("id"), true));
        route("svideo-api/author/cancleFollow", req -> follow(req, req.param("id"), false));
        route("svideo-api/microvision/comment/commentList", MicroRoutes::commentList);
        route("svideo-api/microvision/comment/addComment", MicroRoutes::addComment);
        route("svideo-api/microvision/comment/addCommentReply", MicroRoutes::addComment);
        route("svideo-api/microvision/comment/addCommentLike", MicroRoutes::commentLike);
        route("svideo-api/microvision/comment/remove", MicroRoutes::removeComment);
        route("svideo-api/search/searchUser", MicroRoutes::searchUser);
        route("paths-api/ac/relationship/follow", req -> follow(req, req.param("visitUserId"), true));
        route("paths-api/ac/relationship/unFollow", req -> follow(req, req.param("visitUserId"), false));
        route("paths-api/ac/userplay/getPlayListBehavior", MicroRoutes::playBehavior);
    }

    /** The dramas, by sortType (3: most played first, 4: most liked first, else by rowNum). */
    private static List<JsonObject> dramas(Req req, String sortType) {
        List<JsonObject> list = new ArrayList<>(collection("mvDramas"));
        String key = "3".equals(sortType) ? "playCount" : "4".equals(sortType) ? "likeCount" : null;
        if (key != null) list.sort(Comparator.comparingInt((JsonObject o) -> -o.get(key).getAsInt()));
        return list;
    }

    /** startId paging: the pageSize (default 30) items after the one whose rowNum is startId (0: from the start). */
    private static JsonObject byStartId(Req req, List<JsonObject> list) {
        int startId = req.intParam("startId", 0), size = req.intParam("pageSize", 30);
        int from = 0;
        if (startId != 0) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) if (list.get(i).get("rowNum").getAsInt() == startId) from = i + 1;
        }
        return ok(array(list.subList(from, Math.min(list.size(), from + size))));
    }

    /** An activity's dramas (orderBy 2: most played, 3: most liked, else by id), paged, in data.microvisionSetList. */
    private static JsonObject activityList(Req req) {
        String id = req.param("activityId");
        JsonObject act = one("mvActivities", "id", id);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : collection("mvDramas")) if (d.get("activityId").getAsString().equals(id)) list.add(d);
        String order = req.param("orderBy");
        String key = "2".equals(order) ? "playCount" : "3".equals(order) ? "likeCount" : null;
        if (key != null) list.sort(Comparator.comparingInt((JsonObject o) -> -o.get(key).getAsInt()));
        JsonObject reply = page(req, withFollow(req, list), 30);
        JsonObject data = act.deepCopy();
        data.add("microvisionSetList", reply.get("data"));
        reply.add("data", data);
        return reply;
    }

    /** A category's dramas (navId; all when absent), paged by limit/offset; listProperty names the next page. */
    private static JsonObject navList(Req req) {
        String nav = req.param("navId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : collection("mvDramas")) if (nav == null || d.get("navId").getAsString().equals(nav)) list.add(d);
        JsonObject reply = page(req, withFollow(req, list), 10);
        JsonObject data = new JsonObject();
        data.add("microvisionSetList", reply.get("data"));
        data.addProperty("listProperty", "offset=" + (req.intParam("offset", 0) + req.intParam("limit", 10)));
        reply.add("data", data);
        return reply;
    }

    /** Copies of the dramas with followStatus 1 where the signed-in user follows the author. */
    private static List<JsonObject> withFollow(Req req, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list) {
            JsonObject c = d.deepCopy();
            c.addProperty("followStatus", following(req.param("@userid"), c.get("microvisionUserId").getAsString()) != null ? 1 : 0);
            out.add(c);
        }
        return out;
    }

    /** A drama's episodes, else those of a circle video or series (GroupRoutes), with likeStatus for the signed-in user. */
    private static JsonObject episodes(Req req) {
        String product = req.param("productId"), user = req.param("@userid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : collection("mvEpisodes"))
            if (product == null || e.get("productId").getAsString().equals(product)) list.add(e.deepCopy());
        if (list.isEmpty()) list = GroupRoutes.episodes(product);
        for (JsonObject e : list) e.addProperty("likeStatus", liked(user, e.get("setId").getAsString()));
        return page(req, list, 0);
    }

    private static boolean liked(String user, String setId) {
        if (user == null) return false;
        for (JsonObject l : collection("setLikes"))
            if (l.get("userId").getAsString().equals(user) && l.get("setId").getAsString().equals(setId)) return true;
        return false;
    }

    private static JsonObject doLike(Req req) {
        String user = user(req), set = req.param("setId");
        JsonObject ep = episode(set);
        boolean like = "1".equals(req.param("status"));
        if (liked(user, set) != like) {
            bump(ep, "likeCount", like ? 1 : -1);
            if (like) {
                JsonObject l = new JsonObject();
                l.addProperty("userId", user);
                l.addProperty("setId", Long.parseLong(set));
                collection("setLikes").add(l);
            } else {
                collection("setLikes").removeIf(l -> l.get("userId").getAsString().equals(user) && l.get("setId").getAsString().equals(set));
            }
        }
        return ok(like);
    }

    private static JsonObject shareParas(Req req) {
        JsonObject drama = one("mvDramas", "id", req.param("productId")), ep = episode(req), data = new JsonObject();
        data.addProperty("title", drama.get("name").getAsString());
        data.addProperty("des", ep.get("des").getAsString());
        data.addProperty("url", "https://m.videoapp.example/mv?productId=" + req.param("productId") + "&setId=" + req.param("setId"));
        data.addProperty("img", drama.get("coverPic").getAsString());
        return ok(data);
    }

    /** type 4 (start) counts a play; a signed-in user's set watched for 10 s or more (1, 2, 3) is the last played. */
    private static JsonObject playRecord(Req req) {
        JsonObject ep = episode(req);
        if ("4".equals(req.param("type"))) bump(ep, "playCount", 1);
        String user = req.param("@userid");
        if (user != null && !"4".equals(req.param("type"))) {
            collection("mvPlayRecords").removeIf(r -> r.get("userId").getAsString().equals(user)
                    && r.get("productId").getAsString().equals(req.param("productId")));
            JsonObject r = new JsonObject();
            r.addProperty("userId", user);
            r.addProperty("productId", req.param("productId"));
            r.addProperty("setId", req.param("setId"));
            collection("mvPlayRecords").add(r);
        }
        return ok(true);
    }

    private static JsonObject lastPlayRecord(Req req) {
        for (JsonObject r : collection("mvPlayRecords"))
            if (r.get("userId").getAsString().equals(String.valueOf(req.param("@userid")))
                    && r.get("productId").getAsString().equals(req.param("productId"))) return ok(r.get("setId"));
        return ok(0);
    }

    private static JsonObject follow(Req req, String id, boolean on) {
        String user = user(req);
        if (id == null) throw new Fail("no user to follow");
        JsonObject f = following(user, id);
        if (on && f == null) {
            f = new JsonObject();
            f.addProperty("from", Long.parseLong(user));
            f.addProperty("to", Long.parseLong(id));
            collection("relations").add(f);
        } else if (!on && f != null) {
            collection("relations").remove(f);
        }
        return ok(true);
    }

    /**
     * A set's comments, newest first, with isLike for the signed-in user. Opened from a message (messageDataId), that
     * comment comes first and data.sendCommentId is 1; the client then sends the ids it holds (loadedIds) instead of
     * counting on the offset, and gets the next limit comments it doesn't hold.
     */
    private static JsonObject commentList(Req req) {
        String set = req.param("movieSetId"), user = req.param("@userid"), loaded = req.param("loadedIds");
        List<String> skip = loaded == null ? new ArrayList<>() : Arrays.asList(loaded.split(","));
        List<JsonObject> list = new ArrayList<>();
        JsonObject first = null;
        for (int i = collection("mvComments").size() - 1; i >= 0; i--) {
            JsonObject c = collection("mvComments").get(i).deepCopy();
            if (!c.get("movieSetId").getAsString().equals(set) || skip.contains(c.get("commentId").getAsString())) continue;
            JsonArray likers = c.getAsJsonArray("likers");
            c.addProperty("isLike", user != null && likers.contains(new com.google.gson.JsonPrimitive(user)) ? 1 : 0);
            c.addProperty("likeCount", likers.size());
            c.remove("likers");
            if (c.get("commentId").getAsString().equals(req.param("messageDataId"))) first = c;
            else list.add(c);
        }
        if (first != null) list.add(0, first);
        JsonObject reply = page(req, list, 10);
        if (loaded != null) {
            JsonArray data = new JsonArray();
            for (int i = 0; i < Math.min(list.size(), req.intParam("limit", 10)); i++) data.add(list.get(i));
            reply.add("data", data);
            reply.getAsJsonObject("page").addProperty("total", list.size() + skip.size());
        }
        JsonObject data = new JsonObject();
        data.add("commentList", reply.get("data"));
        data.addProperty("sendCommentId", first != null || loaded != null ? 1 : 0);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject addComment(Req req) {
        String user = user(req), content = req.param("content");
        if (content == null) throw new Fail("content is required");
        JsonObject u = one("users", "id", user), c = new JsonObject();
        int id = 0;
        for (JsonObject o : collection("mvComments")) id = Math.max(id, o.get("commentId").getAsInt());
        c.addProperty("commentId", id + 1);
        c.addProperty("movieId", req.param("movieId"));
        c.addProperty("movieSetId", req.param("movieSetId"));
        c.addProperty("replyCommentId", req.param("replyCommentId"));
        c.addProperty("userId", Integer.parseInt(user));
        c.addProperty("nickName", u.get("nickName").getAsString());
        c.addProperty("headPic", u.has("avatar") ? u.get("avatar").getAsString() : "");
        c.addProperty("content", content);
        c.addProperty("ctime", "刚刚");
        c.add("likers", new JsonArray());
        collection("mvComments").add(c);
        bump(episode(req.param("movieSetId")), "commentCount", 1);
        JsonObject out = c.deepCopy();
        out.remove("likers");
        return ok(out);
    }

    private static JsonObject commentLike(Req req) {
        String user = user(req);
        JsonArray likers = one("mvComments", "commentId", req.param("commentId")).getAsJsonArray("likers");
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(user);
        likers.remove(me);
        if ("1".equals(req.param("status"))) likers.add(me);
        return ok(true);
    }

    /** Only the author removes a comment. */
    private static JsonObject removeComment(Req req) {
        String user = user(req);
        JsonObject c = one("mvComments", "commentId", req.param("commentId"));
        if (!c.get("userId").getAsString().equals(user)) throw new Fail(403, "not your comment");
        collection("mvComments").remove(c);
        bump(episode(c.get("movieSetId").getAsString()), "commentCount", -1);
        return ok(true);
    }

    /** Up users whose nick name holds content, with followStatus for the signed-in user. */
    private static JsonObject searchUser(Req req) {
        String content = req.param("content");
        JsonArray data = new JsonArray();
        for (JsonObject a : collection("mvAuthors")) {
            if (content != null && !a.get("nickName").getAsString().contains(content)) continue;
            JsonObject c = a.deepCopy();
            c.addProperty("followStatus", following(req.param("@userid"), c.get("id").getAsString()) != null ? 1 : 0);
            data.add(c);
        }
        return ok(data);
    }

    /** data = {movieId: {playCount}} for each id of moviesId (comma separated). */
    private static JsonObject playBehavior(Req req) {
        JsonObject data = new JsonObject();
        for (String id : String.valueOf(req.param("moviesId")).split(",")) {
            if (id.isEmpty()) continue;
            JsonObject counts = new JsonObject();
            counts.addProperty("playCount", one("mvDramas", "id", id).get("playCount").getAsInt());
            data.add(id, counts);
        }
        return ok(data);
    }

    private static JsonObject following(String user, String id) {
        if (user == null) return null;
        for (JsonObject f : collection("relations"))
            if (f.get("from").getAsString().equals(user) && f.get("to").getAsString().equals(id)) return f;
        return null;
    }

    private static String user(Req req) {
        String user = req.param("@userid");
        if (user == null) throw new Fail(401, "not signed in");
        return user;
    }

    private static JsonObject episode(Req req) {
        return episode(req.param("setId"));
    }

    /** The counted episode setId: a drama's, else a circle video's or series' (404 when none). */
    private static JsonObject episode(String setId) {
        for (JsonObject o : collection("mvEpisodes")) if (o.get("setId").getAsString().equals(setId)) return o;
        return one("setStats", "setId", setId);
    }

    /** The first item whose field equals the value (404 when none). */
    private static JsonObject one(String from, String field, String value) {
        for (JsonObject o : collection(from)) {
            JsonElement v = o.get(field);
            if (v != null && v.getAsString().equals(value)) return o;
        }
        throw new Fail(404, "no " + from + " item with " + field + " " + value);
    }

    private static JsonObject bump(JsonObject o, String field, int by) {
        o.addProperty(field, o.get(field).getAsInt() + by);
        return o;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }
}
