package com.mivorio.dev730033.app813727;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's ways of setting a wallpaper from an image.
 */
final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /**
     * Whether an app takes an image through ATTACH_DATA; where none does, the old direct route
     * applies.
     */
    static boolean isChooserSupported() {
        return new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*")
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Whether the system's own wallpaper chooser exists.
     */
    static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
