/*
 * Names the banner sizes that callers hand to AdBannerHelper.loadBanner.
 */
package com.mivorio.dev730033.app813727;

final class AdSettings {
    private AdSettings() {
    }

    enum AdSize {
        CONTENT
    }
}
