package com.alnolia.phone.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files of the device's media store.
 */
public class FileManager {

    /**
     * Paths of the photos in the media store, newest first, only those whose file exists; null when the store can't
     * be read.
     */
    public static List<String> getSystemPhotoList(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return null;
            }
            List<String> paths = new ArrayList<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
            return paths;
        } catch (RuntimeException e) {
            return null;
        } finally {
            IOUtils.close(cursor);
        }
    }
}
