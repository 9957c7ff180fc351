/*
 * Built on the main thread with its target view, then run with a CaptionManager as its only
 * parameter. doInBackground opens the asset twice, first for its bounds and then for its pixels,
 * and stores the result in that manager before onPostExecute shows it. A failed read or decode
 * yields null, which is neither cached nor shown.
 */
package com.mivorio.dev730033.app813727;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread, sampled down to the view's fixed size (or to the texture
 * limits), caches it, and shows it while the view's tag still names the asset.
 */
public class ThumbnailLoadTask extends AsyncTask<CaptionManager, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final int targetWidth;
    private final int targetHeight;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed pixel size counts; otherwise
        // the texture limit bounds the decoded size.
        targetWidth = params != null && params.width > 0 ? params.width : TextureLimits.maxBitmapWidth;
        targetHeight = params != null && params.height > 0 ? params.height : TextureLimits.maxBitmapHeight;
    }

    @Override
    protected BitmapDrawable doInBackground(CaptionManager... managers) {
        CaptionManager manager = managers[0];
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(manager, options);
            // The largest power of two that keeps both sides at least the target size.
            options.inSampleSize = 1;
            // For a 4000x3000 image and a 1000x700 target, halving to 2000x1500 and 1000x750 still
            // fits, but 500x375 fails, so inSampleSize ends at 4 and the decode is 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= targetWidth
                    && options.outHeight / (options.inSampleSize * 2) >= targetHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(manager, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(manager.context.getResources(), bitmap);
            // Cached before returning, so the bitmap is kept even when the view has since moved on
            // to another asset.
            manager.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(CaptionManager manager, BitmapFactory.Options options) throws IOException {
        InputStream in = manager.context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
