/*
 * Serves image rows from an in-memory SQLite table under the media authority once install
 * registers it, so resolver calls from the app and from addImage land here. addImage writes a real
 * png file and inserts its row through the resolver. query returns rows either by selection or by
 * the numeric id at the end of the Uri. Delete and update change nothing and report 0 rows.
 */
package com.taltevia.photoalbum_camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test helper standing in for the system media store (authority "media"), which Robolectric
 * doesn't have: an in-memory SQLite table of images. Rows inserted without _data get a path under
 * the public Pictures folder, as the real store does.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Created in onCreate; each provider instance has its own table, so installing again starts
     * from an empty store.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a small png at dir/name and puts it in the media store; returns its content Uri. */
    public static Uri addImage(Context context, File dir, String name, long dateModified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // The stream is closed before the row is inserted, so the file holds the whole 40×30 png
        // when a reader opens it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, mime_type text,"
                + " date_modified integer, _display_name text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A Uri ending in digits, such as .../images/media/7, is a single-row lookup: the caller's
        // selection and args are replaced by _id=7.
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id=?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.Images.Media.DATA)) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The path is the display name plus .jpg in the public Pictures folder, so shot gives
            // Pictures/shot.jpg; with no display name it becomes null.jpg.
            row.put(MediaStore.Images.Media.DATA, new File(pictures, row.getAsString(MediaStore.Images.Media.DISPLAY_NAME) + ".jpg").getPath());
        }
        // The new row id from insert, or -1 if the insert failed, becomes the last path segment of
        // the returned Uri.
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
