/*
 * Checks the launch screen through AppDriver. The app must start on DashboardActivity with a
 * showing action bar, one banner in the ad layout, and a menu holding the gallery and share items.
 * Share must hand a plain-text chooser carrying the app name and package, and the gallery item
 * must start Gallery156131. Other menu ids are left to default handling. Each test starts the app
 * afresh, so no state passes between tests.
 */
package com.mivorio.dev730033.app813727;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void startsAtTheDashboardWithActionBarBannerAndMenu() throws Exception {
        // The cast gives access to getSupportActionBar and to the menu methods used below.
        AppCompatActivity dashboard = (AppCompatActivity) AppDriver.startApp();

        assertTrue(dashboard instanceof DashboardActivity);
        assertTrue(dashboard.getSupportActionBar().isShowing());
        LinearLayout adLayout = dashboard.findViewById(R.id.contentAdLayout);
        // A count of exactly one means a single banner was inserted into contentAdLayout, not none
        // and not two.
        assertEquals(1, adLayout.getChildCount());
        // The dashboard finds its own entry in the part list.
        assertEquals(0, ((DashboardActivity) dashboard).activityIndex);

        Menu menu = new RoboMenu(dashboard);
        // Fills a detached RoboMenu from the activity's own onCreateOptionsMenu, so items can be
        // looked up by id without showing the menu.
        dashboard.onCreateOptionsMenu(menu);
        assertEquals(dashboard.getString(R.string.Gallery156131_activity_title), menu.findItem(R.id.Gallery156131).getTitle());
        assertNotNull(menu.findItem(R.id.share));
    }

    @Test
    public void shareSharesTheAppAsText() throws Exception {
        AppCompatActivity dashboard = (AppCompatActivity) AppDriver.startApp();

        // clickMenuItem returns true only when the activity reports the item as handled.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        // The SEND intent inside the chooser is picked out by action and MIME type.
        Intent send = AppDriver.chosen(dashboard, Intent.ACTION_SEND, "text/plain");
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the message prints the shared text when the check fails.
        assertTrue(text, text.contains(dashboard.getString(R.string.app_name)));
        assertTrue(text, text.contains("com.mivorio.dev730033.app813727"));
    }

    @Test
    public void galleryItemOpensThePhotoIndex() throws Exception {
        AppCompatActivity dashboard = (AppCompatActivity) AppDriver.startApp();

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.Gallery156131));

        AppDriver.follow(dashboard, Gallery156131.class);
    }

    @Test
    public void otherItemsFallThroughToDefaultHandling() throws Exception {
        AppCompatActivity dashboard = (AppCompatActivity) AppDriver.startApp();

        // handleMenuItem returns false for both home and captions, and the dashboard's
        // onOptionsItemSelected also returns false for captions; no activity is started by any of
        // these calls.
        assertFalse(AppIdResolver.handleMenuItem(dashboard, new RoboMenuItem(android.R.id.home)));
        assertFalse(AppIdResolver.handleMenuItem(dashboard, new RoboMenuItem(R.id.captions)));
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
        // The resolved id is 813727, the same number that appears in the package name.
        assertEquals(813727, AppIdResolver.resolve(dashboard));
    }
}
