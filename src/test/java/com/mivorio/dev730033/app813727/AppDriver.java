/*
 * Drives the app under Robolectric. startApp launches whatever activity the manifest marks as
 * launcher, and follow builds the target of the intent an activity started last, so a test chains
 * screens as a user would. Each step idles the main looper so that posted work has run before
 * assertions. getNextStartedActivity removes the intent it returns, so each started screen can be
 * followed only once.
 */
package com.mivorio.dev730033.app813727;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user would, from the launcher activity in the manifest.
 */
final class AppDriver {
    private AppDriver() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity startApp() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle();
        return activity;
    }

    /**
     * Builds and shows the activity that the given one started last.
     */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // Fails the test if the started intent names any other class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    /**
     * The intent inside the chooser that the activity started last, checked for its action and type.
     */
    static Intent chosen(Activity from, String action, String type) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent under EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        assertEquals(type, target.getType());
        return target;
    }

    static ActivityController<Gallery156131> openIndex() throws ClassNotFoundException {
        Activity dashboard = startApp();
        // Clicks the menu item whose id names the index screen; follow then checks that this
        // screen was started.
        shadowOf(dashboard).clickMenuItem(R.id.Gallery156131);
        return follow(dashboard, Gallery156131.class);
    }

    /**
     * Waits for the background loads, then lays the screen out again.
     */
    static void awaitLoads(Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times at 10 ms, about two seconds, idling each time so results posted
        // to the main looper get delivered; it does not fail on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Measures and lays out again at the current size, so views whose images arrived are sized
        // for them.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    static ActivityController<Gallery156131_Content> openViewerAt(int position) throws ClassNotFoundException {
        Gallery156131 index = openIndex().get();
        cell(index, position).performClick();
        return follow(index, Gallery156131_Content.class);
    }

    /**
     * The index's grid cell at the position.
     */
    static View cell(Gallery156131 index, int position) {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Only bound cells have a holder; a position that is not bound gives null, and reading
        // itemView then throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view of the viewer's live page at the position.
     */
    static View page(Gallery156131_Content viewer, int position) {
        // Goes through the adapter's fragmentRefs; a position with no live entry throws.
        return viewer.adapter.fragmentRefs.get(position).get().getView();
    }

    /**
     * Long-presses the view and chooses the context menu's item with the given title.
     */
    static void longPressAndChoose(View view, int titleId) {
        view.performLongClick();
        idle();
        // The context menu is expected as the latest dialog, an AlertDialog whose list holds the
        // items.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String title = view.getContext().getString(titleId);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItemAtPosition(i).toString())) {
                // Matches by the item's title text, since the list exposes no menu ids.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // Reached only when no item's text equals the title.
        throw new AssertionError("no context menu item " + title);
    }
}
