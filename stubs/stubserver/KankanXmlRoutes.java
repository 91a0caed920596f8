package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.collection;
import static stubserver.StubServer.route;
import static stubserver.StubServer.text;

/**
 * Stand-in for the older app's XML service (part of the server stand-in): every reply is an <ipadkankan major_ver
 * mini_ver><page> document built from the collections of data-player.json (kkTabs, kkMovies, kkReviews, kkGroups,
 * kkFilters, kkHotAreas). Paths (any host; the client adds procduct_id, peer_id, os, imei, which are ignored):
 * /xml_mobile/main_frame_android_2.cxml (tabs), /xml_mobile/home_page.cxml, /xml_mobile/channel/C.cxml (filters of
 * channel C), /xml_mobile/movie_list?area&category&year&type&order&page (30 a page; "all" or no value = any),
 * /xml_mobile/movie/ID.cxml (detail), /xml_mobile/episodes/ID_P.cxml (page P, 20 a page), /xml_mobile/comment/ID.cxml,
 * /xml_mobile/search.cxml, /xml_mobile/search_result?key (titles holding key, plus recommendations),
 * /Ipad_word_relate?key (search tips), the resources tab's pages /xml_mobile/topic.html (the groups' movies) and
 * /xml_mobile/rank.html (by hot), and the episode files on vod.phone.example. install() is called from
 * StubServer's static block.
 */
final class KankanXmlRoutes {
    static final String BASE = "http://phone.example/xml_mobile/";
    private static final int LIST_PAGE = 30, EPISODE_PAGE = 20;

    static void install() {
        route("/xml_mobile/main_frame_android_2.cxml", req -> doc(mainFrame()));
        route("/xml_mobile/home_page.cxml", req -> doc(homePage()));
        route("/xml_mobile/channel/", req -> doc(channelFilter(name(req, ".cxml"))));
        route("/xml_mobile/movie_list", req -> doc(movieList(req)));
        route("/xml_mobile/movie/", req -> doc(detail(movie(name(req, ".cxml")))));
        route("/xml_mobile/episodes/", KankanXmlRoutes::episodes);
        route("/xml_mobile/comment/", req -> doc(reviews(name(req, ".cxml"))));
        route("/xml_mobile/search.cxml", req -> doc(searchPage()));
        route("/xml_mobile/search_result", KankanXmlRoutes::searchResult);
        route("/Ipad_word_relate", KankanXmlRoutes::tips);
        route("vod/", KankanXmlRoutes::episodeFile);
        route("/xml_mobile/topic.html", req -> html("精品专题", topics()));
        route("/xml_mobile/rank.html", req -> html("热门排行", rank()));
    }

    /** A web page of the resources tab; a movie's link opens its detail through the page's kankan bridge. */
    private static JsonObject html(String title, String body) {
        return text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static String link(JsonObject m) {
        String id = str(m, "movie_id");
        String open = "kankan.openWithInterfaces('" + str(m, "title") + "','" + id + "','" + BASE + "movie/" + id + ".cxml')";
        return "<li><a href=\"javascript:" + esc(open) + "\">" + esc(m.get("title")) + "</a> " + esc(m.get("score")) + "分</li>";
    }

    /** The topics: each recommend group with its movies. */
    private static String topics() {
        StringBuilder page = new StringBuilder();
        for (JsonObject g : collection("kkGroups")) {
            page.append("<h2>").append(esc(g.get("title"))).append("</h2><ul>");
            for (JsonObject m : collection("kkMovies")) if (g.get("index").getAsString().equals(str(m, "rmd_index"))) page.append(link(m));
            page.append("</ul>");
        }
        return page.toString();
    }

    /** All movies, the most played first. */
    private static String rank() {
        List<JsonObject> hits = new ArrayList<>(collection("kkMovies"));
        hits.sort((a, b) -> b.get("hot").getAsInt() - a.get("hot").getAsInt());
        StringBuilder page = new StringBuilder("<ol>");
        for (JsonObject m : hits) page.append(link(m));
        return page.append("</ol>").toString();
    }

    /** The file of an episode that the episode pages name: vod.phone.example/ID/N_LEVEL.mp4 (level 1 to 3). */
    private static JsonObject episodeFile(Req req) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(\\d+)/(\\d+)_([123])\\.mp4").matcher(req.path);
        if (!"vod.phone.example".equals(req.host) || !m.matches()) throw new Fail(404, "no file " + req.path);
        int episode = Integer.parseInt(m.group(2));
        if (episode < 1 || episode > movie(m.group(1)).get("total_episode_num").getAsInt()) throw new Fail(404, "no episode " + episode);
        return VodRoutes.video(req);
    }

