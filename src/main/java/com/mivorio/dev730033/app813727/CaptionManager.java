package com.mivorio.dev730033.app813727;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * In-memory cache of decoded photos, keyed by asset path and sized by their bytes.
 */
public class CaptionManager {
    private static CaptionManager instance;

    final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private CaptionManager(Context context) {
        this.context = context.getApplicationContext();
        // An eighth of the memory the app may use.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The app-wide cache.
     */
    public static synchronized CaptionManager getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    public static CaptionManager create(Context context) {
        return new CaptionManager(context);
    }

    /**
     * Returns the cached drawable, or null after starting the loader, which puts it here.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask loader) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
