package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

/**
 * Stand-in for the circle (圈子) paths of the short-video services (part of the server stand-in), for
 * com.alnolia.phone.tab.microvideo's circle screens; the store is in data-group.json: "groups", their members
 * ("groupMembers" {typeId, userId}), their videos ("groupVideos"), series ("groupSeries" with their episodes), the
 * per-episode counts ("setStats"), likes ("setLikes"), followed series ("seriesSubs"), play history ("playHistory")
 * and invite codes; the player (MicroRoutes) gets the episodes, and vod.shortvideo.example serves their files. The
 * signed-in user is the userid header; paths that change a user's state refuse (401) without one. install() is
 * called from StubServer's static block.
 */
final class GroupRoutes {

    private GroupRoutes() {
    }

    static void install() {
        route("svideo-api/movies/quanzi/detail", req -> ok(detail(group(req.intParam("typeId", 0)), user(req))));
        route("svideo-api/movies/quanzi/indexTopList", GroupRoutes::topList);
        route("video-api/movies/quanzi/myList", req -> ok(groups(mine(need(req)), null)));
        route("video-api/movies/quanzi/allList", req -> ok(groups(collection("groups"), user(req))));
        route("video-api/movies/quanzi/searchByName", GroupRoutes::searchByName);
        route("paths-api/movies/quanzi/follow", req -> ok(member(req, true)));
        route("paths-api/movies/quanzi/unFollow", req -> ok(member(req, false)));
        route("paths-api/movies/quanzi/invite/createInviteCode", GroupRoutes::inviteCode);
        route("svideo-api/microvision/quanzi/index/recommendMoviesList", req -> videos(req, "recommend", all(), true));
        route("svideo-api/microvision/quanzi/index/followMoviesList", GroupRoutes::followVideos);
        route("svideo-api/microvision/quanzi/index/subscribeMoviesList", GroupRoutes::subscribed);
        route("svideo-api/microvision/quanzi/detail/hotMoviesList", req -> videos(req, "hot", inGroup(req), true));
        route("svideo-api/microvision/quanzi/detail/latestMoviesList", req -> videos(req, "latest", inGroup(req), false));
        route("svideo-api/search/searchMicrovision/v3", GroupRoutes::search);
        route("svideo-api/microvision/getSetListByMoviesId", req -> ok(series(req.intParam("moviesId", 0), user(req))));
        route("svideo-api/microvision/getShareParas", GroupRoutes::shareParas);
        route("paths-api/ac/userplay/getBehaviorStatsListWithBestComment", req -> ok(stats(req, true)));
        route("paths-api/ac/userplay/getBehaviorStatsList", req -> ok(stats(req, false)));
        route("paths-api/ac/userplay/getLastPlayMoviesSetId", GroupRoutes::lastPlayed);
        route("paths-api/user/movies/subscribe", req -> ok(subscribe(req, true)));
        route("paths-api/user/movies/unsubscribe", req -> ok(subscribe(req, false)));
        route("vod/", req -> {
            if (!"vod.shortvideo.example".equals(req.host) || !req.path.matches("/set/\\d+\\.mp4")) throw new Fail(404, "no file " + req.path);
            int setId = Integer.parseInt(req.path.replaceAll("\\D", ""));
            for (JsonObject v : episodes(null)) if (num(v, "setId") == setId) return VodRoutes.video(req);
            throw new Fail(404, "no video " + setId);
        });
    }

