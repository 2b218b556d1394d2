/*
 * Builds Retrofit clients that share one base URL and the same OkHttp timeouts. They differ only
 * in the converter: Gson for JSON bodies, Simple XML for XML bodies. Each call builds a fresh
 * OkHttpClient and Retrofit instance and stores it in the shared static field before returning it.
 */
package com.ixmeto.android.rushlimbaugh.retrofitnetwork;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Retrofit client class.
 */

final class RetrofitInterface {

    /**
     * Retrofit client instance.
     */
    private static Retrofit retrofit;
    /**
     * The count is in seconds and applies to connect, read and write alike.
     */
    private static int CONNECTION_TIME_OUT = 30;

    private RetrofitInterface() {
    }

    /**
     * Builds a new retrofit client that parses JSON responses.
     *
     * @return retrofit instance.
     */
    static Retrofit getJsonClient() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);

        // Retrofit needs a base URL even though absolute endpoint URLs replace it. The static
        // field is overwritten on each call, so it holds whichever client was built last.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.talkshow.example/rss/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit;
    }

    static Retrofit getXmlClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);

        // Identical setup, but bodies are read with the Simple XML converter.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.talkshow.example/rss/")
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit;
    }
}
