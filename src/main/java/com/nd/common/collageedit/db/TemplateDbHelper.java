/*
 * Creates and versions the SQLite database that holds collage templates in one table. onCreate
 * builds the table with thumbnail columns, the serialized template text, a type, a favorite flag
 * and two date columns. onUpgrade drops that table and creates it again, so any version change
 * discards every stored row.
 */
package com.nd.common.collageedit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TemplateDbHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "templates";
	public static final String DATABASE_NAME = "CollageTemplates";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which deletes all saved
	 * templates.
	 */
	public static final int DATABASE_VERSION = 4;

    public TemplateDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    	String createQuery = "CREATE TABLE "+ TABLE_NAME +
    			" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    			"thumbImg TEXT NOT NULL, " +
    			"thumbSrc TEXT NOT NULL, " +
    			"template TEXT NOT NULL, " +
    			"templateType INTEGER NOT NULL, " +
    			"favorite INTEGER DEFAULT 0, " +
                "createdDate DATE, " +
    			"lastUsedDate DATE" +
    			");";
    	
        database.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }
}
