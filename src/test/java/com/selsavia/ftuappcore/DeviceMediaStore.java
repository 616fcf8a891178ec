/*
 * Stands in for the device MediaStore in tests. Each row is a file in the static files list,
 * addressed by its index as the URI id. insert creates a temp file for a camera or app to write
 * into, add registers an existing file as the picker would return it, query answers the file's
 * path in the DATA column, and openFile opens the file itself.
 */
package com.selsavia.ftuappcore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore, for tests: each inserted row gets a file, which the camera or the
 * app writes, and queries answer its path in the _data column.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * The row id is the file's 0-based index in this list; files are never removed.
     */
    public static final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // Clearing here means each registration of the provider starts with no rows.
        files.clear();
        return true;
    }

    /** A row for an existing file, as the picker returns it. */
    public static Uri add(File file) {
        files.add(file);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // Each insert makes a fresh empty .jpg temp file, and the returned URI points at it.
            return add(File.createTempFile("media", ".jpg"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        // The URI id is used as a list index, so an id that add never returned throws instead of
        // giving an empty cursor.
        cursor.addRow(new Object[] {files.get((int) ContentUris.parseId(uri)).getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The mode string, e.g. "r" or "w", is turned into ParcelFileDescriptor flags.
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Update writes nothing but reports one row changed.
        return 1;
    }
}
