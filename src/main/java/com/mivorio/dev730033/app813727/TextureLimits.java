package com.mivorio.dev730033.app813727;

/**
 * The largest bitmap that the screen can draw, as last recorded by MaxTextureSizeLinearLayout.
 * Starts at 2048, which every device can draw.
 */
final class TextureLimits {
    static int maxBitmapWidth = 2048;
    static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
