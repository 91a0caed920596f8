package com.cnet;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;

/**
 * Stand-in for com.cnet.NetClient of the maker's network library (not served): posts through HttpClient; the
 * callback may be null (fire and forget), the trailing boolean is ignored (see HttpClient).
 */
public class NetClient {

    public static void request(String url, MReqeust request, MCallback callback) { HttpClient.call("POST", url, request, callback); }
    public static void request(String url, MReqeust request, MCallback callback, boolean flag) { HttpClient.call("POST", url, request, callback); }
}
