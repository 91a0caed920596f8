package com.alnolia.phone.data;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.user.User;
import com.alnolia.phone.util.Globe;
import com.cnet.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Blocking requests for the screens' background tasks: each waits for the network client's reply, so call them off
 * the main thread (the reply is delivered there). Null when the request fails or the reply doesn't parse.
 */
public class DataProxy {
    /** A user's tickets ({returnCode, data:{count, msg, tickets}}). */
    public static final String TICKET_LIST_URL = Globe.URL_API + "/vip/user/getTicketList";
    private static final DataProxy instance = new DataProxy();

    public static DataProxy getInstance() {
        return instance;
    }

    /** The detail of a movie (type, id); paid asks for the variant with its price and product. */
    public Movie getMovieDetail(int type, int id, boolean paid) {
        MReqeust request = new MReqeust();
        request.addParam("type", type);
        request.addParam("movieId", id);
        request.addParam("isPay", paid ? 1 : 0);
        return parse(fetch(Globe.GET_MOVIE_DETAIL, request), Movie.class, true);
    }

    /** The episodes of a movie (type, id) with its title and product, as its detail lists them. */
    public EpisodeList getEpisodeList(int type, int id, int productId) {
        MReqeust request = new MReqeust();
        request.addParam("type", type);
        request.addParam("movieId", id);
        request.addParam("isPay", productId > 0 ? 1 : 0);
        return parse(fetch(Globe.GET_MOVIE_DETAIL, request), EpisodeList.class, true);
    }

    /** The user's VIP state and balance. */
    public VipInfo getVipInfo(String deviceId, String versionName, User user) {
        MReqeust request = new MReqeust();
        request.addParam("userid", user.id);
        request.addParam("deviceId", deviceId);
        request.addParam("version", versionName);
        return parse(fetch(Globe.URL_API + "/vip/user/getVipInfo", request), VipInfo.class, false);
    }

    /** A page (1 first) of the user's tickets of a type; status 0 unused, 1 used. */
    public TicketList getTicketList(int status, int type, int page, int pageSize, User user) {
        MReqeust request = new MReqeust();
        request.addParam("userid", user.id);
        request.addParam("status", status);
        request.addParam("type", type);
        request.addParam("offset", (page - 1) * pageSize);
        request.addParam("limit", pageSize);
        return parse(fetch(TICKET_LIST_URL, request), TicketList.class, false);
    }

    /** The reply of a GET, waiting up to 30 s; null when it failed. */
    public String fetch(String url, MReqeust request) {
        final String[] reply = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpClient.get(url, request, new MCallback() {
            @Override
            public void success(String data) {
                reply[0] = data;
            }

            @Override
            public void onFinshed() {
                done.countDown();
            }
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reply[0];
    }

    /** The reply bound to type: its "data" (inner) or the whole reply. */
    public <T> T parse(String reply, Class<T> type, boolean inner) {
        try {
            JsonObject object = JsonParser.parseString(reply).getAsJsonObject();
            return Parsers.gson.fromJson(inner ? object.get("data") : object, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private final java.util.Map<String, Integer> movieAdTimes = new java.util.HashMap<String, Integer>();
    private int adPlayedTime;

    /** Counts an ad break of a movie (id "" when not known); completed: the ad played to its end. */
    public synchronized void oneMoviePlayAdvertisementTimes(String movieId, boolean completed) {
        Integer times = movieAdTimes.get(movieId);
        movieAdTimes.put(movieId, times == null ? 1 : times + 1);
    }

    /** Adds the seconds a long ad was watched before it was cut off. */
    public synchronized void updateAdPlayedTime(int seconds) {
        adPlayedTime += seconds;
    }
}
