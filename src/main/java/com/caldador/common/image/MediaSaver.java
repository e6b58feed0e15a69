/*
 * Writes a Bitmap as PNG or JPEG into a folder under the external storage root. On API levels
 * above 10 it also inserts a MediaStore row whose _data column holds the file's absolute path. The
 * replacing variants and deleteImage first look up a row by that same path, delete it and then
 * delete the file. That makes the path built from folder, name and extension the key tying each
 * file to its row. The save methods return that path string.
 */
package com.caldador.common.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaSaver {

    /**
     * The file is storage root + "/" + path + "/" + imageName + ".png". An existing file is
     * overwritten, and no existing media row is looked up or removed first.
     */
    public static String saveAsPng(Bitmap bitmap, String path, String imageName, String bucketId,
            ContentResolver resolver) throws IOException {

        String extr = Environment.getExternalStorageDirectory().toString();

        File mFolder = new File(extr + "/" + path);
        // The boolean result is not needed: if the folder cannot be made, opening the stream below
        // throws FileNotFoundException, an IOException.
        mFolder.mkdirs();

        String fo = mFolder + "/" + imageName + ".png";

        File f = new File(fo);

        FileOutputStream fos = new FileOutputStream(f);
        try {
            // PNG is lossless, so Android ignores the quality value of 90 here.
            bitmap.compress(CompressFormat.PNG, 90, fos);
            fos.flush();
        } finally {
            // Closing in finally releases the file even if compress or flush throws; the exception
            // still propagates, and then no row is inserted.
            fos.close();
        }

        // Save the name and a reference to the written file
        if (Build.VERSION.SDK_INT > 10) {
            ContentValues values = new ContentValues();
            values.put(Images.Media.DISPLAY_NAME, imageName);
            values.put(Images.Media.MIME_TYPE, "image/png");
            // BUCKET_DISPLAY_NAME gets the image name, not the folder name, and BUCKET_ID is
            // stored exactly as the caller passes it.
            values.put(Images.ImageColumns.ORIENTATION, 0);
            values.put(Images.ImageColumns.BUCKET_ID, bucketId);
            values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, imageName);
            // The replace and delete methods query this column with _data=?, so it must match the
            // path they rebuild character for character.
            values.put("_data", f.getAbsolutePath());

            resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return fo;
    }

    /**
     * Removes the media row of the file it overwrites before writing. If none matches, id stays 0
     * and the delete targets _id 0.
     */
    public static String saveAsPngReplacing(Bitmap bitmap, String path, String imageName, String bucketId,
            ContentResolver resolver) throws IOException {

        String extr = Environment.getExternalStorageDirectory().toString();

        File mFolder = new File(extr + "/" + path);
        mFolder.mkdirs();

        if (Build.VERSION.SDK_INT > 10) {
            // new File(mFolder, imageName + ".png").getAbsolutePath() yields the same string as fo
            // below, so this finds the row an earlier save inserted.
            Cursor cur = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
                        new String[] {
                            new File(mFolder, imageName + ".png").getAbsolutePath()
                        }, null);
            int id = 0;
            // Only the first matching row's _id is read, so only that row is deleted.
            if (cur.moveToFirst()) {
                id = cur.getInt(cur.getColumnIndex("_id"));
            }
            cur.close();
            resolver.delete(Images.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[] {
                        "" + id
            });
        }

        String fo = mFolder + "/" + imageName + ".png";

        File f = new File(fo);

        // The old file is removed before the new one is written; File.delete's result is ignored,
        // so a missing file is not an error.
        f.delete();

        FileOutputStream fos = new FileOutputStream(f);
        try {
            bitmap.compress(CompressFormat.PNG, 90, fos);
            fos.flush();
        } finally {
            fos.close();
        }

        // Save the name and a reference to the written file
        if (Build.VERSION.SDK_INT > 10) {
            ContentValues values = new ContentValues();
            values.put(Images.Media.DISPLAY_NAME, imageName);
            values.put(Images.Media.MIME_TYPE, "image/png");
            values.put(Images.ImageColumns.ORIENTATION, 0);
            values.put(Images.ImageColumns.BUCKET_ID, bucketId);
            values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, imageName);
            values.put("_data", f.getAbsolutePath());

            resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return fo;
    }

    /**
     * Removes the media row and then the file for imageName.png under path. Neither the delete
     * count nor File.delete's result is checked, so a missing row or file goes unreported.
     */
    public static void deleteImage(String path, String imageName, ContentResolver resolver) {

        String extr = Environment.getExternalStorageDirectory().toString();

        File mFolder = new File(extr + "/" + path);
        mFolder.mkdirs();

        if (Build.VERSION.SDK_INT > 10) {
            Cursor cur = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
                        new String[] {
                            new File(mFolder, imageName + ".png").getAbsolutePath()
                        }, null);
            int id = 0;
            if (cur.moveToFirst()) {
                id = cur.getInt(cur.getColumnIndex("_id"));
            }
            cur.close();
            resolver.delete(Images.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[] {
                        "" + id
            });
        }

        String fo = mFolder + "/" + imageName + ".png";

        File f = new File(fo);

        f.delete();

    }

    /**
     * JPEG variant, with extension .jpeg, quality 95 of 100 and MIME type image/jpeg; JPEG stores
     * no alpha, so transparency is lost.
     */
    public static String saveAsJpeg(Bitmap bitmap, String path, String imageName, String bucketId,
            ContentResolver resolver) throws IOException {

        String extr = Environment.getExternalStorageDirectory().toString();

        File mFolder = new File(extr + "/" + path);
        mFolder.mkdirs();

        String fo = mFolder + "/" + imageName + ".jpeg";

        File f = new File(fo);

        FileOutputStream fos = new FileOutputStream(f);
        try {
            bitmap.compress(CompressFormat.JPEG, 95, fos);
            fos.flush();
        } finally {
            fos.close();
        }

        // Save the name and a reference to the written file
        if (Build.VERSION.SDK_INT > 10) {
            ContentValues values = new ContentValues();
            values.put(Images.Media.DISPLAY_NAME, imageName);
            values.put(Images.Media.MIME_TYPE, "image/jpeg");
            values.put(Images.ImageColumns.ORIENTATION, 0);
            values.put(Images.ImageColumns.BUCKET_ID, bucketId);
            values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, imageName);
            values.put("_data", f.getAbsolutePath());

            resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return fo;
    }

    /**
     * Same order as the PNG replace: drop the file's media row, delete the file, write, then
     * insert a new row.
     */
    public static String saveAsJpegReplacing(Bitmap bitmap, String path, String imageName, String bucketId,
            ContentResolver resolver) throws IOException {

        String extr = Environment.getExternalStorageDirectory().toString();

        File mFolder = new File(extr + "/" + path);
        mFolder.mkdirs();

        // The lookup uses the .jpeg path, so a PNG saved under the same name keeps its row and
        // file.
        if (Build.VERSION.SDK_INT > 10) {
            Cursor cur = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
                        new String[] {
                            new File(mFolder, imageName + ".jpeg").getAbsolutePath()
                        }, null);
            int id = 0;
            if (cur.moveToFirst()) {
                id = cur.getInt(cur.getColumnIndex("_id"));
            }
            cur.close();
            resolver.delete(Images.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[] {
                        "" + id
            });
        }

        String fo = mFolder + "/" + imageName + ".jpeg";

        File f = new File(fo);

        f.delete();
        FileOutputStream fos = new FileOutputStream(f);
        try {
            bitmap.compress(CompressFormat.JPEG, 95, fos);
            fos.flush();
        } finally {
            fos.close();
        }

        // Save the name and a reference to the written file
        if (Build.VERSION.SDK_INT > 10) {
            ContentValues values = new ContentValues();
            values.put(Images.Media.DISPLAY_NAME, imageName);
            values.put(Images.Media.MIME_TYPE, "image/jpeg");
            values.put(Images.ImageColumns.ORIENTATION, 0);
            values.put(Images.ImageColumns.BUCKET_ID, bucketId);
            values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, imageName);
            values.put("_data", f.getAbsolutePath());

            resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return fo;
    }
}
