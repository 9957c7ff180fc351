/*
 * Connects the interstitial helper base to the ad network's interstitial. Readiness is whether
 * that interstitial has loaded. Showing also needs the base's readyFlag and an activity that is
 * not finishing. The state fixed at construction tells the base when to run a pending action.
 */
package com.mivorio.dev730033.app813727;

import android.app.Activity;

import adnetwork.AdNetwork;

/**
 * The interstitial helper on the ad network.
 */
final class InterstitialHelper extends InterstitialHelperBase {
    private final AdNetwork.Interstitial interstitial = new AdNetwork.Interstitial();
    private final int adState;

    InterstitialHelper(int adState) {
        this.adState = adState;
    }

    @Override
    protected int getAdState() {
        return adState;
    }

    @Override
    protected boolean isReady() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean canShow() {
        return readyFlag && isReady();
    }

    @Override
    protected boolean canShowFrom(Activity activity) {
        return canShow() && !activity.isFinishing();
    }

    @Override
    protected void loadAd() {
        interstitial.load();
    }
}
