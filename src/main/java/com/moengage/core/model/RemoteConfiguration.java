/*
 * Holds a set of remote settings (feature switches, sync and flush intervals, a batch size, three
 * event-name lists and a token), each preloaded with a default so a newly built instance is usable
 * before any response arrives. The response parser creates one instance and, through the setters,
 * overwrites only the fields the response carries. Readers go through the getters or the public
 * fields directly. equals compares every one of the twenty fields, and hashCode is kept constant
 * so hashed collections still agree with equals.
 */
package com.moengage.core.model;

import android.support.annotation.Nullable;

import com.moengage.core.remoteconfig.RemoteConfigDefault;

import java.util.List;

public class RemoteConfiguration {

    /**
     * Off by default; the parser sets it only through getState, which falls back to false for any
     * value other than "allowed" or "blocked".
     */
    public boolean logEnabled = false;

    @Nullable
    public String token = RemoteConfigDefault.TOKEN;

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000. The parser multiplies the response value by 1000, so a
     * response of 10800 reproduces this default.
     */
    public long minSyncTime = 3 * 60L * 60 * 1000;

    @Nullable
    public List<String> blockedEvents;

    public boolean attributesEnabled = true;

    public boolean inAppEnabled = true;

    public boolean geofenceEnabled = true;

    public boolean interactionEnabled = false;

    /**
     * A plain count, taken from the response without any scaling.
     */
    public int eventBatchCount = 30;

    /**
     * 30 * 60 * 1000 = 1,800,000. Response values for this field are multiplied by 1000 on parse.
     */
    public long dataSyncRetryInterval = 30L * 60 * 1000;

    @Nullable
    public List<String> flushEvents;

    /**
     * The parser never assigns this field, so it stays true unless setSessionEnabled is called.
     */
    public boolean sessionEnabled = true;

    public boolean periodicFlushEnabled = true;

    /**
     * Stored exactly as the response gives it, with no factor of 1000, unlike the time fields the
     * parser scales.
     */
    public long periodicFlushTime = 60L;

    /**
     * 28 * 24 * 60 * 60 * 1000 = 2,419,200,000, which is above Integer.MAX_VALUE. The leading 28L
     * keeps the product in long arithmetic, so it does not wrap. The parser stores the response
     * value unscaled.
     */
    public long cidExpiry = 28L * 24 * 60 * 60 * 1000;

    public boolean dataTrackingEnabled = false;

    /**
     * This product is computed in int arithmetic. 10,800,000 fits below Integer.MAX_VALUE, so it
     * widens to long unchanged.
     */
    public long dataSyncTime = 3 * 60 * 60 * 1000;

    @Nullable
    public List<String> trackedEvents;

    public boolean encryptionEnabled = false;

    /**
     * 30 * 60 * 1000 = 1,800,000, small enough for int arithmetic. The parser multiplies the
     * response value by 1000.
     */
    public long userActivityCacheTime = 30 * 60 * 1000;

    public RemoteConfiguration() {
    }

    public void setToken(@Nullable String token) {
        this.token = token;
    }

    public void setGeofenceEnabled(boolean geofenceEnabled) {
        this.geofenceEnabled = geofenceEnabled;
    }

    public void setInAppEnabled(boolean inAppEnabled) {
        this.inAppEnabled = inAppEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }

