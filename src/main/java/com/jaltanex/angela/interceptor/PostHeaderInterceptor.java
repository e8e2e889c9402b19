package com.jaltanex.angela.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every request of PostApiClient carries; the Authorization header is set per
 * call by API.java, so a request without one goes without.
 */
public class PostHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The builder starts from the original request, so headers set per call, such as
        // Authorization, are kept. header() replaces any existing Accept or platform value.
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("platform", "android")
                .build();
        return chain.proceed(request);
    }
}
