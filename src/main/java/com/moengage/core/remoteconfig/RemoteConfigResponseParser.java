/*
 * Turns the JSON body of a configuration response into a RemoteConfiguration. It starts from a
 * fresh instance holding the defaults and calls the matching setter only for keys present in the
 * body, so absent keys keep their defaults. State keys go through getState, and several duration
 * keys are multiplied by 1000 on the way in. Any failure discards the partly filled object and
 * yields null.
 */
package com.moengage.core.remoteconfig;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.moengage.core.APIResponse;
import com.moengage.core.ApiResponseUtility;
import com.moengage.core.Logger;
import com.moengage.core.model.RemoteConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigResponseParser {

    @Nullable
    public RemoteConfiguration parseConfigResponse(APIResponse response) {
        try {
            JSONObject responseJson = new JSONObject(response.responseBody);
            RemoteConfiguration config = new RemoteConfiguration();

            // Each key is checked with has before it is read, so a missing key never reaches the
            // catch; only a malformed or wrongly typed value does.
            if (responseJson.has("le_s")) {
                config.setLogEnabled(this.getState(responseJson, "le_s", false));
            }

            if (responseJson.has("le_tkn")) {
                config.setToken(responseJson.getString("le_tkn"));
            }

            if (responseJson.has("m_s_t")) {
                // 1000L forces long multiplication, so a response of 10800 becomes 10,800,000.
                config.setMinSyncTime(1000L * responseJson.getLong("m_s_t"));
            }

            if (responseJson.has("b_e")) {
                // A value that is not a JSON array makes getJSONArray throw, and the whole parse
                // then returns null.
                config.setBlockedEvents(ApiResponseUtility
                        .jsonArrayToList(responseJson.getJSONArray("b_e")));
            }

            if (responseJson.has("a_s")) {
                config.setAttributesEnabled(this.getState(responseJson, "a_s", true));
            }

            if (responseJson.has("i_s")) {
                config.setInAppEnabled(this.getState(responseJson, "i_s", true));
            }

            if (responseJson.has("g_s")) {
                config.setGeofenceEnabled(this.getState(responseJson, "g_s", true));
            }

            if (responseJson.has("in_s")) {
                config.setInteractionEnabled(this.getState(responseJson, "in_s", false));
            }

            if (responseJson.has("e_b_c")) {
                config.setEventBatchCount(responseJson.getInt("e_b_c"));
            }

            if (responseJson.has("d_s_r_i")) {
                config.setDataSyncRetryInterval(1000L * responseJson.getLong("d_s_r_i"));
            }

            if (responseJson.has("f_e")) {
                config.setFlushEvents(ApiResponseUtility
                        .jsonArrayToList(responseJson.getJSONArray("f_e")));
            }

            if (responseJson.has("p_f_s")) {
                config.setPeriodicFlushEnabled(this.getState(responseJson, "p_f_s", true));
            }

            if (responseJson.has("p_f_t")) {
                // Stored as received, without the factor of 1000 applied to the other durations.
                config.setPeriodicFlushTime(responseJson.getLong("p_f_t"));
            }

            if (responseJson.has("cid_ex")) {
                // Also stored as received, with no scaling.
                config.setCidExpiry(responseJson.getLong("cid_ex"));
            }

            if (responseJson.has("d_t")) {
                config.setDataTrackingEnabled(this.getState(responseJson, "d_t", false));
            }

            if (responseJson.has("dt_s_t")) {
                config.setDataSyncTime(1000L * responseJson.getLong("dt_s_t"));
            }

            if (responseJson.has("d_t_w_e")) {
                config.setTrackedEvents(ApiResponseUtility
                        .jsonArrayToList(responseJson.getJSONArray("d_t_w_e")));
            }

            if (responseJson.has("e_e_t")) {
                config.setEncryptionEnabled(this.getState(responseJson, "e_e_t", false));
            }

            if (responseJson.has("u_a_c_t")) {
                config.setUserActivityCacheTime(1000L * responseJson.getLong("u_a_c_t"));
            }

            return config;
        } catch (Exception e) {
            Logger.error("RemoteConfigResponseParser parseConfigApiResponse() : Exception ", e);
            return null;
        }
    }

    /**
     * Matches are exact and case-sensitive: "allowed" gives true and "blocked" gives false.
     * Anything else returns defaultValue, for example "Allowed" or a JSON boolean, which getString
     * renders as "true".
     */
    public final boolean getState(@NonNull JSONObject jsonObject, @NonNull String key, boolean defaultValue) {
        try {
            String state = jsonObject.getString(key);
            byte stateIndex = -1;
            // The hash branch only narrows the candidates. The equals check confirms the literal,
            // so a different string that shares the hash leaves stateIndex at -1.
            switch (state.hashCode()) {
                case -911343192:
                    if (state.equals("allowed")) {
                        stateIndex = 1;
                    }
                    break;
                case -21437972:
                    if (state.equals("blocked")) {
                        stateIndex = 0;
                    }
            }

            // A stateIndex of -1 matches no case and falls through to the default return.
            switch (stateIndex) {
                case 0:
                    return false;
                case 1:
                    return true;
            }
        } catch (JSONException e) {
            Logger.error("ConfigApiNetworkTask: getStateFromResponse ", e);
        }

        return defaultValue;
    }
}
