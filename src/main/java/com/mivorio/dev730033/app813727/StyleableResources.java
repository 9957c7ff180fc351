package com.mivorio.dev730033.app813727;

final class StyleableResources {
    private StyleableResources() {
    }

    static final class Styleable {
        /**
         * Read by index in AspectRatioImageView: 0 mode flags, 1 height ratio, 2 parent view id,
         * 3 width ratio; ascending by id.
         */
        static final int[] AspectRatioImageView = {
                R.attr.aspectMode, R.attr.heightRatio, R.attr.parentViewId, R.attr.widthRatio
        };

        private Styleable() {
        }
    }
}
