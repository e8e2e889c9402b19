/*
 * Builds a second, independent API instance the same way as ApiClient, but against its own base
 * URL and with PostHeaderInterceptor. The same API methods can be called through either client,
 * and the chosen client decides the host and the interceptor.
 */
package com.jaltanex.angela.retrofit;

import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.interceptor.PostHeaderInterceptor;
import com.jaltanex.angela.utils.MiscUtils;
import com.jaltanex.angela.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PostApiClient {
    public static final class ERROR_CODES {
    }

    public static String baseUrl = "https://api.example/api/1.0/";

    public static Retrofit retrofit;

    public static API api;

    public static boolean useCustomBaseUrl;

    public static String customBaseUrl;

    public static API getApi() {
        return api;
    }

    /**
     * The custom URL wins only when the flag is set and the string is non-null and non-empty; it
     * is read once for each initClient call.
     */
    public static String getBaseUrl() {
        if (useCustomBaseUrl
                && customBaseUrl != null
                && !customBaseUrl.isEmpty()) {
            return customBaseUrl;
        }
        return baseUrl;
    }

    static {
        initClient();
    }

    public static void initClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(300, TimeUnit.SECONDS);
        httpClient.readTimeout(300, TimeUnit.SECONDS);
        File cacheDir = Utils.getExternalCacheFolder(RazrApplication.getInstance());
        Cache cache = null;
        try {
            // A null cache folder or a failing constructor leaves the client without a disk cache.
            if (cacheDir != null) {
                cache = new Cache(cacheDir, 10 * 1024 * 1024); // 10 MB
            }
        } catch (Throwable ignore) {
        }
        if (cache != null) {
            httpClient.cache(cache);
        }

        // Added as an application interceptor, so it sees each request before it goes to the
        // network.
        httpClient.interceptors().add(new PostHeaderInterceptor());

        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(MiscUtils.getGson()))
                .client(httpClient.build())
                .build();
        api = retrofit.create(API.class);
    }
}
