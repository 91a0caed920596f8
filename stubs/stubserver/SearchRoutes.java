package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

/**
 * Stand-in for the search service's paths that need code (part of the server stand-in), for the global search
 * (com.alnolia.phone.tab.search.SearchNewActivity); its data and plain paths are in data-search.json. install() is
 * called from StubServer's static block.
 */
final class SearchRoutes {

    static void install() {
        route("search-api/search/searchMovie", SearchRoutes::searchMovie);
        route("search-api/search/history", req -> page(req, find(req, "searchHistory", byUser(req)), 0));
    }

    /**
     * Long videos and micro videos whose name holds the title, and a page (limit or pageSize, default 10, and offset)
     * of the short videos whose title holds it: data = {movieVos, microVos, pageVideo:{list, limit, offset, total}}.
     * A signed-in user's keyword goes to the front of that user's history.
     */
    private static JsonObject searchMovie(Req req) {
        String title = req.param("title");
        if (title == null) throw new Fail("title is required");
        JsonObject data = new JsonObject();
        data.add("movieVos", array(find(req, "searchMovies", like("title", "name"))));
        data.add("microVos", array(find(req, "searchMicro", like("title", "name"))));
        JsonObject shorts = page(req, find(req, "searchShorts", like("title", "title")), 10);
        JsonObject pageVideo = shorts.getAsJsonObject("page");
        pageVideo.add("list", shorts.get("data"));
        data.add("pageVideo", pageVideo);
        String user = req.param("@userid");
        if (user != null) {
            List<JsonObject> history = collection("searchHistory");
            for (Iterator<JsonObject> it = history.iterator(); it.hasNext(); ) {
                JsonObject h = it.next();
                if (user.equals(h.get("userId").getAsString()) && title.equals(h.get("keyWords").getAsString())) it.remove();
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", user);
            entry.addProperty("keyWords", title);
            history.add(0, entry);
        }
        return ok(data);
    }

    /** Only the signed-in user's items (userId = the userid header); refused when nobody is signed in. */
    private static JsonObject byUser(Req req) {
        if (req.param("@userid") == null) throw new Fail(401, "not signed in");
        JsonObject match = new JsonObject();
        match.addProperty("@userid", "userId");
        return match;
    }

    private static JsonObject like(String param, String field) {
        JsonObject match = new JsonObject();
        match.addProperty(param, "~" + field);
        return match;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }
}
