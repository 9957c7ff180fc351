package com.mivorio.dev730033.app813727;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * Puts the ad network's banner in a layout, once.
 */
final class AdBannerHelper {
    private AdBannerHelper() {
    }

    static void initialize() {
        AdNetwork.initialize();
    }

    static void resumeAds() {
        AdNetwork.resume();
    }

    /**
     * Adds a banner unless the layout is missing or already holds one.
     */
    static void loadBanner(Activity activity, LinearLayout layout, AdSettings.AdSize size) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdNetwork.Banner) {
                return;
            }
        }
        layout.addView(new AdNetwork.Banner(activity));
    }
}
