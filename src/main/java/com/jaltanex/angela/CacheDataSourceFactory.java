package com.jaltanex.angela;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * Data sources for the video players that keep what they load in a disk cache under the app's
 * cache folder: up to maxCacheSize bytes in all (least recently used parts are dropped first),
 * written in files of at most maxFileSize bytes.
 */
public class CacheDataSourceFactory implements DataSource.Factory {

    /** Only one cache may use the folder at a time, so it is shared by every factory. */
    private static SimpleCache simpleCache;

    private final Context context;
    private final DefaultDataSourceFactory defaultDataSourceFactory;
    private final long maxFileSize;
    private final long maxCacheSize;

    /**
     * maxCacheSize only takes effect for the first factory that builds the shared cache.
     * maxFileSize applies to every data source this factory makes.
     */
    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        defaultDataSourceFactory = new DefaultDataSourceFactory(context, userAgent, new DefaultBandwidthMeter());
    }

    @Override
    public DataSource createDataSource() {
        SimpleCache cache = getCache(context, maxCacheSize);
        // Reads go to the network through the cache, and cached spans are read from file.
        // FLAG_BLOCK_ON_CACHE waits while another source writes the same span.
        // FLAG_IGNORE_CACHE_ON_ERROR falls back to the network when the cache fails.
        return new CacheDataSource(cache, defaultDataSourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(cache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    /**
     * Synchronized so that concurrent first calls build a single SimpleCache. Later calls return
     * that cache and ignore their own maxCacheSize.
     */
    private static synchronized SimpleCache getCache(Context context, long maxCacheSize) {
        if (simpleCache == null) {
            simpleCache = new SimpleCache(new File(context.getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(maxCacheSize), new ExoDatabaseProvider(context));
        }
        return simpleCache;
    }
}
