/*
 * Drives the photo index (Gallery156131) and its thumbnail cache on a fixed 360dp xhdpi screen
 * with native graphics, so decoded JPEGs have real pixels to inspect. Each thumbnail is judged by
 * its centre pixel against PHOTO_COLOURS, within a small per-channel tolerance. The last test
 * calls CaptionManager and ThumbnailLoadTask directly. It shows that a load finishing for a view
 * that has since been re-tagged is still cached, but is not drawn into that view.
 */
package com.mivorio.dev730033.app813727;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoIndexTest {
    /**
     * Asset folder of the four photos; the same strings serve as cache keys and view tags in the
     * cache test.
     */
    private static final String FOLDER = "Gallery156131/gallery_813727_730033_156131/";
    /**
     * Expected centre colour of each photo in adapter order: pride, greed, wrath, envy.
     */
    private static final int[] PHOTO_COLOURS = { 0x6a1b9a, 0xc9a227, 0xc62828, 0x2e7d32 };

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so this helper
        // is called only after layout.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // Each channel must land within 7 levels of the expected value; for 0xc62828, red must be
        // between 191 and 205 (0xc6 is 198).
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // JPEG may shift a channel by a few levels.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - (expected >> 16 & 0xff)) < 8
                && Math.abs(Color.green(pixel) - (expected >> 8 & 0xff)) < 8
                && Math.abs(Color.blue(pixel) - (expected & 0xff)) < 8);
    }

    @Test
    public void gridShowsASquareThumbnailOfEachPhoto() throws Exception {
        Gallery156131 index = AppDriver.openIndex().get();
        RecyclerView grid = index.findViewById(R.id.recycler);

        // Both the grid view and its layout manager must be the app's own classes, not the plain
        // RecyclerView types.
        assertTrue(grid instanceof DetachingRecyclerView);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        // 360dp at xhdpi: the 720 px reference width over 3 columns fits 720 px exactly.
        assertEquals(3, ((ColumnGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // One grid item per photo in FOLDER.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(1, ((LinearLayout) index.findViewById(R.id.contentAdLayout)).getChildCount());
        // Thumbnails load asynchronously; the test waits until the last cell has a drawable before
        // checking all four.
        AppDriver.awaitLoads(index, () -> thumbnail(grid, 3).getDrawable() != null);

        for (int i = 0; i < 4; i++) {
            ImageView view = thumbnail(grid, i);
            assertEquals(view.getWidth(), view.getHeight());
            // 720 px split over 3 columns gives 240 px cells, and each thumbnail must be as tall
            // as it is wide.
            assertEquals(240, view.getWidth());
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertColour(PHOTO_COLOURS[i], bitmap);
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() throws Exception {
        Gallery156131_Content viewer = AppDriver.openViewerAt(2).get();

        // The index passes the tapped position in the index_position extra, and the viewer's pager
        // opens on that page.
        assertEquals(2, viewer.getIntent().getIntExtra("index_position", -1));
        assertEquals(2, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void cacheServesAPhotoOnceLoadedAndOnlyTheTaggedViewGetsIt() throws Exception {
        // A cache built on the application context, so it is tied to no activity.
        CaptionManager cache = CaptionManager.create(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The 40x50 layout size is the target that the decode samples towards.
        view.setLayoutParams(new LinearLayout.LayoutParams(40, 50));

        // The view is rebound to another photo before the first load ends.
        view.setTag(FOLDER + "pride.jpg");
        // The task for pride is created while the view is still tagged pride.
        ThumbnailLoadTask stale = new ThumbnailLoadTask(view, FOLDER + "pride.jpg");
        // A null result is a cache miss; the given task is what fills the cache.
        assertNull(cache.getDrawable(FOLDER + "pride.jpg", stale));
        view.setTag(FOLDER + "envy.jpg");
        ThumbnailLoadTask current = new ThumbnailLoadTask(view, FOLDER + "envy.jpg");
        assertNull(cache.getDrawable(FOLDER + "envy.jpg", current));
        // Both loads are awaited, then idling the main looper lets their results reach the view.
        stale.get();
        current.get();
        AppDriver.idle();

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only envy, the view's current tag, is drawn; the finished pride load does not overwrite
        // it.
        assertColour(PHOTO_COLOURS[3], shown);
        // 120x160 sampled by 2 still covers 40x50; by 4 it would not.
        assertEquals(60, shown.getWidth());
        // Pride was still cached: a fresh request returns its drawable at once instead of null.
        BitmapDrawable cachedPride = cache.getDrawable(FOLDER + "pride.jpg", new ThumbnailLoadTask(view, FOLDER + "pride.jpg"));
        assertColour(PHOTO_COLOURS[0], cachedPride.getBitmap());
        // A hit returns the very drawable the view shows, and needs no task.
        assertSame(view.getDrawable(), cache.getDrawable(FOLDER + "envy.jpg", null));
    }
}
