package com.cyvolio.common.httpclient.handler;

import org.apache.http.Header;

/**
 * Stand-in for the maker's HttpResponseHandler (com.cyvolio.common is not served): the steps of one request, called
 * on the main thread: onStart, onSuccess (2xx) or onFailure, then onFinish.
 */
public class HttpResponseHandler {
    public void onStart() {
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onFailure(Throwable error, byte[] responseBody) {
    }

    public void onFinish() {
    }
}