    /** A small element builder: attributes, then text or children. */
    static final class El {
        final String name;
        final StringBuilder attrs = new StringBuilder(), body = new StringBuilder();

        El(String name) {
            this.name = name;
        }

        El attr(String key, Object value) {
            if (value != null) attrs.append(' ').append(key).append("=\"").append(esc(value)).append('"');
            return this;
        }

        El text(Object value) {
            body.append(esc(value));
            return this;
        }

        El add(El child) {
            body.append(child);
            return this;
        }

        El leaf(String name, Object value) {
            return value == null ? this : add(new El(name).text(value));
        }

        @Override
        public String toString() {
            return "<" + name + attrs + ">" + body + "</" + name + ">";
        }
    }

    private static String esc(Object value) {
        String s = value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject doc(El page) {
        El root = new El("ipadkankan").attr("major_ver", 2).attr("mini_ver", 0).add(page);
        return text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + root);
    }

    /** The last path segment without its suffix, e.g. 101 of /xml_mobile/movie/101.cxml. */
    private static String name(Req req, String suffix) {
        String last = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (!last.endsWith(suffix)) throw new Fail(404, "no " + req.path);
        return last.substring(0, last.length() - suffix.length());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject movie(String id) {
        for (JsonObject m : collection("kkMovies")) if (id.equals(str(m, "movie_id"))) return m;
        throw new Fail(404, "no movie " + id);
    }

    private static El mainFrame() {
        El tabs = new El("tabs");
        for (JsonObject t : collection("kkTabs"))
            tabs.add(new El("tab").attr("tab_type", t.get("tab_type")).attr("value", t.get("value"))
                    .leaf("title", t.get("title")).leaf("page_url", t.get("page_url")));
        return new El("page").attr("value", "main_frame").add(tabs);
    }

    /** Attributes and leaves of a movie as the lists and the home page read them (element name given). */
    private static El movieInfo(String element, JsonObject m) {
        String id = str(m, "movie_id");
        El e = new El(element).attr("movie_id", id).attr("movie_type", m.get("movie_type"))
                .attr("total_episode_num", m.get("total_episode_num")).attr("is_finished", m.get("is_finished"))
                .attr("rmd_index", m.get("rmd_index"));
        for (String key : new String[] {"title", "score", "pay_type", "version_info", "update_info", "director",
                "artist", "year", "area", "short_intro", "single_intro", "play_time", "version_tag"})
            e.leaf(key, m.has(key) ? m.get(key) : new JsonPrimitive(""));
        return e.leaf("url_poster", "http://img.phone.example/poster/" + id + ".jpg")
                .leaf("url_big_poster", "http://img.phone.example/big/" + id + ".jpg")
                .leaf("url_movie_detail", BASE + "movie/" + id + ".cxml").leaf("url_comment", BASE + "comment/" + id + ".cxml");
    }

    /** Big posters: movies with "poster"; recommend groups: kkGroups, each with the movies of its index. */
    private static El homePage() {
        El posters = new El("big_poster_list"), groups = new El("recommend_list");
        for (JsonObject m : collection("kkMovies"))
            if (m.has("poster") && m.get("poster").getAsBoolean()) posters.add(movieInfo("big_poster_movie_info", m));
        for (JsonObject g : collection("kkGroups")) {
            El group = new El("recommend_info").attr("index", g.get("index")).leaf("recommend_title", g.get("title"))
                    .add(new El("url").attr("action", 0).attr("ch_title", g.get("title")).attr("en_title", g.get("en_title"))
                            .text(BASE + "channel/" + str(g, "channel") + ".cxml"));
            for (JsonObject m : collection("kkMovies"))
                if (g.get("index").getAsString().equals(str(m, "rmd_index"))) group.add(movieInfo("recommend_movie_info", m));
            groups.add(group);
        }
        return new El("page").attr("value", "home").add(posters).add(groups);
    }

    /** Order fields and the area / category / year filters (their fields from kkFilters, "all" first). */
    private static El channelFilter(String channel) {
        boolean known = false;
        for (JsonObject t : collection("kkTabs")) known |= channel.equals(str(t, "value"));
        if (!known) throw new Fail(404, "no channel " + channel);
        El page = new El("page").attr("value", channel), order = new El("order");
        for (JsonObject f : collection("kkFilters")) {
            if (!"order".equals(str(f, "filter"))) continue;
            order.add(new El("field").attr("value", f.get("value")).attr("selected", order.body.length() == 0 ? 1 : 0)
                    .attr("text", f.get("text")));
        }
        page.add(order);
        for (String name : new String[] {"area", "category", "year"}) {
            El filter = new El("filter").attr("value", name);
            List<JsonObject> fields = new ArrayList<>();
            for (JsonObject f : collection("kkFilters")) if (name.equals(str(f, "filter"))) fields.add(f);
            filter.leaf("filter_text", fields.isEmpty() ? name : str(fields.get(0), "filter_text"))
                    .leaf("filter_text_en", name).leaf("filter_item_count", fields.size() + 1)
                    .add(new El("field").attr("value", "all").attr("selected", 1).leaf("text", "全部"));
            for (JsonObject f : fields) filter.add(new El("field").attr("value", f.get("value")).attr("selected", 0).leaf("text", f.get("text")));
            page.add(filter);
        }
        return page.leaf("url_query", BASE + "movie_list?");
    }

    private static boolean any(String v) {
        return v == null || "all".equals(v);
    }

    /** A channel's movies through the filters, sorted by the order (hot, new or score), one page of 30. */
    private static El movieList(Req req) {
        String type = req.param("type"), area = req.param("area"), category = req.param("category"), year = req.param("year");
        String order = req.param("order");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : collection("kkMovies"))
            if ((any(type) || type.equals(str(m, "channel"))) && (any(area) || area.equals(str(m, "area_code")))
                    && (any(category) || category.equals(str(m, "category"))) && (any(year) || year.equals(str(m, "year"))))
                hits.add(m);
        if ("new".equals(order)) hits.sort((a, b) -> str(b, "year").compareTo(str(a, "year")));
        else if ("score".equals(order)) hits.sort((a, b) -> Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat()));
        else hits.sort((a, b) -> b.get("hot").getAsInt() - a.get("hot").getAsInt());
        int page = Math.max(1, req.intParam("page", 1)), pages = Math.max(1, (hits.size() + LIST_PAGE - 1) / LIST_PAGE);
        int start = (page - 1) * LIST_PAGE, end = Math.min(hits.size(), start + LIST_PAGE);
        String self = BASE + "movie_list?area=" + (area == null ? "all" : area) + "&category=" + (category == null ? "all" : category)
                + "&year=" + (year == null ? "all" : year) + "&type=" + type + "&order=" + order + "&page=";
        El list = new El("movie_list").attr("total_count", hits.size()).attr("start_index", start)
                .attr("return_count", Math.max(0, end - start)).attr("total_page", pages).attr("current_page", page);
        if (page > 1) list.leaf("url_prior_movie_list", self + (page - 1));
        if (page < pages) list.leaf("url_next_movie_list", self + (page + 1));
        for (int i = start; i < end; i++) list.add(movieInfo("movie_info", hits.get(i)));
        return new El("page").add(list);
    }

    private static El detail(JsonObject m) {
        String id = str(m, "movie_id");
        El page = new El("page").attr("movie_id", id).attr("movie_type", m.get("movie_type"))
                .attr("total_episode_num", m.get("total_episode_num")).attr("is_finished", m.get("is_finished"));
        for (String key : new String[] {"title", "score", "pay_type", "update_info", "tags", "director", "artist", "year",
                "area", "intro", "version_info", "single_intro"})
            page.leaf(key, m.get(key));
        page.leaf("url_poster", "http://img.phone.example/poster/" + id + ".jpg").leaf("url_comment", BASE + "comment/" + id + ".cxml")
                .leaf("can_be_downloaded", m.has("can_be_downloaded") && m.get("can_be_downloaded").getAsBoolean() ? 1 : 0)
                .leaf("episode_count", m.get("total_episode_num"));
        return page.add(new El("multi_episode_info").leaf("multi_episode_url", BASE + "episodes/" + id + "_")
                .leaf("total_count", m.get("total_episode_num")).leaf("per_return_count", EPISODE_PAGE));
    }

    /** One page (20) of a movie's episodes, each with one part playable in three qualities and downloadable. */
    private static JsonObject episodes(Req req) {
        String[] key = name(req, ".cxml").split("_");
        if (key.length != 2) throw new Fail(404, "no " + req.path);
        JsonObject m = movie(key[0]);
        int total = m.get("total_episode_num").getAsInt(), page = Integer.parseInt(key[1]);
        int pages = Math.max(1, (total + EPISODE_PAGE - 1) / EPISODE_PAGE);
        if (page < 1 || page > pages) throw new Fail(404, "no page " + page);
        int start = (page - 1) * EPISODE_PAGE, end = Math.min(total, start + EPISODE_PAGE);
        El list = new El("multi_episodes").attr("total_count", total).attr("start_index", start).attr("return_count", end - start)
                .attr("total_page", pages).attr("current_page", page).leaf("title", m.get("title"));
        if (page < pages) list.leaf("url_next_multi_episodes", BASE + "episodes/" + key[0] + "_" + (page + 1) + ".cxml");
        if (page > 1) list.leaf("url_prior_multi_episodes", BASE + "episodes/" + key[0] + "_" + (page - 1) + ".cxml");
        for (int i = start + 1; i <= end; i++) {
            String video = "http://vod.phone.example/" + key[0] + "/" + i;
            El part = new El("part_info").attr("part_index", 0)
                    .add(new El("url_download").attr("display_level", 2).text(video + "_2.mp4"));
            for (int level = 1; level <= 3; level++) part.add(new El("url_play").attr("display_level", level).text(video + "_" + level + ".mp4"));
            list.add(new El("episode_info").attr("episode_index", i - 1).leaf("episode_title", total == 1 ? str(m, "title") : "第" + i + "集")
                    .leaf("url_episode_poster", "http://img.phone.example/episode/" + key[0] + "_" + i + ".jpg").add(part));
        }
        return doc(new El("page").add(list));
    }

    private static El reviews(String id) {
        movie(id);
        El list = new El("moive_reviews");
        for (JsonObject r : collection("kkReviews"))
            if (id.equals(str(r, "movie_id")))
                list.add(new El("review").leaf("author", r.get("author")).leaf("content", r.get("content")).leaf("star", r.get("star")));
        return new El("page").attr("value", "comment").attr("movie_id", id).add(list);
    }

    private static El searchPage() {
        El hot = new El("filter").attr("filter_text", "热门搜索");
        for (JsonObject a : collection("kkHotAreas")) {
            El area = new El("sec_area").attr("sec_title", a.get("sec_title"));
            for (JsonElement id : a.getAsJsonArray("movies")) area.add(new El("movie_info").leaf("title", str(movie(id.getAsString()), "title")));
            hot.add(area);
        }
        return new El("page").attr("value", "search").leaf("url_query", BASE + "search_result?key=")
                .add(new El("supporting_type").attr("filter_text", "all").attr("url_value", 0).text("全部")).add(hot);
    }

    /** Movies whose title, director or artist holds the key; when none do, the best scored as recommendations. */
    private static JsonObject searchResult(Req req) {
        String key = req.param("key");
        if (key == null) throw new Fail("key is required");
        El result = new El("query_result_movie_list"), recommend = new El("recommend_movie_list");
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject m : collection("kkMovies")) {
            boolean hit = false;
            for (String field : new String[] {"title", "director", "artist"})
                hit |= str(m, field) != null && str(m, field).toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
            if (hit) result.add(movieInfo("movie_info", m));
            else rest.add(m);
        }
        if (result.body.length() == 0) {
            rest.sort((a, b) -> Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat()));
            for (JsonObject m : rest.subList(0, Math.min(3, rest.size()))) recommend.add(movieInfo("movie_info", m));
        }
        return doc(new El("page").add(result).add(recommend));
    }

    /** Up to 10 titles that start with, then hold, the key. */
    private static JsonObject tips(Req req) {
        String key = req.param("key");
        if (key == null) throw new Fail("key is required");
        List<String> first = new ArrayList<>(), then = new ArrayList<>();
        for (JsonObject m : collection("kkMovies")) {
            String title = str(m, "title");
            if (title.startsWith(key)) first.add(title);
            else if (title.contains(key)) then.add(title);
        }
        first.addAll(then);
        El res = new El("res");
        for (String t : first.subList(0, Math.min(10, first.size()))) res.add(new El("tip").leaf("title", t));
        return doc(new El("page").add(res));
    }
}
