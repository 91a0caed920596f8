package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.route;

/**
 * Stand-in for the video files of the vod hosts (vod.mediahub.example, vod.videoapp.example, vod.example, ...; part
 * of the server stand-in): a path whose url the store names is served; areas that make their urls up in code add
 * their own vod/ route (KankanXmlRoutes, GroupRoutes). A file is a few KB made on the spot from its url (its first
 * line names it), sent at RATE bytes a second, so that a download moves through its progress. install() is called
 * from StubServer's static block.
 */
final class VodRoutes {
    static final int SIZE = 48 * 1024, RATE = 24 * 1024;

    private VodRoutes() {
    }

    static void install() {
        route("vod/", req -> {
            if (!StubServer.holds(url(req))) throw new Fail(404, "no file " + url(req));
            return video(req);
        });
    }

    static String url(Req req) {
        return "http://" + req.host + req.path;
    }

    /** The file of the request's url. */
    static JsonObject video(Req req) {
        byte[] head = ("KANKAN VIDEO " + url(req) + "\n").getBytes(StandardCharsets.UTF_8), body = new byte[SIZE];
        for (int i = 0; i < SIZE; i++) body[i] = i < head.length ? head[i] : (byte) ('a' + i % 26);
        return StubServer.file(req.path.endsWith(".flv") ? "video/x-flv" : "video/mp4", body, RATE);
    }
}
