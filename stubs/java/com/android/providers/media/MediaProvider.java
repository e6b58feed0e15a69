// Stand-in for Android's media provider (MediaStore), absent under Robolectric: image rows of
// content://media/<volume>/images/media[/<id>] in an in-memory SQLite table. Like the real one it
// derives the bucket (id and display name) from the folder of _data, and the title, display name,
// size and date added where they are not given. Register with
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Arrays;

public class MediaProvider extends ContentProvider {
	private static final int IMAGES = 1, IMAGE_ID = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Only these image URIs are matched. The real media provider also serves audio, video and
		// file URIs, which match() here rejects with IllegalArgumentException.
		MATCHER.addURI("media", "*/images/media", IMAGES);
		MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
	}
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// Rows live only as long as this provider object, so each new registration starts empty.
		// The real provider keeps its rows in a database file across restarts.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT,"
				+ " mime_type TEXT, date_added INTEGER, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
				+ " description TEXT, orientation INTEGER, width INTEGER, height INTEGER, _size INTEGER)");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return match(uri) == IMAGE_ID ? "vnd.android.cursor.item/image" : "vnd.android.cursor.dir/image";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (match(uri) != IMAGES) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		ContentValues v = derive(new ContentValues(values));
		if (!v.containsKey(Media.DATE_ADDED)) {
			v.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		}
		Uri row = ContentUris.withAppendedId(uri, db.insertOrThrow("images", null, v));
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return changed(uri, db.update("images", derive(new ContentValues(values)), where(uri, selection), args(uri, selectionArgs)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return changed(uri, db.delete("images", where(uri, selection), args(uri, selectionArgs)));
	}

	private int changed(Uri uri, int count) {
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private static int match(Uri uri) {
		int m = MATCHER.match(uri);
		if (m == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return m;
	}

	/** The selection, narrowed to the row of an item URI by a last "_id = ?". */
	private static String where(Uri uri, String selection) {
		if (match(uri) != IMAGE_ID) {
			return selection;
		}
		return (selection == null || selection.isEmpty() ? "" : "(" + selection + ") AND ") + "_id = ?";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (match(uri) != IMAGE_ID) {
			return selectionArgs;
		}
		String[] a = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
		a[a.length - 1] = uri.getLastPathSegment();
		return a;
	}

	private static ContentValues derive(ContentValues v) {
		String path = v.getAsString(Media.DATA);
		if (path == null) {
			return v;
		}
		File file = new File(path);
		File folder = file.getAbsoluteFile().getParentFile();
		v.put(Media.BUCKET_ID, folder.getPath().toLowerCase().hashCode());
		v.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
		String name = file.getName();
		if (!v.containsKey(Media.DISPLAY_NAME)) {
			v.put(Media.DISPLAY_NAME, name);
		}
		if (!v.containsKey(Media.TITLE)) {
			v.put(Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		}
		if (file.isFile()) {
			v.put(Media.SIZE, file.length());
		}
		return v;
	}
}
