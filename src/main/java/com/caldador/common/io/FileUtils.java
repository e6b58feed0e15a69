package com.caldador.common.io;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers shared by the editor, the stamps, the effects and the self ads.
 */
public class FileUtils {

	/**
	 * Creates the folder and its missing parents.
	 */
	public static boolean createDirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean createDirectory(String path) {
		return createDirs(path);
	}

	public static boolean makeDirs(String path) {
		return createDirs(path);
	}

	public static boolean ensureDirectory(String path) {
		return createDirs(path);
	}

	/**
	 * Reads the whole stream as UTF-8 text.
	 */
	public static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static String readText(InputStream is) throws IOException {
		return readStream(is);
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * True when the path names an existing file; null gives false.
	 */
	public static boolean isValidFile(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * Deletes the file; null does nothing.
	 */
	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * The file path behind a file or content Uri; a content Uri is resolved through its DATA
	 * column, a media document (image:id) through the DATA of that image row, and an external
	 * storage document (primary:path) to that path on the external storage.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			return new File(Environment.getExternalStorageDirectory(), DocumentsContract.getDocumentId(uri).split(":", 2)[1]).getPath();
		}
		String selection = null;
		String[] args = null;
		if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":", 2)[1] };
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
