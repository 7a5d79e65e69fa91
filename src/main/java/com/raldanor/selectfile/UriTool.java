package com.raldanor.selectfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri that the camera, gallery or file picker hands back into a file path.
 */
public class UriTool {

    /**
     * file:// gives its path. content:// gives the provider's file path (the media store's _data
     * column) where it has one; otherwise the content is copied into the app's cache under its
     * display name and that copy's path is returned. Returns null when neither works.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes other than file and content, such as http, give null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // The _data column may be missing or empty; a failed query also yields null and falls
        // through to the copy.
        String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // The index is negative when the provider does not return the column.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the last segment of the Uri stands in as the file name.
            name = uri.getLastPathSegment();
        }
        // Only the name's last part is kept, so the copy stays directly in the cache dir; a later
        // file of the same name overwrites it.
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream fo = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                fo.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written copy so no half file is left behind.
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }
}
