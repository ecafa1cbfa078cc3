/*
 * Shows a picture from a process-wide cache, or else shows the placeholder, decodes the URL on a
 * three-thread pool and posts the result back to the main looper. The cache, the view-to-URL map
 * and the pool are static, so all instances share them. The latest DisplayImage call for a view
 * wins, because the posted result is dropped when the URL recorded for that view no longer
 * matches.
 */
package com.garbevan.riddleseng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from http, https and file URLs: the placeholder at once, the picture once it is
 * loaded off the UI thread. Loaded pictures stay cached for the process, so a URL loads only once.
 */
public class ImageLoader {
    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<>());
    // The URL each view waits for, so a view reused for another URL keeps only the latest one.
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Shared by all loaders: at most three URLs decode at once, and later jobs wait in the queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Each instance has its own handler; it posts to the main thread because views may only be
     * changed there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, int placeholderResId, ImageView imageView) {
        // Recorded before the cache check, so even a cache hit cancels an older pending load for
        // this view.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(placeholderResId);
        executorService.submit(() -> {
            Bitmap loaded = getBitmap(url);
            // A URL that can't be loaded leaves the placeholder.
            if (loaded == null) return;
            // Cached on the worker thread; the synchronized map makes the entry visible to the
            // other threads.
            memoryCache.put(url, loaded);
            handler.post(() -> {
                // Runs on the main thread after posting. If the view has since been given another
                // URL, this picture is not shown, though it stays cached.
                if (url.equals(imageViews.get(imageView)))
                    imageView.setImageBitmap(loaded);
            });
        });
    }

    private Bitmap getBitmap(String url) {
        // URL.openStream handles http, https and file URLs alike. Try-with-resources closes the
        // stream even when decoding fails.
        try (InputStream stream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            // Any failure, including a malformed URL, returns null. decodeStream also returns null
            // for data it can't decode, and both cases leave the placeholder.
            return null;
        }
    }
}
