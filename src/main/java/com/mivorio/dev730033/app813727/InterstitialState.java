package com.mivorio.dev730033.app813727;

/**
 * When an interstitial's pending action runs: before the ad, right after it is shown, when it
 * closes, or when it closes or fails.
 */
final class InterstitialState {
    static final int BEFORE_SHOW = 0;
    static final int AFTER_SHOW = 1;
    static final int ON_CLOSE = 2;
    static final int ON_CLOSE_OR_FAIL = 3;

    private InterstitialState() {
    }
}