    public void setPeriodicFlushEnabled(boolean periodicFlushEnabled) {
        this.periodicFlushEnabled = periodicFlushEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain RemoteConfiguration, which keeps equals symmetric.
        if (o != null && this.getClass() == o.getClass()) {
            RemoteConfiguration that = (RemoteConfiguration) o;
            // Scalar fields are checked first and the chain stops at the first difference, so the
            // list comparisons run only when all scalars match.
            if (this.logEnabled != that.logEnabled) {
                return false;
            } else if (this.minSyncTime != that.minSyncTime) {
                return false;
            } else if (this.attributesEnabled != that.attributesEnabled) {
                return false;
            } else if (this.inAppEnabled != that.inAppEnabled) {
                return false;
            } else if (this.geofenceEnabled != that.geofenceEnabled) {
                return false;
            } else if (this.interactionEnabled != that.interactionEnabled) {
                return false;
            } else if (this.eventBatchCount != that.eventBatchCount) {
                return false;
            } else if (this.dataSyncRetryInterval != that.dataSyncRetryInterval) {
                return false;
            } else if (this.sessionEnabled != that.sessionEnabled) {
                return false;
            } else if (this.periodicFlushEnabled != that.periodicFlushEnabled) {
                return false;
            } else if (this.periodicFlushTime != that.periodicFlushTime) {
                return false;
            } else if (this.cidExpiry != that.cidExpiry) {
                return false;
            } else if (this.dataTrackingEnabled != that.dataTrackingEnabled) {
                return false;
            } else if (this.dataSyncTime != that.dataSyncTime) {
                return false;
            } else if (this.encryptionEnabled != that.encryptionEnabled) {
                return false;
            } else if (this.userActivityCacheTime != that.userActivityCacheTime) {
                return false;
            } else {
                // This is a null-aware comparison: two nulls match, and null against non-null does
                // not. The same pattern repeats for each list, where List.equals also requires the
                // same order, so [a, b] and [b, a] differ.
                if (this.token != null) {
                    if (!this.token.equals(that.token)) {
                        return false;
                    }
                } else if (that.token != null) {
                    return false;
                }

                if (this.blockedEvents != null) {
                    if (!this.blockedEvents.equals(that.blockedEvents)) {
                        return false;
                    }
                } else if (that.blockedEvents != null) {
                    return false;
                }

                if (this.flushEvents != null) {
                    if (!this.flushEvents.equals(that.flushEvents)) {
                        return false;
                    }
                } else if (that.flushEvents != null) {
                    return false;
                }

                if (this.trackedEvents != null) {
                    // trackedEvents is the last field compared, so its result is the final answer.
                    return this.trackedEvents.equals(that.trackedEvents);
                } else {
                    return that.trackedEvents == null;
                }
            }
        } else {
            return false;
        }
    }

    @Nullable
    public String getToken() {
        return this.token;
    }

    @Override
    public int hashCode() {
        // Constant hash; stays consistent with equals.
        return 0;
    }

    public long getPeriodicFlushTime() {
        return this.periodicFlushTime;
    }

    public long getCidExpiry() {
        return cidExpiry;
    }

    public long getMinSyncTime() {
        return minSyncTime;
    }

    public long getDataSyncTime() {
        return dataSyncTime;
    }

    public long getUserActivityCacheTime() {
        return userActivityCacheTime;
    }

    public boolean isAttributesEnabled() {
        return attributesEnabled;
    }

    public boolean isGeofenceEnabled() {
        return geofenceEnabled;
    }

    public boolean isInAppEnabled() {
        return inAppEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public boolean isPeriodicFlushEnabled() {
        return periodicFlushEnabled;
    }

    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    public boolean isDataTrackingEnabled() {
        return dataTrackingEnabled;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    @Nullable
    public List<String> getBlockedEvents() {
        return this.blockedEvents;
    }

    public long getDataSyncRetryInterval() {
        return this.dataSyncRetryInterval;
    }

    public int getEventBatchCount() {
        return this.eventBatchCount;
    }

    public void setMinSyncTime(long minSyncTime) {
        this.minSyncTime = minSyncTime;
    }

    public void setDataSyncTime(long dataSyncTime) {
        this.dataSyncTime = dataSyncTime;
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
    }

    public void setDataTrackingEnabled(boolean dataTrackingEnabled) {
        this.dataTrackingEnabled = dataTrackingEnabled;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }

    public void setBlockedEvents(@Nullable List<String> blockedEvents) {
        this.blockedEvents = blockedEvents;
    }

    public void setFlushEvents(@Nullable List<String> flushEvents) {
        this.flushEvents = flushEvents;
    }

    public void setCidExpiry(long cidExpiry) {
        this.cidExpiry = cidExpiry;
    }

    @Nullable
    public List<String> getFlushEvents() {
        return this.flushEvents;
    }

    @Nullable
    public List<String> getTrackedEvents() {
        return trackedEvents;
    }

    public void setUserActivityCacheTime(long userActivityCacheTime) {
        this.userActivityCacheTime = userActivityCacheTime;
    }

    public void setAttributesEnabled(boolean attributesEnabled) {
        this.attributesEnabled = attributesEnabled;
    }

    public void setPeriodicFlushTime(long periodicFlushTime) {
        this.periodicFlushTime = periodicFlushTime;
    }

    public void setTrackedEvents(@Nullable List<String> trackedEvents) {
        this.trackedEvents = trackedEvents;
    }

    public void setEventBatchCount(int eventBatchCount) {
        this.eventBatchCount = eventBatchCount;
    }

    public void setDataSyncRetryInterval(long dataSyncRetryInterval) {
        this.dataSyncRetryInterval = dataSyncRetryInterval;
    }

}
