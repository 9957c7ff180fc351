/*
 * Checks sharing a photo from the index's long-press menu and from the viewer's menu and long
 * press. assertShared takes the chooser's SEND intent and requires its stream URI to name the
 * asset under the FileAssetProvider authority, with read access granted. It then reads the URI
 * back through the ContentResolver: the type, the OpenableColumns row, a plain stream and a typed
 * descriptor. Each is compared with the asset's own bytes. The last test checks how the provider
 * answers for a photo that is not among the assets.
 */
package com.mivorio.dev730033.app813727;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The path after the authority is the asset path, which assertShared relies on when it opens
     * the asset straight from the URI.
     */
    private static final String PHOTOS = "content://com.mivorio.dev730033.app813727.provider.FileAssetProvider/"
            + "Gallery156131/gallery_813727_730033_156131/";

    private static byte[] bytes(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // try-with-resources closes the stream even when reading fails.
            return stream.readAllBytes();
        }
    }

    /**
     * Checks the share chooser that the activity started, and reads the shared photo back.
     */
    private static void assertShared(Activity activity, String name) throws Exception {
        Intent send = AppDriver.chosen(activity, Intent.ACTION_SEND, "image/jpeg");
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PHOTOS + name, uri.toString());
        // Starting it lends the chosen app read access to the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ContentResolver resolver = activity.getContentResolver();
        // The URI path starts with a slash, so substring(1) yields the asset-relative path, such
        // as Gallery156131/gallery_813727_730033_156131/wrath.jpg.
        byte[] asset = bytes(activity.getAssets().open(uri.getPath().substring(1)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(name, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The reported size must equal the asset's byte count.
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        // Reading through the resolver must give back exactly the asset's bytes.
        assertArrayEquals(asset, bytes(resolver.openInputStream(uri)));
        // A typed descriptor opened for image/jpeg must yield the same bytes as the plain stream.
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/jpeg", null)) {
            assertArrayEquals(asset, bytes(typed.createInputStream()));
        }
    }

    @Test
    public void indexLongPressSharesThePhoto() throws Exception {
        Gallery156131 index = AppDriver.openIndex().get();

        // Cell 2 holds the wrath photo.
        AppDriver.longPressAndChoose(AppDriver.cell(index, 2), R.string.photo_context_menu_share);

        assertShared(index, "wrath.jpg");
    }

    @Test
    public void viewerMenuAndLongPressShareTheCurrentPhoto() throws Exception {
        Gallery156131_Content viewer = AppDriver.openViewerAt(1).get();

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertShared(viewer, "greed.jpg");

        // A long press on page 1's photo shares the same file as the viewer's menu.
        AppDriver.longPressAndChoose(AppDriver.page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertShared(viewer, "greed.jpg");
    }

    @Test
    public void aMissingPhotoCannotBeOpened() throws Exception {
        AppDriver.startApp();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.parse(PHOTOS + "sloth.jpg");
        // The expected message is the unable_to_open_file string formatted with the missing URI.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing);

        try {
            // Both ways of opening the photo must throw FileNotFoundException carrying that
            // message.
            resolver.openInputStream(missing);
            fail("opened a missing photo");
        } catch (FileNotFoundException e) {
            assertEquals(expected, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/jpeg", null);
            fail("opened a missing photo");
        } catch (FileNotFoundException e) {
            assertEquals(expected, e.getMessage());
        }
        // Its size is unknown, so the row leaves the column out.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // A query still returns a cursor, but with no SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
