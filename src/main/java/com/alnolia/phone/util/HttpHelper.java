/*
 * Issues a blocking HTTP GET on each call, using a new DefaultHttpClient with a 4-second connect
 * timeout, and keeps the response body only for status 200. getContentLength reads the entity's
 * declared length and then consumes the body. openStream hands the open body stream to the caller,
 * who has to close it. A failure gives 0 or null instead of an exception.
 */
package com.alnolia.phone.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHelper
{    
    public static long getContentLength(String httpUrl)
    {
            HttpEntity entity = fetchEntity(httpUrl);
            long contentLength = 0;
            if (entity != null) 
            {
                // A server that sends no length gives a negative value here; 0 is returned only
                // when no entity was fetched.
                contentLength = entity.getContentLength();
                try {
                        // Reading out the rest of the body lets the connection be released.
                        entity.consumeContent();
                } catch (IOException e) {
                }
            }
            return contentLength;
    }
    
    public static InputStream openStream(String httpUrl)
    {
        HttpEntity entity = fetchEntity(httpUrl);
        InputStream in = null;
        if (entity != null) {
                try {
                        in = entity.getContent();
                } catch (IOException e) {
                }
        }
        return in;
    }
    
    
    private static HttpEntity fetchEntity(String httpUrl) {

        HttpEntity entity = null;
        if (httpUrl != null) {
            HttpGet httpRequest = new HttpGet(httpUrl);
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 4 * 1000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            try {
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                int responseCode = httpResponse.getStatusLine().getStatusCode();

                if (HttpStatus.SC_OK == responseCode) {
                    entity = httpResponse.getEntity();
                } else {
                    String logInfo = "Request HTTP resource failed. Response Code = " + responseCode;
                    // A non-200 response closes the client's connections and returns null.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
            }
        }
        return entity;
    }


}
