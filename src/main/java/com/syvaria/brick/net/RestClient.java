package com.syvaria.brick.net;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts the app's requests (form field "json", multipart when files are added); the answer is
 * delivered on the caller's looper. The system property brick.server (for example
 * http://127.0.0.1:8089) replaces each URL's scheme://host[:port] and keeps the path.
 */
public class RestClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params, Context context, AsyncHttpResponseHandler handler) {
        client.post(context, map(url), params, handler);
    }

    public static String map(String url) {
        String server = System.getProperty("brick.server");
        // An unset or empty property, or a null url, leaves the url unchanged.
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z]+://[^/]+", server);
    }
}
