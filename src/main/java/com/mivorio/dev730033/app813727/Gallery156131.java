/*
 * Shows photo thumbnails bundled as app assets in a grid or a list, and lets the user open a
 * photo, share it or set it as wallpaper. onCreate sizes square cells from the display and builds
 * a layout manager and the nested adapter. The adapter's holders report taps to onItemClick and
 * build a context menu whose item ids carry the adapter position. onContextItemSelected sends the
 * wallpaper choice through a storage-permission check, keeping the position in pendingPosition so
 * onRequestPermissionsResult can resume with setAsWallpaper. setAsWallpaper either streams the
 * asset straight to WallpaperManager or copies it to public storage, finds or inserts its
 * MediaStore row and opens an attach-data chooser, while wallpaperPending lets the registered
 * receiver confirm a direct set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements PhotoIndexListener so the thumbnail holders can report a tapped adapter position back
 * through onItemClick.
 */
public class Gallery156131 extends MivorioActivity implements PhotoIndexListener {
    /**
     * This app's ID, resolved on first creation.
     */
    int appId = -1;

    /**
     * Whether or not this activity has been configured to permit wallpaper use.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * Whether or not this activity has been configured to permit use of social sharing.
     */
    private static boolean shareEnabled = true;

    /**
     * Static, so one checker is shared by every instance; isNoticeNeeded passes it this activity
     * and the key "none".
     */
    private static MivorioActivity.ActivityFlagChecker noticeChecker = new MivorioActivity.ActivityFlagChecker();

    /**
     * Holds the code that the rationale dialog's OK button passes to requestPermissions.
     * onContextItemSelected sets it to REQUEST_GALLERY_WRITE_PERMISSION before either request
     * path, so both results arrive under the code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode; // File permission
    /**
     * Adapter position of the photo waiting on the storage permission. It is written before the
     * permission check and read when the result arrives, so a second long-press made before that
     * replaces it.
     */
    private int pendingPosition;

    private int savedIndex = -1;

    /**
     * Set just before each direct WallpaperManager.setStream call and cleared on failure or by
     * WallpaperChangeReceiver. Wallpaper changes made through the chooser, or by other apps,
     * therefore show no toast here.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; being final, the same instance is used
     * for both calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Side in pixels of each square thumbnail, computed in onCreate and handed to the adapter.
     */
    private int columnWidth = 0;
    /**
     * Number of grid columns, computed in onCreate from the display width.
     */
    private int spanCount = 0;

    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Created in onCreate, and only when the layout contains the recycler view.
     */
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * Cached layout manager for the main thumbnail list.
     **/
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    protected final boolean isAdSupported() {
        return false;
    }

