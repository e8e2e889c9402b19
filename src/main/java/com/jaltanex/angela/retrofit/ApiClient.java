/*
 * Builds one shared Retrofit API instance at class load, through the static block, and exposes it
 * with getApi(). getBaseUrl returns the custom URL only when the flag is on and the URL is
 * non-empty. That value is read only when initClient runs, so changing it later takes effect only
 * after another initClient call, which replaces the shared retrofit and api.
 */
package com.jaltanex.angela.retrofit;

import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.interceptor.HeaderInterceptor;
import com.jaltanex.angela.utils.MiscUtils;
import com.jaltanex.angela.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final class ERROR_CODES {
    }

    public static String baseUrl = "https://cdn-api.example/api/1.0/";

    public static String streamUrl = "http://stream.example/myStream/playlist.m3u8";

    public static Retrofit retrofit;

    public static API api;

    public static boolean useCustomBaseUrl;

    public static String customBaseUrl;

    public static API getApi() {
        return api;
    }

    public static String getBaseUrl() {
        if (useCustomBaseUrl
                && customBaseUrl != null
                && !customBaseUrl.isEmpty()) {
            return customBaseUrl;
        }
        return baseUrl;
    }

    static {
        // Runs on first use of the class, so RazrApplication.getInstance() is called at that
        // moment.
        initClient();
    }

    public static void initClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(300, TimeUnit.SECONDS);
        httpClient.readTimeout(300, TimeUnit.SECONDS);
        File cacheDir = Utils.getExternalCacheFolder(RazrApplication.getInstance());
        Cache cache = null;
        try {
            if (cacheDir != null) {
                // With no cache folder, or a constructor that throws, the client runs without a
                // disk cache.
                cache = new Cache(cacheDir, 10 * 1024 * 1024); // 10 MB
            }
        } catch (Throwable ignore) {
        }
        if (cache != null) {
            httpClient.cache(cache);
        }
        // Every request sent through this client passes through HeaderInterceptor first.
        httpClient.interceptors().add(new HeaderInterceptor());

        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(MiscUtils.getGson()))
                .client(httpClient.build())
                .build();
        api = retrofit.create(API.class);
    }
}