    /**
     * The episodes, as the player reads them, of moviesId (a series, else a circle video; all when null): setId, des,
     * the counts of setStats and the file (vod.shortvideo.example/set/ID.mp4).
     */
    static List<JsonObject> episodes(String moviesId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : collection("groupSeries")) {
            if (moviesId != null && !is(s, "moviesId", moviesId)) continue;
            for (JsonElement e : s.getAsJsonArray("moviesSetList"))
                out.add(episode(num(e.getAsJsonObject(), "moviesSetId"), e.getAsJsonObject().get("des")));
        }
        if (moviesId == null || out.isEmpty())
            for (JsonObject v : collection("groupVideos"))
                if (v.get("videoType").getAsInt() == 1 && (moviesId == null || is(v, "moviesId", moviesId)))
                    out.add(episode(num(v, "moviesSetId"), v.get("moviesSetDes")));
        return out;
    }

    private static JsonObject episode(int setId, JsonElement des) {
        JsonObject e = new JsonObject(), stat = stat(setId), screen = new JsonObject();
        e.addProperty("setId", setId);
        e.add("des", des);
        for (String f : new String[]{"playCount", "likeCount", "commentCount", "shareCount"}) e.addProperty(f, num(stat, f));
        screen.addProperty("byteType", 1);
        screen.addProperty("vodurl", "http://vod.shortvideo.example/set/" + setId + ".mp4");
        JsonArray screens = new JsonArray();
        screens.add(screen);
        e.add("moviesSetScreenList", screens);
        return e;
    }

    private static String user(Req req) {
        return req.param("@userid");
    }

    private static String need(Req req) {
        String user = user(req);
        if (user == null) throw new Fail(401, "请先登录");
        return user;
    }

    private static int num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean is(JsonObject o, String field, Object value) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsString().equals(String.valueOf(value));
    }

    private static JsonObject group(int id) {
        for (JsonObject g : collection("groups")) if (num(g, "id") == id) return g;
        throw new Fail(404, "圈子不存在");
    }

    private static boolean isMember(int typeId, String user) {
        if (user == null) return false;
        for (JsonObject m : collection("groupMembers")) if (num(m, "typeId") == typeId && is(m, "userId", user)) return true;
        return false;
    }

    private static List<JsonObject> mine(String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : collection("groups")) if (isMember(num(g, "id"), user)) out.add(g);
        return out;
    }

    /** A circle with the user's membership and its counts: members, videos, plays, a few member avatars. */
    private static JsonObject detail(JsonObject g, String user) {
        int id = num(g, "id");
        JsonObject d = g.deepCopy();
        JsonArray heads = new JsonArray();
        int members = 0, videos = 0, plays = 0;
        for (JsonObject m : collection("groupMembers")) {
            if (num(m, "typeId") != id) continue;
            members++;
            for (JsonObject u : collection("users")) {
                if (is(u, "id", m.get("userId").getAsString()) && heads.size() < 5) {
                    JsonObject head = new JsonObject();
                    head.add("headImg", u.get("avatar"));
                    heads.add(head);
                }
            }
        }
        for (JsonObject v : collection("groupVideos")) {
            if (num(v, "quanZiId") != id) continue;
            videos++;
            plays += num(stat(num(v, "moviesSetId")), "playCount");
        }
        d.addProperty("followStatus", isMember(id, user) ? 1 : 0);
        d.addProperty("followTotal", members);
        d.addProperty("videoTotal", videos);
        d.addProperty("videoPlayTotal", plays);
        d.add("userList", heads);
        return d;
    }

    private static JsonArray groups(List<JsonObject> list, String user) {
        JsonArray out = new JsonArray();
        for (JsonObject g : list) out.add(detail(g, user));
        return out;
    }

    /** The circles strip: the user's circles first, then the others. */
    private static JsonObject topList(Req req) {
        List<JsonObject> list = new ArrayList<>(collection("groups"));
        list.sort(Comparator.comparing(g -> isMember(num(g, "id"), user(req)) ? 0 : 1));
        return ok(groups(list, user(req)));
    }

    private static JsonObject searchByName(Req req) {
        String name = req.param("name");
        if (name == null) throw new Fail("name is required");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : collection("groups")) if (g.get("name").getAsString().contains(name)) list.add(g);
        return ok(groups(list, user(req)));
    }

    /** typeId joins (or leaves) the circle; data = whether the membership changed. */
    private static boolean member(Req req, boolean join) {
        String user = need(req);
        int typeId = num(group(req.intParam("typeId", 0)), "id");
        if (join == isMember(typeId, user)) return false;
        if (join) {
            JsonObject m = new JsonObject();
            m.addProperty("typeId", typeId);
            m.addProperty("userId", user);
            collection("groupMembers").add(m);
        } else {
            collection("groupMembers").removeIf(m -> num(m, "typeId") == typeId && is(m, "userId", user));
        }
        return true;
    }

    /** A member's code inviting others into moviesTypeId, in the reply's message (the code is kept with both). */
    private static JsonObject inviteCode(Req req) {
        String user = need(req);
        int typeId = num(group(req.intParam("moviesTypeId", 0)), "id");
        if (!isMember(typeId, user)) throw new Fail(403, "加入圈子后才能邀请");
        String code = String.format("KK%d%04d", typeId, collection("inviteCodes").size() + 1);
        JsonObject item = new JsonObject();
        item.addProperty("code", code);
        item.addProperty("typeId", typeId);
        item.addProperty("userId", user);
        collection("inviteCodes").add(item);
        JsonObject reply = ok(code);
        reply.addProperty("message", code);
        return reply;
    }

    private static List<JsonObject> all() {
        return new ArrayList<>(collection("groupVideos"));
    }

    private static List<JsonObject> inGroup(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : collection("groupVideos")) if (num(v, "quanZiId") == req.intParam("moviesTypeId", -1)) out.add(v);
        return out;
    }

    private static JsonObject followVideos(Req req) {
        String user = user(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : collection("groupVideos")) if (isMember(num(v, "quanZiId"), user)) out.add(v);
        return videos(req, "follow", out, false);
    }

    /** content (in the name or the text) among all videos, or those of moviesTypeId when given. */
    private static JsonObject search(Req req) {
        String content = req.param("content");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : req.param("moviesTypeId") == null ? all() : inGroup(req)) {
            if (content == null || (v.get("moviesName").getAsString() + v.get("moviesSetDes").getAsString()).contains(content)) out.add(v);
        }
        return videos(req, "search", out, false);
    }

    /** A page of videos, most played first (hot) or newest first: data {moviesList, listProperty}. */
    private static JsonObject videos(Req req, String property, List<JsonObject> list, boolean hot) {
        list.sort(hot ? Comparator.comparingInt((JsonObject v) -> -num(stat(num(v, "moviesSetId")), "playCount"))
                : Comparator.comparingLong((JsonObject v) -> -v.get("moviesSetCtime").getAsLong()));
        JsonObject reply = page(req, list, 10);
        JsonObject data = new JsonObject();
        data.add("moviesList", reply.get("data"));
        data.addProperty("listProperty", property);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject stat(int setId) {
        for (JsonObject s : collection("setStats")) if (num(s, "setId") == setId) return s;
        JsonObject none = new JsonObject();
        none.addProperty("setId", setId);
        return none;
    }

    /** The counts of the episodes in setIds ("5,7,"), with the user's like; the best comment when asked. */
    private static JsonArray stats(Req req, boolean bestComment) {
        String ids = req.param("setIds");
        if (ids == null) throw new Fail("setIds is required");
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject s = stat(Integer.parseInt(id.trim())).deepCopy();
            boolean liked = false;
            for (JsonObject l : collection("setLikes")) liked |= is(l, "setId", id.trim()) && is(l, "userId", user(req));
            s.addProperty("likeStatus", liked);
            for (String f : new String[]{"playCount", "likeCount", "commentCount", "shareCount"}) s.addProperty(f, num(s, f));
            if (!bestComment) s.remove("bestComment");
            out.add(s);
        }
        return out;
    }

    private static JsonObject seriesItem(int moviesId) {
        for (JsonObject s : collection("groupSeries")) if (num(s, "moviesId") == moviesId) return s;
        throw new Fail(404, "剧集不存在");
    }

    private static boolean subscribed(int moviesId, String user) {
        if (user == null) return false;
        for (JsonObject s : collection("seriesSubs")) if (num(s, "moviesId") == moviesId && is(s, "userId", user)) return true;
        return false;
    }

    /** A series with its episodes, each carrying the series' fields and whether the user follows it. */
    private static JsonObject series(int moviesId, String user) {
        JsonObject s = seriesItem(moviesId).deepCopy();
        for (JsonElement e : s.getAsJsonArray("moviesSetList")) {
            JsonObject set = e.getAsJsonObject();
            for (String f : new String[]{"moviesId", "moviesName", "moviesTypeId", "microvisionUserId", "microvisionUserName", "moviesSetLatestNum"}) {
                set.add(f, s.get(f));
            }
            set.addProperty("subscribeStatus", subscribed(moviesId, user) ? 1 : 0);
        }
        return s;
    }

    /** moviesId of moviesTypeId: follows (or stops following) the series; data = whether that changed. */
    private static boolean subscribe(Req req, boolean on) {
        String user = need(req);
        int moviesId = num(seriesItem(req.intParam("moviesId", 0)), "moviesId");
        if (on == subscribed(moviesId, user)) return false;
        if (on) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", user);
            s.addProperty("moviesId", moviesId);
            s.addProperty("moviesTypeId", req.intParam("moviesTypeId", 0));
            collection("seriesSubs").add(s);
        } else {
            collection("seriesSubs").removeIf(s -> num(s, "moviesId") == moviesId && is(s, "userId", user));
        }
        return true;
    }

    /** A page of the series the user follows, with their episode numbers (empty for a guest). */
    private static JsonObject subscribed(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sub : collection("seriesSubs")) {
            if (!is(sub, "userId", user(req))) continue;
            JsonObject s = seriesItem(num(sub, "moviesId")), d = new JsonObject();
            for (String f : new String[]{"moviesId", "moviesName", "moviesTypeId", "microvisionUserId", "microvisionUserName", "moviesSetLatestNum", "screensHotUrl"}) {
                d.add(f, s.get(f));
            }
            d.addProperty("moviesUpdateStatus", num(s, "moviesUpdateStatus"));
            JsonArray numbers = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("moviesSetList")) {
                JsonObject n = new JsonObject();
                n.add("moviesId", s.get("moviesId"));
                n.add("moviesSetId", e.getAsJsonObject().get("moviesSetId"));
                n.add("number", e.getAsJsonObject().get("setNum"));
                numbers.add(n);
            }
            d.add("moviesSetIdAndNumberList", numbers);
            out.add(d);
        }
        return page(req, out, 10);
    }

    /** For the series in moviesIdStr ("3,7,"): the episode the user played last in each. */
    private static JsonObject lastPlayed(Req req) {
        String ids = req.param("moviesIdStr");
        if (ids == null) throw new Fail("moviesIdStr is required");
        Set<String> wanted = new HashSet<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) wanted.add(id.trim());
        JsonArray out = new JsonArray();
        List<JsonObject> history = collection("playHistory");
        for (String id : wanted) {
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject h = history.get(i);
                if (is(h, "moviesId", id) && is(h, "userId", user(req))) {
                    JsonObject last = new JsonObject();
                    last.add("moviesId", h.get("moviesId"));
                    last.add("moviesSetId", h.get("moviesSetId"));
                    last.addProperty("type", 1);
                    out.add(last);
                    break;
                }
            }
        }
        return ok(out);
    }

    /** The share card of episode setId of productId: title, text, link and picture. */
    private static JsonObject shareParas(Req req) {
        int setId = req.intParam("setId", 0);
        for (JsonObject v : collection("groupVideos")) {
            if (num(v, "moviesSetId") != setId || !is(v, "moviesId", req.param("productId"))) continue;
            JsonObject share = new JsonObject();
            share.add("title", v.get("moviesName"));
            share.add("des", v.get("moviesSetDes"));
            share.addProperty("url", "https://h5.shortvideo.example/share/" + setId);
            share.add("img", v.get("screensHotUrl"));
            return ok(share);
        }
        throw new Fail(404, "视频不存在");
    }
}
