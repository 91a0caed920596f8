/*
 * Checks the rules the request classes rest on, by sending MReqeust objects through
 * RequestSender.send to an MCallback subclass. Recorder logs each callback in order and keeps the
 * body a success delivers, so a test can compare the whole sequence. Two tests use StubServer's
 * search endpoint. The third points the kankan.server system property at a local HttpServer that
 * answers with HTML, then restores the property and stops that server. All three wait through
 * ThirdVideoDetailActvityTest.awaitReplies.
 */
package com.alnolia.phone.data.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnolia.phone.ThirdVideoDetailActvityTest;
import com.cnet.RequestSender;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The rules the request classes rest on: paging reaches the server, failures reach onError/cError. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private static final String SEARCH = "https://search-api.video.example/search/searchMovie";

    /** Records the calls a request makes. */
    static class Recorder extends MCallback {
        /**
         * Callback names in order of arrival, with error codes and messages, so the tests can
         * check order and count.
         */
        final List<String> calls = new ArrayList<>();
        String reply;

        @Override
        public void success(String data) {
            reply = data;
            calls.add("success");
        }

        @Override
        public void cError(Entity entity, String message) {
            calls.add("cError " + entity.getCode());
            // Calling super keeps the base handling; in the refused test it is followed by onError
            // with the same code.
            super.cError(entity, message);
        }

        @Override
        public void onError(int code, String message) {
            calls.add("onError " + code + " " + message);
        }

        @Override
        public void onFinshed() {
            calls.add("onFinshed");
        }
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void pagingParametersReachTheServer() throws Exception {
        // limit 3 and offset 3 ask for the second page of 3: the reply must echo offset 3, report
        // 9 in all and list 3 items starting at id 305.
        MReqeust m = new MReqeust();
        m.addParam("title", "山海");
        m.addParam("limit", 3);
        m.addParam("offset", 3);
        Recorder r = new Recorder();
        RequestSender.send(SEARCH, m, r);
        ThirdVideoDetailActvityTest.awaitReplies();
        JSONObject page = new JSONObject(r.reply).getJSONObject("data").getJSONObject("pageVideo");
        assertEquals(3, page.getInt("offset"));
        assertEquals(9, page.getInt("total"));
        assertEquals(3, page.getJSONArray("list").length());
        assertEquals(305, page.getJSONArray("list").getJSONObject(0).getInt("id"));
    }

    @Test
    public void refusedRequestReachesOnError() throws Exception {
        Recorder r = new Recorder();
        // A search without a title is refused with 400, giving cError, then onError with the
        // server's message, then onFinshed.
        RequestSender.send(SEARCH, new MReqeust(), r);
        ThirdVideoDetailActvityTest.awaitReplies();
        assertEquals("[cError 400, onError 400 title is required, onFinshed]", r.calls.toString());
    }

    @Test
    public void replyThatIsNotJsonReachesCError() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, which is read back to
        // build the server address.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", ex -> {
            // Status 200 with a body that is not JSON, so the failure comes from parsing, not from
            // the status.
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        String server = System.getProperty("kankan.server");
        System.setProperty("kankan.server", "http://127.0.0.1:" + page.getAddress().getPort());
        try {
            Recorder r = new Recorder();
            RequestSender.send(SEARCH, new MReqeust(), r);
            ThirdVideoDetailActvityTest.awaitReplies();
            // The parse failure reaches cError with code 200, then onError with a message starting
            // as shown, then one more call, three in all.
            assertEquals("cError 200", r.calls.get(0));
            assertTrue(r.calls.get(1).startsWith("onError 200 reply is not JSON"));
            assertEquals(3, r.calls.size());
        } finally {
            // Restores the saved address so later tests reach StubServer again.
            System.setProperty("kankan.server", server);
            page.stop(0);
        }
    }
}
