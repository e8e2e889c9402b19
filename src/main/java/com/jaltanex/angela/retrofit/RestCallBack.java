/*
 * A Retrofit callback that routes each reply to onSuccess or onError. A 2xx HTTP status still
 * counts as an error when the X-API-ErrorCode header carries a code other than 200. Non-2xx
 * statuses, header errors and network failures all reach onError, and exceptions thrown by either
 * subclass method are logged rather than rethrown.
 */
package com.jaltanex.angela.retrofit;

import android.text.TextUtils;

import com.jaltanex.angela.utils.LogUtils;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RestCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        final int httpCode = response.code();
        final String httpMessage = response.message();
        if (response.isSuccessful()) {
            final String apiErrorCode = response.headers().get("X-API-ErrorCode");
            final String apiErrorMessage = response.headers().get("X-API-ErrorMessage");
            int errorCode;
            if (TextUtils.isEmpty(apiErrorCode)) {
                errorCode = HttpURLConnection.HTTP_OK;
            } else {
                // A header value that is not a number makes parseInt throw NumberFormatException
                // out of onResponse; for example, HTTP 200 with the header "401" calls
                // onError(401, header message).
                errorCode = Integer.parseInt(apiErrorCode);
            }
            if (errorCode != HttpURLConnection.HTTP_OK) {
                reportError(errorCode, apiErrorMessage);
            } else {
                dispatchSuccess(response);
            }
        } else {
            // any http error
            reportError(httpCode, httpMessage);
        }
    }

    public final void reportError(int errorCode, String errorDescription) {
        dispatchError(errorCode, errorDescription);
    }

    public final void dispatchError(final int errorCode, final String errorDescription) {
        try {
            onError(errorCode, errorDescription);
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    public final void dispatchSuccess(Response<T> response) {
        try {
            onSuccess(response);
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtils.logError(t);
        // A cancelled call is only logged; any other failure reaches onError with code 2 and the
        // exception message, which may be null.
        if (!call.isCanceled()) {
            dispatchError(2, t.getMessage());
        }

    }

    /**
     * Use onError() to handle server side and network errors
     */
    public abstract void onError(int errorCode, String errorDescription);

    /**
     * Use onSuccess() to handle all success responses
     */
    public abstract void onSuccess(Response<T> response);
}
