/*
 * Drives the full-screen viewer (Gallery156131_Content), opened through AppDriver at a chosen
 * position on a fixed screen. It checks the page title and caption, the view classes, the decode
 * size under TextureLimits, how the photo view measures, swiping, and the captions toggle. The
 * toggle state is read from every page still alive in the adapter's fragmentRefs and must hold
 * across recreation. TextureLimits holds static fields, so the test that lowers them restores 2048
 * in a finally block; otherwise later tests in the same run would decode under the lowered limits.
 */
package com.mivorio.dev730033.app813727;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoViewerTest {

    private static String title(Gallery156131_Content viewer, int position) {
        // page returns the root view of the page at that position.
        return ((TextView) AppDriver.page(viewer, position).findViewById(R.id.title)).getText().toString();
    }

    /**
     * The visibility that the title and caption share on each live page, in page order.
     */
    private static String captionStates(Gallery156131_Content viewer) {
        // One letter per live page: V when shown, a dash when hidden.
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < viewer.adapter.getCount(); i++) {
            WeakReference<Fragment> ref = viewer.adapter.fragmentRefs.get(i);
            // Pages whose fragment was collected, or whose view is gone, are skipped. The string's
            // length is therefore the number of live pages: three when the viewer is opened at
            // position 1.
            if (ref != null && ref.get() != null && ref.get().getView() != null) {
                int title = AppDriver.page(viewer, i).findViewById(R.id.title).getVisibility();
                // Title and caption must always share one visibility, so only the title's
                // visibility is recorded.
                assertEquals(title, AppDriver.page(viewer, i).findViewById(R.id.caption).getVisibility());
                states.append(title == View.VISIBLE ? 'V' : '-');
            }
        }
        return states.toString();
    }

    @Test
    public void opensOnTheTappedPhotoWithItsTitleAndCaption() throws Exception {
        Gallery156131_Content viewer = AppDriver.openViewerAt(1).get();

        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("Greed", title(viewer, 1));
        assertEquals("Gold, for the greedy.",
                ((TextView) AppDriver.page(viewer, 1).findViewById(R.id.caption)).getText().toString());
        View photo = AppDriver.page(viewer, 1).findViewById(R.id.photo);
        // The photo and the pager's parent must be the app's custom classes, which handle aspect
        // ratio and texture size.
        assertTrue(photo instanceof AspectRatioImageView);
        assertTrue(viewer.findViewById(R.id.pager).getParent() instanceof MaxTextureSizeLinearLayout);
        assertEquals(1, ((LinearLayout) viewer.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void photoIsDecodedWithinTheTextureLimitsAndKeepsItsAspect() throws Exception {
        // Limits of 40x50 force the 120x160 photo to be sampled down.
        TextureLimits.maxBitmapWidth = 40;
        TextureLimits.maxBitmapHeight = 50;
        try {
            Gallery156131_Content viewer = AppDriver.openViewerAt(0).get();
            ImageView photo = AppDriver.page(viewer, 0).findViewById(R.id.photo);
            AppDriver.awaitLoads(viewer, () -> photo.getDrawable() != null);

            // 120x160 sampled by 2 still covers 40x50.
            assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            // Width to height must stay 3:4, like the 120x160 source, within 4 px of rounding:
            // width times 4 equals height times 3.
            assertEquals(photo.getWidth() * 4, photo.getHeight() * 3, 4);
        } finally {
            TextureLimits.maxBitmapWidth = 2048;
            TextureLimits.maxBitmapHeight = 2048;
        }
    }

    @Test
    public void photoMeasuresWhenItsNamedAncestorIsMissing() throws Exception {
        Gallery156131_Content viewer = AppDriver.openViewerAt(0).get();
        ImageView photo = AppDriver.page(viewer, 0).findViewById(R.id.photo);
        AppDriver.awaitLoads(viewer, () -> photo.getDrawable() != null);
        // Clearing the page root's id removes the ancestor that the photo view would otherwise
        // find by id; it must still measure.
        AppDriver.page(viewer, 0).setId(View.NO_ID);

        int bounds = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        photo.measure(bounds, bounds);

        // With at most 300 px either way, the 3:4 photo fills the height, and its width is 300
        // times 3 divided by 4, which is 225.
        assertEquals(300, photo.getMeasuredHeight());
        assertEquals(225, photo.getMeasuredWidth(), 1);
    }

    @Test
    public void swipingMovesToTheNextPhoto() throws Exception {
        Gallery156131_Content viewer = AppDriver.openViewerAt(1).get();

        viewer.viewPager.beginFakeDrag();
        // A drag of 70 percent of the page width to the left is far enough that releasing it
        // settles on the next page.
        viewer.viewPager.fakeDragBy(-viewer.viewPager.getWidth() * 0.7f);
        viewer.viewPager.endFakeDrag();
        AppDriver.idle();

        assertEquals(2, viewer.viewPager.getCurrentItem());
        // Page 2 carries the title Wrath.
        assertEquals("Wrath", title(viewer, 2));
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() throws Exception {
        ActivityController<Gallery156131_Content> controller = AppDriver.openViewerAt(1);
        assertEquals("VVV", captionStates(controller.get()));

        // A single tap hides captions on all live pages, not just the current one.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        AppDriver.idle();
        assertEquals("---", captionStates(controller.get()));

        // recreate destroys and rebuilds the activity; the captions stay hidden, so the toggle
        // state survives this.
        controller.recreate();
        AppDriver.idle();
        assertEquals("---", captionStates(controller.get()));

        // A second tap turns the captions back on for every live page.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        AppDriver.idle();
        assertEquals("VVV", captionStates(controller.get()));
    }
}
