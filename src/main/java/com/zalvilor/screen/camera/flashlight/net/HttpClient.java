/*
 * Holds one shared OkHttp client, built lazily with 6-second read and write timeouts, and issues
 * asynchronous GET requests through it.
 */
package com.zalvilor.screen.camera.flashlight.net;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built client to
     * other threads.
     */
    private static volatile HttpClient instance;

    private OkHttpClient      client;

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(6, TimeUnit.SECONDS);
        builder.writeTimeout(6, TimeUnit.SECONDS);
        client = builder.build();
    }

    public static final HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void fetch(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // Returns immediately; OkHttp calls the callback on its own worker thread.
        call.enqueue(callback);
    }
}
