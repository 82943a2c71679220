/*
 * Resolves a Uri to a file system path. File Uris give their path directly, content Uris are
 * queried for the MediaStore DATA column, and any other scheme gives null.
 */
package com.veltalia.stashdealvendor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * Returns the file system path of a file or content Uri, or null when the provider does not
     * tell it.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the first row's DATA column is read; a provider that lacks it or throws
                // leaves path null, since the exception is caught below.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether the query succeeded or threw, so the cursor is always closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path;
    }
}
