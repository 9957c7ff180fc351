/*
 * Checks the ad layer. A banner is added once per layout, and a thumbnail tap waits for the
 * interstitial when its state says so. Each interstitial state runs its pending action at the
 * right moment, and the audio receiver records a paused item only while a restore is pending.
 * Tests replace the static IntentLauncher.interstitialHelper, so the original is kept per instance
 * and put back after each test.
 */
package com.mivorio.dev730033.app813727;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * All four states, indexed in step with the expected strings below.
     */
    private static final int[] STATES = {
            InterstitialState.BEFORE_SHOW, InterstitialState.AFTER_SHOW,
            InterstitialState.ON_CLOSE, InterstitialState.ON_CLOSE_OR_FAIL };

    /**
     * A helper whose ad is always ready, to see when each state runs the pending action.
     */
    private static final class ReadyHelper extends InterstitialHelperBase {
        private final int state;

        ReadyHelper(int state) {
            this.state = state;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected boolean isLoading() {
            return false;
        }

        @Override
        protected boolean canShow() {
            return true;
        }

        @Override
        protected boolean canShowFrom(Activity activity) {
            return true;
        }

        @Override
        protected void loadAd() {
        }
    }

    /**
     * Captured when JUnit creates the test instance, before any test body swaps the helper.
     */
    private final InterstitialHelperBase appHelper = IntentLauncher.interstitialHelper;

    @After
    public void restoreTheAppsHelper() {
        IntentLauncher.interstitialHelper = appHelper;
    }

    @Test
    public void bannerIsAPlaceholderAddedOnceHoweverOftenItIsLoaded() throws Exception {
        Activity dashboard = AppDriver.startApp();
        LinearLayout layout = dashboard.findViewById(R.id.contentAdLayout);

        // The second call finds the existing banner child and returns, which the count of one
        // confirms.
        AdBannerHelper.loadBanner(dashboard, layout, AdSettings.AdSize.CONTENT);
        AdBannerHelper.loadBanner(dashboard, layout, AdSettings.AdSize.CONTENT);

        assertEquals(1, layout.getChildCount());
        assertEquals("Ad", ((TextView) layout.getChildAt(0)).getText().toString());
        // A null layout must return without throwing.
        AdBannerHelper.loadBanner(dashboard, null, AdSettings.AdSize.CONTENT);
    }

    @Test
    public void thumbnailTapOpensTheViewerWhenTheInterstitialStateSays() throws Exception {
        Gallery156131 index = AppDriver.openIndex().get();
        ReadyHelper helper = new ReadyHelper(InterstitialState.ON_CLOSE);
        IntentLauncher.interstitialHelper = helper;

        // With ON_CLOSE and an ad always ready, the tap shows the ad and defers the start, so
        // nothing has been started yet.
        AppDriver.cell(index, 0).performClick();
        assertNull(shadowOf(index).getNextStartedActivity());

        // Closing the ad runs the deferred start, which follow then expects to target the viewer.
        helper.onAdClosed();
        AppDriver.follow(index, Gallery156131_Content.class);
    }

    @Test
    public void pendingActionRunsWhenTheStateSays() {
        int[] runs = new int[1];
        Runnable action = () -> runs[0]++;

        // The ad network's stand-in never has an ad: every state runs the action once, at once.
        for (int state : STATES) {
            runs[0] = 0;
            InterstitialHelper helper = new InterstitialHelper(state);
            assertFalse(helper.show(action));
            assertEquals(1, runs[0]);
            // Later close and fail events must not run the action a second time.
            helper.onAdClosed();
            helper.onAdFailed();
            assertEquals(1, runs[0]);
        }

        // With an ad to show: runs at show, on close, or on close or fail.
        String[] expected = { "1 1 1", "1 1 1", "0 0 1", "0 1 1" };
        for (int i = 0; i < STATES.length; i++) {
            ReadyHelper failing = new ReadyHelper(STATES[i]);
            runs[0] = 0;
            failing.show(action);
            int atShow = runs[0];
            failing.onAdFailed();
            int afterFail = runs[0];
            ReadyHelper closing = new ReadyHelper(STATES[i]);
            runs[0] = 0;
            closing.show(action);
            closing.onAdClosed();
            closing.onAdClosed();
            assertEquals("state " + STATES[i], expected[i], atShow + " " + afterFail + " " + runs[0]);
        }
    }

    /**
     * The receiver reads the state and the item under keys that the code hides; this broadcast
     * answers each by its type.
     */
    private static Intent playback(String state, AudioItem item) {
        // Anonymous subclass whose getters ignore the key, so any key the receiver asks for yields
        // the given values.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void audioReceiverRecordsThePausedItemOnceWhileARestoreIsPending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem first = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        AudioItem second = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // These fields are static and so are reset here instead of being left from earlier tests.
        InterstitialHelperBase.currentAudio = null;

        InterstitialHelperBase.restorePending = false;
        receiver.onReceive(null, playback("Paused", first));
        // With no restore pending, a pause is ignored.
        assertNull(InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.restorePending = true;
        receiver.onReceive(null, playback("Playing", first));
        // Neither a playing state nor an intent without these extras records anything.
        receiver.onReceive(null, new Intent("other"));
        assertNull(InterstitialHelperBase.currentAudio);
        receiver.onReceive(null, playback("Paused", first));
        // The first pause while pending records its item and clears the flag.
        assertSame(first, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.restorePending);
        // With the flag cleared, a later pause keeps the first item.
        receiver.onReceive(null, playback("Paused", second));
        assertSame(first, InterstitialHelperBase.currentAudio);
    }
}
