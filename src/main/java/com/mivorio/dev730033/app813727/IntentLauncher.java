package com.mivorio.dev730033.app813727;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial helper, whose state decides when the screen opens.
 */
final class IntentLauncher {
    static InterstitialHelperBase interstitialHelper = new InterstitialHelper(InterstitialState.ON_CLOSE);

    private IntentLauncher() {
    }

    static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
