/*
 * Holds a caller's action from show until the point that getAdState selects: before the ad, just
 * after trying to show it, when it closes, or when it closes or fails. Subclasses report the state
 * and whether an ad can be shown, and call onAdClosed or onAdFailed from their ad callbacks;
 * banner ads are resumed wherever the action may run. The static fields are shared by every
 * instance and by the nested receiver, which records an audio item from a paused-state broadcast
 * while restorePending is set.
 */
package com.mivorio.dev730033.app813727;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    /**
     * Static, so one value of each is shared by all helpers and by AudioServiceReceiver.
     */
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static AudioItem currentAudio;
    static boolean restorePending;

    protected abstract int getAdState();
    protected abstract boolean isReady();
    protected abstract boolean isLoading();
    protected abstract boolean canShow();
    protected abstract boolean canShowFrom(final Activity activity);

    private Runnable pendingAction;

    protected abstract void loadAd();

    boolean readyFlag = true;

    /**
     * Clearing the action after it runs means it runs at most once, even when several state checks
     * reach this method.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns whether an ad could be shown; when it cannot, the action runs at once so the
     * caller's work is not lost. With state ON_CLOSE and canShow true, the action waits for
     * onAdClosed.
     */
    public final boolean show(Runnable pendingAction)
    {
        this.pendingAction = pendingAction;

        // Run the pending action before showing when the state asks for it
        if (getAdState() == InterstitialState.BEFORE_SHOW)
        {
            runPendingAction();
            AdBannerHelper.resumeAds();
        }

        final boolean canShow = canShow();

        // Under AFTER_SHOW the action runs right after the show attempt rather than waiting for a
        // callback.
        if (!canShow || getAdState() == InterstitialState.AFTER_SHOW)
        {
            runPendingAction();
            AdBannerHelper.resumeAds();
        }

        return canShow;
    }

    protected void onDismissed()
    {

    }

    protected final void onAdClosed()
    {
        // Both close states run the action here; ON_CLOSE_OR_FAIL also runs it from onAdFailed.
        if ((getAdState() == InterstitialState.ON_CLOSE) || (getAdState() == InterstitialState.ON_CLOSE_OR_FAIL))
        {
            runPendingAction();
        }

        AdBannerHelper.resumeAds();
    }

    protected final void onAdFailed()
    {
        if (getAdState() == InterstitialState.ON_CLOSE_OR_FAIL)
        {
            runPendingAction();
        }

        AdBannerHelper.resumeAds();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                if ("".equals(intent.getAction()))
                {
                    AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(intent.getStringExtra(""));

                    switch (state)
                    {
                        case Preparing:
                            break;
                        case Stopped:
                            break;
                        case Paused:
                            // Only a Paused state while restorePending is set stores the item, and
                            // the flag is then cleared so later broadcasts leave currentAudio
                            // alone.
                            if (restorePending)
                            {
                                currentAudio = intent.getParcelableExtra("");
                                restorePending = false;
                            }
                            break;
                        case Playing:
                            break;
                    }
                }
            }
        }
    }
}
