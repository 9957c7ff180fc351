/*
 * Shows a swipeable pager of photos stored as app assets, whose file names, titles and captions
 * come from parallel string-array resources, and lets the user toggle captions, share the current
 * photo or set it as wallpaper. Caption visibility lives in captionsVisible, which is saved in the
 * instance state and pushed to page fragments through updateFragment and the adapter's weak
 * fragment references. Setting a wallpaper always starts at requestStoragePermission, which calls
 * setAsWallpaper at once when write access is held, or later from onRequestPermissionsResult under
 * request code 2. setAsWallpaper either streams the asset straight into WallpaperManager or copies
 * it into the public Pictures folder, finds or adds its MediaStore row and offers an ATTACH_DATA
 * chooser. wallpaperPending is shared with WallpaperSetReceiver, which shows a success toast when
 * a wallpaper-change broadcast arrives while the flag is set.
 */
package com.mivorio.dev730033.app813727;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so dragging and selecting
 * pages keep each visible fragment's captions in step with captionsVisible.
 */
public class Gallery156131_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Built in onCreate; onOptionsItemSelected reads its fragmentRefs map to reach live pages
     * other than the current one.
     */
    PhotoPagerAdapter adapter;

    /**
     * Static, so every instance of this activity uses the same checker object.
     */
    private static final MivorioActivity.ActivityFlagChecker noticeChecker = new MivorioActivity.ActivityFlagChecker();

    /**
     * Group ids are set on context-menu items in onCreateContextMenu and read back in
     * onContextItemSelected to choose the action, so the three values must stay distinct.
     */
    public static final int CONTEXT_MENU_GROUP_ID_WALLPAPER = 1;
    public static final int CONTEXT_MENU_GROUP_ID_IMAGE_DETAILS = 2;
    public static final int CONTEXT_MENU_GROUP_ID_SHARE = 3;

    int initialIndex=-1;
    /**
     * When true, onCreate moves the pager to the page named by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Worked out once when the activity is constructed; it decides whether the wallpaper context
     * item and options item exist and whether setAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    PhotoViewPager viewPager;

    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct setStream call and reset on IOException or by
     * WallpaperSetReceiver, so the success toast follows only a wallpaper set by this activity.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled because that field is initialised above; onCreate then
     * overwrites it from the saved state when there is one.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Created in onCreate before the adapter is set on the pager, so every fragment that getItem
     * builds receives it.
     */
    private CaptionManager captionHelper = null;

    @Override
    protected final boolean isNoticeNeeded()
    {
        return noticeChecker.check(this, "none");
    }

    @Override
    protected final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityName()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery156131_activity_title);
    }

    @Override
    protected final boolean isAdSupported()
    {
        return true;
    }

    @Override
    protected final void initLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId()
    {
        // Maps each of the two unpinned detail styles to its pinned counterpart and passes any
        // other style through unchanged.
        int style = super.getThemeResId();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return style;
        }
    }

    @Override
    public final void loadAds()
    {
        super.loadAds();
        // After the base class loads its ads, a content-sized banner is added into the
        // contentAdLayout view.
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdSize.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Every handled action works on the page now shown in the pager.
        int index = viewPager.getCurrentItem();

        if (index != -1)
        {
            switch(item.getGroupId())
            {
                case CONTEXT_MENU_GROUP_ID_WALLPAPER:
                    if (wallpaperEnabled)
                    {
                        // Wallpaper goes through the permission request rather than straight to
                        // setAsWallpaper, because the copy into Pictures needs write access to
                        // external storage.
                        requestStoragePermission();
                    }
                    break;
                case CONTEXT_MENU_GROUP_ID_IMAGE_DETAILS:
                    // The details item is consumed without any action.
                    break;
                case CONTEXT_MENU_GROUP_ID_SHARE:
                    if (shareEnabled) {
                        // createShareIntent returns null when sharing is off or the page has no
                        // file name, and then nothing is started.
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpActivity();

        // After a restart the key defaults to true if it is missing; on a fresh start
        // captionsEnabled is used.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // Must run before the adapter is created, since getItem hands captionHelper to each new
        // fragment.
        captionHelper = CaptionManager.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperSetReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        // Converts a 16 dp gap between pages to pixels; at a density of 2.0 that gives 32 px, and
        // the cast drops any fraction.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);


        // The default of -1 means no extra was given, and the pager stays on page 0; otherwise it
        // jumps there without animation.
        if (restorePosition)
        {
            int showIndex=-1;
            final Bundle extras =  getIntent().getExtras();
            if( extras!=null ){
                showIndex  = extras.getInt( "index_position", -1);
            }
            if( showIndex!=-1 ){
                viewPager.setCurrentItem(showIndex, false);
            }
        }

        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdSize.CONTENT);
    }

    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only enabled features get a menu item, and each item carries its group id so
        // onContextItemSelected can tell them apart.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(CONTEXT_MENU_GROUP_ID_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(CONTEXT_MENU_GROUP_ID_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Items for disabled features are removed from the inflated menu; the share item is not
        // inflated but added in code and pinned to the action bar.
        if (menu != null)
        {
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null)
            {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering the receiver registered in onCreate avoids leaking it past the activity's
        // life.
        unregisterReceiver(wallpaperSetReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
                // The current page is updated with animation; every other live page found through
                // the adapter's weak references is updated without it.
                captionsVisible = !captionsVisible;

                int current = viewPager.getCurrentItem();
                updateFragment(current, captionsVisible, true);

                for (int i = 0; i < adapter.getCount(); i++)
                {
                    Fragment f = null;
                    // Pages that were destroyed or collected have a cleared or missing reference
                    // and are skipped.
                    WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
                    if (fragmentRef != null)
                    {
                        f = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) f;

                    if (i != current)
                    {
                        if (fragment != null)
                        {
                            fragment.setCaptionsVisible(captionsVisible, false);
                        }
                    }
                }

                return true;

            case R.id.set_as_wallpaper:
                // Same permission-first path as the wallpaper context item.
                requestStoragePermission();
                return true;

            case R.id.share:
                // Shares the page shown at the moment the item is picked.
                Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                startActivity(shareIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Update captions on this page and the next one
        updateFragment(position, captionsVisible, false);
        updateFragment(position+1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Update captions on the selected page
        updateFragment(position, captionsVisible, false);
    }

    /**
     * Bounds-checks the index, then uses the adapter's instantiateItem to get the page's fragment,
     * which returns the existing fragment for that position or creates one through getItem and
     * records a weak reference to it.
     */
    private void updateFragment(int index, boolean visible, boolean useAnimation)
    {
        if (index >= 0 && index < adapter.getCount())
        {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, useAnimation);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 2 is the one requestStoragePermission uses; only the first result is read, and
            // a denial leaves things as they are.
            case 2:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both paths agree on the restored
            // caption state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Saved under "CaptionState", the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds an ACTION_SEND intent wrapped in a chooser, or returns null when sharing is off or
     * getPhotoPath returns an empty path; for file "a.jpg" the stream URI is the provider
     * authority followed by "Gallery156131/gallery_813727_730033_156131/a.jpg". The MIME type is
     * always image/jpeg, whatever the file extension.
     */
    private Intent createShareIntent(int index)
    {
        Intent intent = null;

        if (shareEnabled)
        {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            String path = getPhotoPath(index);
            if (!path.isEmpty())
            {
                Uri uri = Uri.parse("content://com.mivorio.dev730033.app813727.provider.FileAssetProvider/" + path);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else
            {
                intent = null;
            }
        }

        if (intent != null)
        {
            intent = Intent.createChooser(intent, getString(R.string.share_using));
        }
        return intent;
    }

    /**
     * Returns the asset path for a page index, or an empty string when the index is outside the
     * file-name array or its entry is empty; callers test isEmpty before using the result.
     */
    private String getPhotoPath(int index)
    {
        final String[] fileNames = getResources().getStringArray(R.array.Gallery156131_photo_files);

        String path = "";

        if (index >= 0 && index < fileNames.length)
        {
            if (!fileNames[index].isEmpty())
            {
                path = "Gallery156131/gallery_813727_730033_156131/" + fileNames[index];
            }
        }

        return path;
    }

    /**
     * Takes one of two routes: on builds below Gingerbread without chooser support it streams the
     * asset straight into WallpaperManager; otherwise it copies the asset to shared storage and
     * asks the user to choose an app that accepts the image.
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.isChooserSupported())
            {
                final String path = getPhotoPath(index);
                if (!path.isEmpty())
                {
                    try
                    {
                        // Set before setStream so that the change broadcast that follows finds the
                        // flag and shows the success toast.
                        wallpaperPending = true;

                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream inputStream = getResources().getAssets().open(path))
                        {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                    }
                    catch (IOException ex)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (wallpaperEnabled)
                {
                    final String path = getPhotoPath(index);
                    if (!path.isEmpty())
                    {
                        // The copy is saved under the base name "wallpaper", and the returned URI
                        // has the file scheme, so getPath gives its absolute file-system path.
                        Uri uri = copyAssetToPictures(index, wallpaperEnabled);
                        File file = new File(uri.getPath());

                        String filePath = file.getAbsolutePath();
                        String[] projection = new String[] {MediaStore.Images.ImageColumns._ID};
                        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                        String[] selectionArgs = new String[] {filePath};

                        // Looks for an existing MediaStore image row whose DATA column equals the
                        // copied file's path; if none is found and the file exists, a new row is
                        // inserted so the chooser gets a content URI.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                        Uri imageUri = null;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // For row id 42 this yields the external images content URI with "/42"
                            // appended.
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        if (imageUri != null)
                        {
                            // ATTACH_DATA with an image type lets the user pick an app such as a
                            // wallpaper setter; the grant flags let that app open the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent promptIntent =
                                    Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            // NEW_TASK lets the chosen app start in its own task.
                            promptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                startActivity(promptIntent);
                            }

                            catch (ActivityNotFoundException ex)
                            {
                                // With no app to handle ATTACH_DATA, a WallpaperCompat fallback is
                                // shown if there is one, or else the asset is streamed directly
                                // into WallpaperManager as in the pre-Gingerbread route.
                                if (WallpaperCompat.hasFallback())
                                {
                                    WallpaperCompat.showFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (!path.isEmpty())
                                        {
                                            try
                                            {
                                                wallpaperPending = true;

                                                try (InputStream inputStream = getResources().getAssets().open(path))
                                                {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                }
                                            }
                                            catch (IOException ex2)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ex2)
                                    {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores request code 2 in permissionRequestCode so the dialog listener can reuse it. If write
     * access is already granted it calls setAsWallpaper at once; if the system says to explain, a
     * dialog is shown and only its OK button sends the request; otherwise the request goes out
     * directly. In both request cases the result arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission()
    {
        int requestCode = 2;
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        permissionRequestCode = requestCode;

        if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel shares this listener, but its which value is BUTTON_NEGATIVE, so
                        // it sends no request.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery156131_Content.this, new String[]{permission}, permissionRequestCode);
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, okListener)
                        .setNegativeButton(android.R.string.cancel, okListener)
                        .create().show();
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        else
        {
            switch (requestCode)
            {
                case 2:
                    setAsWallpaper(viewPager.getCurrentItem());
                    break;
            }
        }
    }

    private Uri copyAssetToPictures(int index, boolean useWallpaperDirectory)
    {
        Uri uri = null;
        String relativePath = "";
        String fileName = "";
        File newFile = null;
        String ext = ".jpg";

        final String path = getPhotoPath(index);
        if (!path.isEmpty())
        {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null)
            {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension is taken from the last dot onward, so "photo.png" gives ".png".
                ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));


                if (useWallpaperDirectory)
                {
                    fileName = "wallpaper";

                    if (lastPathSegment != null && !"".equals(lastPathSegment))
                    {
                        ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    }
                }
                else
                {
                    fileName = "image";
                    if (lastPathSegment == null || "".equals(lastPathSegment))
                    {
                        ext = ".jpg";
                    }
                    else
                    {
                        fileName = lastPathSegment;
                    }
                }

                File newFolder;
                // From Froyo on the public Pictures directory comes from the platform; older
                // builds form the same folder path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    newFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "the seven deadly wallpaper");
                else
                    newFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "the seven deadly wallpaper");

                if (!newFolder.exists())
                {
                    // Creates the folder along with any missing parent folders.
                    newFolder.mkdirs();
                }

                relativePath = newFolder.getAbsolutePath();

                if (relativePath != null) {
                    // uniqueFileUri adds a counter to the name until no file already has it, so
                    // earlier copies are never overwritten.
                    String saveUri = uniqueFileUri(relativePath, fileName, ext);

                    if (saveUri != null) {
                        uri = Uri.parse(saveUri);
                        if (uri != null) {
                            newFile = new File(uri.getPath());
                        }
                    }
                }

                if (newFile != null)
                {
                    try
                    {
                        // The scan broadcast runs only after the copy finishes; an IOException
                        // skips it and is printed.
                        copyAssetToFile(getResources().getAssets().openFd(path), newFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Written by requestStoragePermission and read by its dialog listener, which cannot see that
     * method's local variable.
     */
    private int permissionRequestCode;

    private static String uniqueFileUri(String path, String fileName, String ext)
    {
        String filePart = fileName + ext;
        File file = new File(path, filePart);
        int i = 0;
        while (file.exists())
        {
            filePart = fileName + (++i) + ext;
            file = new File(path, filePart);
        }

        // Build a file:// URI for the free file name
        return "file://" + path + File.separator + filePart;
    }

    /**
     * Copies in 8 KB chunks, writing only the len bytes each read returned, and closes both
     * streams in finally; any IOException is printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(file));

            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ex)
            {
                // Errors raised while closing are printed and rethrown as well.
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only a change started by this activity gets the toast; clearing the flag keeps later
            // wallpaper changes silent.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry in the file-name array and keeps a weak reference
     * to each live fragment by position, so the activity can reach pages without holding them in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; a value may be cleared, so callers must check get() for null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The reference is cleared but left in the map, so a later lookup for this position
            // returns null from get().
            WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
            if (oldFragment != null)
            {
                oldFragment.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // Rereads the resource array each call, so the count always equals the number of file
            // names.
            return getResources().getStringArray(R.array.Gallery156131_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Fragment fragment = null;

            final Resources resources = getResources();

            if (resources != null)
            {
                final String[] fileNames = resources.getStringArray(R.array.Gallery156131_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery156131_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery156131_photo_captions);

                // Titles and captions are indexed by the same position as the file names, so both
                // arrays need at least as many entries as the file-name array.
                if (fileNames != null && photoTitles != null && photoCaptions != null)
                {
                    fragment = PhotoViewerFragment.newInstance("Gallery156131/gallery_813727_730033_156131/" + fileNames[position], photoTitles[position], photoCaptions[position], captionsVisible, captionHelper);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // Calls the base method first, which returns the existing fragment for this position
            // or builds one through getItem.
            Object o = super.instantiateItem(container, position);
            if (o != null)
            {
                PhotoViewerFragment f = (PhotoViewerFragment) o;
                // Any earlier reference for this position is cleared before the new fragment's
                // reference replaces it.
                WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
                if (oldFragment != null)
                {
                    oldFragment.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return o;
        }
    }
}
