/*
 * Checks the set-as-wallpaper action from the index's long press and from the viewer's menu and
 * long press. With the storage permission held, the app copies the asset into a folder under the
 * public pictures directory and finds or inserts the copy's row in the media database, served here
 * by MediaStoreStandIn. It then starts an ATTACH_DATA chooser on that row's URI. When that chooser
 * cannot be started, the app sets the wallpaper through WallpaperManager instead and confirms it
 * on the next change broadcast. Successive saves are named wallpaper.jpg, wallpaper1.jpg, then
 * wallpaper2.jpg. Further tests cover the permission request, the rationale dialog, and hiding the
 * menu item where the device does not allow setting wallpaper.
 */
package com.mivorio.dev730033.app813727;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The single permission the wallpaper action needs; each test grants it, denies it or leaves
     * it unset.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File saved(String name) {
        // Where the app writes its copies: a named folder under the public pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "the seven deadly wallpaper/" + name);
    }

    private static byte[] asset(String name) throws Exception {
        try (InputStream in = app().getAssets().open("Gallery156131/gallery_813727_730033_156131/" + name)) {
            return in.readAllBytes();
        }
    }

    private static View photo(Gallery156131_Content viewer) {
        return AppDriver.page(viewer, viewer.viewPager.getCurrentItem()).findViewById(R.id.photo);
    }

    private MediaStoreStandIn mediaStore;

    @Before
    public void standInForTheMediaDatabase() {
        // A new provider is registered before each test, so its rows start empty.
        mediaStore = MediaStoreStandIn.register();
    }

    /**
     * Checks that the activity offered the saved copy, under its media row, through the
     * ATTACH_DATA chooser.
     */
    private void assertOffered(Activity activity, String savedName, String assetName) throws Exception {
        File file = saved(savedName);
        assertArrayEquals(asset(assetName), Files.readAllBytes(file.toPath()));

        // rowId stays 0 when no row holds the file's path, and the provider's ids start at 1, so a
        // missing row makes the URI check fail on a trailing 0.
        int rowId = 0;
        for (ContentValues row : mediaStore.rows) {
            // If several rows share the path, the last one wins.
            if (file.getAbsolutePath().equals(row.getAsString(MediaStore.Images.Media.DATA))) {
                rowId = row.getAsInteger(MediaStore.Images.Media._ID);
            }
        }
        Intent attach = AppDriver.chosen(activity, Intent.ACTION_ATTACH_DATA, "image/*");
        // For example, row id 2 must give EXTERNAL_CONTENT_URI followed by /2.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + rowId, attach.getData().toString());
    }

    @Test
    public void indexLongPressSavesACopyAndOffersIt() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSION);
        Gallery156131 index = AppDriver.openIndex().get();

        AppDriver.longPressAndChoose(AppDriver.cell(index, 2), R.string.photo_context_menu_wallpaper);
        // Cell 2 is wrath, and this first save is written as wallpaper.jpg.
        assertOffered(index, "wallpaper.jpg", "wrath.jpg");

        AppDriver.longPressAndChoose(AppDriver.cell(index, 0), R.string.photo_context_menu_wallpaper);
        assertOffered(index, "wallpaper1.jpg", "pride.jpg");
        // Two saves of new files add exactly two rows.
        assertEquals(2, mediaStore.rows.size());

        // A row that the media database already holds for the path is used, not added again.
        ContentValues known = new ContentValues();
        known.put(MediaStore.Images.Media.DATA, saved("wallpaper2.jpg").getAbsolutePath());
        // Pre-inserts a row for the next name; MediaStoreStandIn gives it id 3.
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, known);
        AppDriver.longPressAndChoose(AppDriver.cell(index, 3), R.string.photo_context_menu_wallpaper);
        assertOffered(index, "wallpaper2.jpg", "envy.jpg");
        // The count stays at 3, so the app used the existing row with id 3 rather than adding a
        // fourth.
        assertEquals(3, mediaStore.rows.size());
    }

    @Test
    public void viewerMenuAndLongPressSaveACopyAndOfferIt() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSION);
        Gallery156131_Content viewer = AppDriver.openViewerAt(3).get();

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // Position 3 is envy.
        assertOffered(viewer, "wallpaper.jpg", "envy.jpg");

        AppDriver.longPressAndChoose(photo(viewer), R.string.photo_context_menu_wallpaper);
        // A second save of the same page writes a new file under the next name, with the same
        // bytes.
        assertOffered(viewer, "wallpaper1.jpg", "envy.jpg");
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndConfirmed() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSION);
        // checkActivities(true) makes starting an intent that no activity resolves fail; the app
        // then sets the wallpaper itself.
        shadowOf(app()).checkActivities(true);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app());
        Gallery156131 index = AppDriver.openIndex().get();

        AppDriver.longPressAndChoose(AppDriver.cell(index, 1), R.string.photo_context_menu_wallpaper);
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast appears until the system reports the change.
        assertNull(ShadowToast.getLatestToast());
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.idle();
        assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Clearing the recorded toasts means the next null check sees only toasts that come after
        // this point.
        ShadowToast.reset();
        // A change that the app did not ask for shows nothing.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.idle();
        assertNull(ShadowToast.getLatestToast());

        Bitmap fromIndex = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Gallery156131_Content viewer = AppDriver.openViewerAt(0).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // A different bitmap object shows that the viewer set the wallpaper anew.
        assertNotSame(fromIndex, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppDriver.idle();
        assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionIsAskedForAndOnlyAGrantSetsTheWallpaper() throws Exception {
        Gallery156131 index = AppDriver.openIndex().get();
        AppDriver.longPressAndChoose(AppDriver.cell(index, 0), R.string.photo_context_menu_wallpaper);
        // Without the permission, the long press requests exactly this one permission.
        assertArrayEquals(new String[] { PERMISSION }, shadowOf(index).getLastRequestedPermission().requestedPermissions);
        int indexCode = shadowOf(index).getLastRequestedPermission().requestCode;
        // Discards the activity started for the permission request, so the null checks below see
        // only later starts.
        shadowOf(index).getNextStartedActivity(); // the system's permission dialog
        index.onRequestPermissionsResult(indexCode, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_DENIED });
        // A denial starts no chooser and writes no file.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(saved("wallpaper.jpg").exists());
        // The permission is granted first, so any check the app makes after a granted result also
        // passes.
        shadowOf(app()).grantPermissions(PERMISSION);
        index.onRequestPermissionsResult(indexCode, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertOffered(index, "wallpaper.jpg", "pride.jpg");

        // Denying the permission again means the viewer must also ask before it saves.
        shadowOf(app()).denyPermissions(PERMISSION);
        Gallery156131_Content viewer = AppDriver.openViewerAt(2).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        int viewerCode = shadowOf(viewer).getLastRequestedPermission().requestCode;
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(viewerCode, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(viewer).getNextStartedActivity());
        shadowOf(app()).grantPermissions(PERMISSION);
        viewer.onRequestPermissionsResult(viewerCode, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_GRANTED });
        // The name is wallpaper1.jpg because wallpaper.jpg already exists from the index part;
        // position 2 is wrath.
        assertOffered(viewer, "wallpaper1.jpg", "wrath.jpg");
    }

    @Test
    public void rationaleDialogAsksOnlyOnOk() throws Exception {
        // With a rationale required, a dialog is shown before any permission request.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery156131 index = AppDriver.openIndex().get();
        Gallery156131_Content viewer = AppDriver.openViewerAt(0).get();

        for (Activity activity : new Activity[] { index, viewer }) {
            for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
                // The index is reached through a long press on cell 0, the viewer through its menu
                // item.
                if (activity == index) {
                    AppDriver.longPressAndChoose(AppDriver.cell(index, 0), R.string.photo_context_menu_wallpaper);
                } else {
                    shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
                }
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                dialog.getButton(button).performClick();
                AppDriver.idle();
                // The negative button leaves no recorded request. The positive button records one,
                // which then stays for that activity's later checks.
                assertEquals(button == DialogInterface.BUTTON_POSITIVE,
                        shadowOf(activity).getLastRequestedPermission() != null);
            }
        }
    }

    @Test
    public void viewerOffersNoWallpaperWhereTheDeviceTakesNone() throws Exception {
        // When the device does not allow setting wallpaper, the viewer's menu leaves the wallpaper
        // item out but keeps captions.
        shadowOf(WallpaperManager.getInstance(app())).setIsSetWallpaperAllowed(false);
        Gallery156131_Content viewer = AppDriver.openViewerAt(0).get();

        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }
}
