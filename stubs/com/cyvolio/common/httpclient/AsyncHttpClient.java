package com.cyvolio.common.httpclient;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.common.httpclient.handler.HttpResponseHandler;
import com.cyvolio.common.httpclient.request.RequestParams;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's AsyncHttpClient (com.cyvolio.common is not served): a form POST on a background thread,
 * the handler called on the main thread. Like the com.cnet client it goes through the server stand-in when the
 * property kankan.server is set (https written as http).
 */
public class AsyncHttpClient {

    public void post(String url, HttpResponseHandler handler) {
        post(url, new RequestParams(), handler);
    }

    public void post(final String url, final RequestParams params, final HttpResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                byte[] body = null;
                IOException error = null;
                try {
                    String target = url;
                    Proxy proxy = Proxy.NO_PROXY;
                    String server = System.getProperty("kankan.server");
                    if (server != null && !server.isEmpty()) {
                        URI s = URI.create(server);
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(s.getHost(), s.getPort()));
                        target = target.replaceFirst("^https:", "http:");
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection(proxy);
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    code = c.getResponseCode();
                    InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                    ByteArrayOutputStream read = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) read.write(buf, 0, n);
                        in.close();
                    }
                    body = read.toByteArray();
                } catch (IOException e) {
                    error = e;
                }
                final int fCode = code;
                final byte[] fBody = body;
                final Throwable fError = error != null ? error : new IOException("HTTP " + code);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fCode / 100 == 2) {
                            handler.onSuccess(fCode, new Header[0], fBody);
                        } else {
                            handler.onFailure(fError, fBody);
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "AsyncHttpClient").start();
    }
}
