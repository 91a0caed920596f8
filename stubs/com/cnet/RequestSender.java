package com.cnet;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;

/**
 * Stand-in for com.cnet.RequestSender of the maker's network library (not served): the forms its callers use, all
 * carried out by HttpClient ("get" as GET, the others as POST; the trailing boolean is ignored, see HttpClient).
 */
public class RequestSender {

    public static void get(String url, MReqeust request, MCallback callback) { HttpClient.call("GET", url, request, callback); }
    public static void post(String url, MReqeust request, MCallback callback) { HttpClient.call("POST", url, request, callback); }
    public static void post(String url, MReqeust request, MCallback callback, boolean flag) { HttpClient.call("POST", url, request, callback); }
    public static void request(String url, MReqeust request, MCallback callback) { HttpClient.call("POST", url, request, callback); }
    public static void send(String url, MReqeust request, MCallback callback) { HttpClient.call("POST", url, request, callback); }
    public static void send(String url, MReqeust request, MCallback callback, boolean flag) { HttpClient.call("POST", url, request, callback); }
    public static void sendWithLoading(String url, MReqeust request, MCallback callback, boolean flag) { HttpClient.call("POST", url, request, callback); }
}
