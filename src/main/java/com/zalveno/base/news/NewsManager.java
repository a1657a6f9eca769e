/*
 * Each load runs on one worker thread: it calls the Parse cloud function, turns every returned map
 * into a NewsItem, fetches any missing thumbnail with OkHttp into a file named by the item's
 * objectId, then posts the list to the main thread. Loads run one at a time, in call order. The
 * generation counter is the shared state: load remembers it, cancelAll raises it, and both the
 * worker and the delivery compare the two before going on.
 */
package com.zalveno.base.news;

import android.os.Handler;
import android.os.Looper;

import com.alvero.hcbase.cache.CacheManager;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zalveno.base.news.model.NewsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the news list from the backend ("getNews") and each item's thumbnail into the thumbnail
 * cache ("nanews-imgs/thumbnails"). cancelAll stops the requests under way; loads started before
 * it report nothing.
 */
public class NewsManager {

    public interface OnNewsLoadedListener {
        /** newsArray is null when the list could not be loaded. */
        void onLoaded(List<NewsItem> newsArray);
    }

    public static final String THUMBNAIL_CACHE = "nanews-imgs/thumbnails";

    private static final NewsManager INSTANCE = new NewsManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a cancelAll made on any thread is seen by both the worker and the main
     * thread.
     */
    private volatile int generation;

    public static NewsManager getInstance() {
        return INSTANCE;
    }

    /** The listener is called on the main thread. */
    public void load(final OnNewsLoadedListener listener) {
        // Read on the calling thread, so even a load that is still queued is stale after a later
        // cancelAll.
        final int started = generation;
        executor.execute(() -> {
            List<NewsItem> items = null;
            try {
                List<Map<String, Object>> result = ParseCloud.callFunction("getNews", new HashMap<String, Object>());
                items = new ArrayList<>();
                for (Map<String, Object> m : result) {
                    NewsItem item = new NewsItem();
                    item.id = (String) m.get("objectId");
                    item.title = (String) m.get("title");
                    item.summary = (String) m.get("summary");
                    item.url = (String) m.get("url");
                    Object date = m.get("createdAt");
                    // Any non-numeric or missing createdAt becomes 0.
                    item.date = date instanceof Number ? ((Number) date).longValue() : 0;
                    // Thumbnails are fetched one after another, so the list is delivered only
                    // after every thumbnail was tried; a failed one is just null.
                    item.thumbnail = fetchThumbnail(item.id, (String) m.get("thumbnail"), started);
                    items.add(item);
                }
            } catch (ParseException e) {
                // Items already built are dropped, so the listener gets null, never a partial
                // list.
                items = null;
            }
            final List<NewsItem> loaded = items;
            mainHandler.post(() -> {
                // Checked at delivery time, so a cancelAll made after the worker finished still
                // suppresses the callback.
                if (started == generation) {
                    listener.onLoaded(loaded);
                }
            });
        });
    }

    /** The cached thumbnail, fetched when missing; null without one or when the fetch failed. */
    private File fetchThumbnail(String id, String url, int started) {
        if (url == null || url.isEmpty() || started != generation) {
            return null;
        }
        File file = new File(CacheManager.getInstance().getCacheDir(THUMBNAIL_CACHE), id);
        // A cached file is reused without fetching, even if the url has changed.
        if (file.exists()) {
            return file;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
            return file;
        } catch (IOException e) {
            // Removes a partly written file so the exists() check can't later return it; a call
            // cancelled by cancelAll also fails here.
            file.delete();
            return null;
        }
    }

    /** Cancels the requests under way; their loads report nothing. */
    public void cancelAll() {
        generation++;
        client.dispatcher().cancelAll();
    }
}
