/*
 * A read-only content provider that serves files from the app's assets, where the URI path without
 * its leading slash is the asset name. openAssetFile and openTypedAssetFile return the asset's
 * descriptor. query returns one row holding the name, the size when known, a fixed JPEG MIME type
 * and the last path segment as data. The write operations change nothing and report zero rows or a
 * null URI. getType reports image/jpeg for every URI, whatever the asset.
 */
package com.mivorio.dev730033.app813727;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every open and query reads assets through it.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    private static String buildErrorMessage(Uri uri) {
        // The message is the app's string resource formatted with the URI.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The platform calls onCreate before any other provider method, so assetManager is ready
        // for them.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1); // Remove the leading slash
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException e) {
            }
        }

        // Any failure to open, including an IOException from openFd, is reported as
        // FileNotFoundException.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        // Opens the same way as openAssetFile; the MIME filter and the options are ignored.
        String path = uri.getPath().substring(1); // Remove the leading slash
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A length of 0 means the asset could not be opened or is empty; in that case the SIZE
        // column is left out.
        long assetLength = 0;
        String path = uri.getPath().substring(1); // Remove the leading slash
        if (path != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    assetLength = afd.getLength();
                    try {
                        // The descriptor is closed right away because only its length is needed.
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }

        String[] columns;
        Object[] row;
        if (assetLength == 0) {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA };
            // The DATA column holds the last path segment, not a filesystem path.
            row = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
        } else {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA  };
            row = new Object[] { uri.getLastPathSegment(), assetLength, "image/jpeg", uri.getLastPathSegment() };
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        // A single row is returned even when the asset does not exist.
        cursor.addRow(row);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