    private Uri getPhotoUri(int selectedItemPosition, boolean isWallpaper) {
        String selectedPhotoAssetName = getPhotoPath(selectedItemPosition);
        Uri sourceImageUri = null;

        // An empty array entry gives an empty path, which leaves the URI null and ends the method
        // early.
        if (!selectedPhotoAssetName.isEmpty()) {
            sourceImageUri = Uri.parse(selectedPhotoAssetName);
        }
        if (sourceImageUri == null) {
            return null;
        }

        // What we need to do here is save the file to a non-asset location so we can then pass the
        // URI to the wallpaper API.
        // In saving the file we check for an existing name and re-path until we find one.

        String sourceImageName = sourceImageUri.getLastPathSegment();
        // The extension keeps its dot and is cut from the last dot of the last path segment, so
        // "beach.png" gives ".png".
        String sourceExtension = sourceImageName.substring(sourceImageName.lastIndexOf("."));
        String wallpaperStem = sourceImageName;

        if (isWallpaper) {
            if (sourceImageName != null && !"".equals(sourceImageName)) {
                sourceExtension = sourceImageName.substring(sourceImageName.lastIndexOf("."));
            } else {
                sourceExtension = ".jpg";
            }
            wallpaperStem = "wallpaper";

        } else if (sourceImageName == null || "".equals(sourceImageName)) {
            sourceExtension = ".jpg";
            wallpaperStem = "image";
        }
        File destinationDir;
        // From API 8 the folder sits in the platform's public Pictures directory; older releases
        // build the same Pictures subfolder by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destinationDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
                    + "the seven deadly wallpaper"
            );
        } else {
            destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "the seven deadly wallpaper"
            );
        }
        if (!destinationDir.exists()) {
            // Creates the folder and any missing parent folders on first use.
            destinationDir.mkdirs();
        }
        String filePath = destinationDir.getAbsolutePath();
        if (filePath != null) {
            filePath = uniqueFileUri(filePath,
                    wallpaperStem,
                    sourceExtension
            );
        }

        Uri resultUri = null;
        File wallpaperFile = null;
        if (filePath != null) {
            resultUri = Uri.parse(filePath);
            if (resultUri != null) {
                wallpaperFile = new File(resultUri.getPath());
            }
        }

        if (wallpaperFile != null) {
            try {
                // openFd resolves the path relative to the assets root; the scan broadcast asks
                // the media scanner to index the new file so other apps can see it.
                copyAsset(getResources().getAssets().openFd(selectedPhotoAssetName), wallpaperFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
            } catch (IOException e) {
                // Something went wrong.
                e.printStackTrace();
            }
        }

        return resultUri;
    }

    /**
     * Builds a file URI in the given directory from the stem and extension, inserting an increasing
     * number between them for as long as the name is already taken.
     */
    private static String uniqueFileUri(String parent, String stem, String extension) {
        // For stem "wallpaper" and ".jpg" it tries wallpaper.jpg, then wallpaper1.jpg,
        // wallpaper2.jpg and so on until a name is free. The check and the later write are
        // separate steps, so the name is only known free at the time of the check.
        String name = stem + extension;
        int count = 0;
        File newPath = new File(parent, name);

        // Find a new path
        while (newPath.exists()) {
            // Add a suffix
            name = stem + ++count + extension;
            newPath = new File(parent, name);
        }

        return "file://" + parent + File.separator + name;
    }

    /**
     * Copies the source input stream to the destination file.
     * 
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, and each pass may
            // fill less than the buffer, so only the first n bytes are written.
            byte[] buffer = new byte[1024 * 8];

            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is printed and then rethrown, so getPhotoUri's catch still sees the
            // failure.
            throw e;
        } finally {
            // Runs whether or not the copy succeeded, closing the input first and then the output,
            // which flushes the output buffer to the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path of the photo listed in the "Gallery156131_photo_files" array resource,
     * or an empty string.
     * 
     * @param index a photo index 0-n
     */
    private String getPhotoPath(final int index) {
        // The photo_files array is read again on every call. An index outside it, such as
        // RecyclerView.NO_POSITION (-1), throws ArrayIndexOutOfBoundsException.
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery156131_photo_files);
        String photoFileName;

        if (!photoFileNames[index].isEmpty()) {
            // The result is a path relative to the assets root, the form that both
            // AssetManager.open and openFd expect.
            photoFileName = "Gallery156131/gallery_813727_730033_156131/" + photoFileNames[index];
        } else {
            photoFileName = "";
        }

        return photoFileName;
    }

    /**
     * Sends the photo in the UI position 0-n referred to by the 'position' argument to the system wallpaper setter.
     * 
     * @param position a photo index 0-n
     */
    private void setAsWallpaper(final int position) {
        if (!wallpaperEnabled) {
            return;
        }

        Uri wallpaperUri;

        // The direct route is used only below API 9, and only when WallpaperCompat reports no
        // chooser support. Otherwise the photo goes through MediaStore and an attach-data chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.isChooserSupported()) {
            String imagePath = getPhotoPath(position);
            if (!imagePath.isEmpty()) {
                try {
                    // Set before the call so that the change broadcast it triggers shows the
                    // success toast.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream whether setStream returns or
                    // throws.
                    try (InputStream stream = getResources().getAssets().open(imagePath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                } catch (IOException e) {
                    // Cleared on failure so that a later, unrelated wallpaper change does not show
                    // the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (wallpaperEnabled) {
                String imageFileName = getPhotoPath(position);
                Cursor cursor = null;

                // Well, something went wrong if we end up here!
                if (imageFileName.isEmpty()) {
                    return;
                }

                // We will need a URI for the photo in order to pass it to the system wallpaper setter
                int imageId;
                // wallpaperEnabled is always true at this point because of the early return above,
                // so the copy is always named with the "wallpaper" stem.
                Uri selectedImageUri = getPhotoUri(position, wallpaperEnabled);

                File imageFile = new File(selectedImageUri.getPath());

                String filePath = imageFile.getAbsolutePath();

                // Next, see if a record for the image exists in the system DB
                String whereClause = MediaStore.Images.Media.DATA + "=? ";
                String[] queryParms = new String[] {
                    filePath,
                };
                String[] projection = new String[] {
                    MediaStore.Images.Media._ID
                };
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        whereClause,
                        queryParms,
                        null
                );

                // An existing row gives a content URI built from its _ID; for example, id 42
                // becomes EXTERNAL_CONTENT_URI/42. If there is no row but the file exists, a new
                // row holding only DATA is inserted and insert returns its URI.
                if (cursor != null && cursor.moveToFirst()) {
                    imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(imageId)
                    );
                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                    );
                } else {
                    wallpaperUri = null;
                }
                // The cursor is closed on every branch once the URI has been chosen, before the
                // chooser is started.
                if (cursor != null) {
                    cursor.close();
                }

                if (wallpaperUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent activityChooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title)
                    );
                    activityChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(activityChooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the chooser, WallpaperCompat's fallback is
                        // preferred when one exists. Otherwise the asset is streamed straight to
                        // WallpaperManager, as on the pre-API-9 route.
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.showFallback(this);
                            return;
                        }
                        try {
                            if (!imageFileName.isEmpty()) {
                                try {
                                    wallpaperPending = true;
                                    try (InputStream stream = getResources().getAssets().open(imageFileName)) {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    }
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG
                                    ).show();
                                }
                            }
                        } catch (NullPointerException npe) {

                        }
                    }
                }
            }
        }
    }

    /**
     * This method is called whenever the user selects an item on the photo grid.
     * <p>
     * The implementation simply starts the <code>Gallery156131_Content</code> activity class with
     * the appropriate intent.
     * 
     * @param position 0-n
     * @see android.app.Activity#startActivity(android.content.Intent)
     */
    @Override
    public final void onItemClick(final int position) {
        // item click
        try {
            // We don't go via intent filters in this instance
            Class<?> clazz = Class.forName("com.mivorio.dev730033.app813727.Gallery156131_Content");
            // The index_position extra carries the adapter position exactly as
            // ThumbnailHolder.onClick passed it. CLEAR_TOP finishes any activities above an
            // existing instance of the content activity in the task instead of stacking another
            // copy.
            final Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", position);

            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Not likely to happen.
        }

    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery156131_activity_title);
    }

    @Override
    protected final boolean isNoticeNeeded() {
        return noticeChecker.check(this, "none");
    }

    @Override
    protected final void initLayout() {
        // onCreate looks up R.id.recycler in the view set here.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Sets up and displays the underlying ad.
     */
    @Override
    public final void loadAds() {

        // Call our parent
        super.loadAds();

        // Display content ad
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdSize.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // ThumbnailHolder.onCreateContextMenu uses the holder's adapter position as each item's
        // id, so the id here is the photo position.
        final int selectedIndex = item.getItemId();

        // Item ids carry the adapter position. getAdapterPosition returns NO_POSITION when the
        // holder had no position as the menu was built, so such items go to the superclass.
        if (selectedIndex == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        final int menuGroup = item.getGroupId();

        // The group id selects the action: 1 means wallpaper and 3 means share. Group 2 does
        // nothing but is still reported as handled by returning true.
        switch (menuGroup) {
            case GalleryAdapter.ThumbnailHolder.MENU_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    // Both the code and the position are stored before the check, so the immediate
                    // path and the permission callback act on the same photo.
                    permissionRequestCode = GalleryAdapter.ThumbnailHolder.REQUEST_GALLERY_WRITE_PERMISSION;
                    pendingPosition = selectedIndex;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale should be shown, a dialog explains why
                        // first. Both buttons share one listener, and only the positive button
                        // goes on to request the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )) {
                            final String dialogMessage = getString(
                                    R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener requestPermission = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        // Do nothing
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(
                                            Gallery156131.this,
                                            new String[] {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            },
                                            permissionRequestCode
                                    );
                                }

                            };
                            new AlertDialog.Builder(this).setMessage(dialogMessage)
                                    .setPositiveButton(android.R.string.ok, requestPermission)
                                    .setNegativeButton(android.R.string.cancel, requestPermission)
                                    .create()
                                    .show();
                        } else {
                            // Asks straight away when the system says no rationale is needed.
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    },
                                    GalleryAdapter.ThumbnailHolder.REQUEST_GALLERY_WRITE_PERMISSION
                            );
                        }
                    } else {
                        // The permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(pendingPosition);
                    }

                }
                break;
            case 2:
                break;
            // Shares through a content URI under the app's FileAssetProvider authority with the
            // asset path appended, so receiving apps read the image through that provider. The
            // type is always image/jpeg whatever the file's extension. An empty path means nothing
            // is started.
            case GalleryAdapter.ThumbnailHolder.MENU_GROUP_SHARE:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String imagePath = getPhotoPath(selectedIndex);
                        if (!imagePath.isEmpty()) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse(
                                            "content://com.mivorio.dev730033.app813727.provider.FileAssetProvider/"
                                                    + imagePath
                                    )
                            );
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using)
                            );
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Resolved only while still -1; since this is an instance field that starts at -1, it is
        // resolved on each creation of the activity.
        if (appId == -1) {
            appId = AppIdResolver.resolve(this);
        }

        setUpActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            final Display disp = wm.getDefaultDisplay();
            // Cells start at a third of the shorter screen side, and the column count rounds up so
            // the cells fill the width. On 1080x1920 this gives min(360, 640) = 360, 3 columns and
            // a width of 360. On 1000x1600 it gives 333, 1000/333 = 3, but 3 < 3.003, so there are
            // 4 columns and the width becomes 250.
            columnWidth = Math.min(disp.getWidth() / 3, disp.getHeight() / 3);
            spanCount = disp.getWidth() / columnWidth;
            if (spanCount < (double)disp.getWidth() / columnWidth) {
                spanCount++;
            }
            columnWidth = disp.getWidth() / spanCount;

            // Tells the RecyclerView that adapter changes do not alter its own size, so it can
            // skip some layout passes.
            recyclerView.setHasFixedSize(true);

            // layoutType is 1, so a grid with spanCount columns is used; 0 or any other value
            // gives a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new ColumnGridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the computed column width as the thumbnail side and this
            // activity as its click listener.
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(
                        new SpacingItemDecoration(
                                this,
                                4f
                        )
                );
            }
            recyclerView.setAdapter(adapter);
        }

        // Display ad banner
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdSize.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only the gallery write-permission code is handled here. On a grant, the stored
        // pendingPosition is acted on; a denial or an empty result array does nothing. Any other
        // code goes to the superclass.
        switch (requestCode) {
            case GalleryAdapter.ThumbnailHolder.REQUEST_GALLERY_WRITE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * User returning to this activity following an interruption
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * User entering this activity
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Presents the gallery thumbnails to a {@link android.support.v7.widget.RecyclerView} view for display.
     * 
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailHolder> {
        /**
         * Thumbnail asset names read once from photo_index_files; their count is the item count.
         * getPhotoPath reads the photo_files array with the same position, so the two arrays are
         * paired by index.
         */
        String[] fileNames;
        Resources resources;

        /**
         * The index file names.
         */
        int indexFilesArrayId = R.array.Gallery156131_photo_index_files;

        // The LayoutInflater to use to inflate the thumbnail view.
        private final LayoutInflater inflater;

        // The in-memory cache for the gallery thumbnails.
        private CaptionManager imageCache = null;

        // The dimensions of the image
        private int thumbSize;

        private PhotoIndexListener listener;

        public GalleryAdapter(final Context context, final int thumbSize, PhotoIndexListener listener) {
            this.inflater = LayoutInflater.from(context);
            // Thumbnails are fetched through the CaptionManager instance obtained for this
            // context.
            this.imageCache = CaptionManager.getInstance(context);
            this.resources = context.getResources();
            fileNames = resources.getStringArray(indexFilesArrayId);
            // Used as both the width and the height of every thumbnail view created by this
            // adapter.
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final ThumbnailHolder holder, final int position) {
            // Skips binding when the holder or its image view is missing. The view is tagged with
            // its asset path before the cache lookup, and the tag is cleared only when a cached
            // drawable is set here straight away.
            if (holder != null && holder.thumbnail != null) {
                String baseFolder = "Gallery156131/gallery_813727_730033_156131/";
                String imagePath = baseFolder + fileNames[position];
                ThumbnailLoadTask loader = new ThumbnailLoadTask(holder.thumbnail, imagePath);
                holder.thumbnail.setTag(imagePath);

                // We have a cache of thumbnails, so first we check to see if we already
                // have the drawable and if so, use it.
                BitmapDrawable cachedImage = imageCache.getDrawable(imagePath,
                        loader
                );
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final ThumbnailHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated against the parent for its layout params but not attached, because
            // RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.index_grid_entry,
                            parent,
                            false
                    );
            // Each holder receives the same size and listener.
            return new ThumbnailHolder(itemView, thumbSize, listener);
        }

        /**
         * Displays an image thumbnail in a grid.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoIndexListener listener;

            /**
             * Creates a new ThumbnailHolder.
             * 
             * @param itemView The view to use
             */
            public ThumbnailHolder(View itemView, int thumbSize, PhotoIndexListener listener) {
                super(itemView);
                this.listener = listener;
                // The context-menu listener is registered only when at least one of the two
                // actions is enabled.
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes every thumbnail a thumbSize-by-thumbSize square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION when the holder is no longer bound;
                    // the value is passed on as it is.
                    listener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view,
                    final ContextMenu.ContextMenuInfo menuInfo) {
                // The position at menu-build time becomes each item's id, and the group id carries
                // the action, which is how onContextItemSelected recovers both.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(
                            MENU_GROUP_WALLPAPER,
                            position,
                            0,
                            R.string.photo_context_menu_wallpaper
                    );
                }
                if (shareEnabled) {
                    menu.add(MENU_GROUP_SHARE,
                            position,
                            0,
                            R.string.photo_context_menu_share
                    );
                }
            }

            /**
             * These group values are matched in onContextItemSelected.
             */
            static final int MENU_GROUP_WALLPAPER = 1;
            static final int MENU_GROUP_SHARE = 3;
            /**
             * Request code matched in onRequestPermissionsResult; it equals the unused menu group
             * value 2.
             */
            static final int REQUEST_GALLERY_WRITE_PERMISSION = 2;

        }

    }

    /**
     * Shows a confirmation once the wallpaper we asked for has been set.
     * 
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Reads and clears the outer activity's flag, so only the first wallpaper change after
            // a direct set shows the toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
