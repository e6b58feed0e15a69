/*
 * Saves collage templates to the table above and reads them back. A single lazily created instance
 * opens the writable database once, and every query and update goes through that handle. save
 * turns a template's data into JSON with Gson, compresses it with StringCodec and stamps the
 * creation time. readTemplates reverses this and builds one JsTemplate per row. queryByCategory
 * chooses the filter and sort order from a numeric category, and markUsed and setFavorite update a
 * single row by the template's id.
 */
package com.nd.common.collageedit.db;

import static com.nd.common.collageedit.db.TemplateDbHelper.TABLE_NAME;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.nd.common.collageedit.js.JsData;
import com.nd.common.collageedit.js.JsTemplate;
import com.caldador.common.o.StringCodec;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TemplateStore {
    private TemplateDbHelper dbHelper;
    private SQLiteDatabase database;
    
    /**
     * Dates are stored as text in this pattern, which sorts as a plain string in time order, so
     * "lastUsedDate DESC" and "createdDate DESC" list the newest first.
     */
    SimpleDateFormat dateFormat;
    
    private static TemplateStore instance;
    /**
     * The first call creates and opens the store; later calls return that same instance whatever
     * context is passed.
     */
    public static TemplateStore getInstance(Context context) {
    	if (instance==null) {
    		instance = new TemplateStore(context);
    		instance.open();
    	}
    	return instance;
    }

    private Gson gson;

    private TemplateStore(Context context) {
        dbHelper = new TemplateDbHelper(context);
        gson = new Gson();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void deleteAll() {
        database.delete(TABLE_NAME, null, null);
    }
    
    /**
     * Counts the rows whose templateType is 1; only the row count is used, so the selected columns
     * do not affect the result.
     */
    public int countDefaultTemplates() {
    	Cursor cursor = database.query(
    			TABLE_NAME, 
		        new String[] {"thumbImg","thumbSrc", "template", "templateType"},
		        "templateType=?",
		        new String[]{String.valueOf(1)} , 
		        null, 
		        null, 
		        null, 
		        null);

    	int count = cursor.getCount();
    	cursor.close();
    	return count;
    }
    
    /**
     * A row matches only when thumbImg, thumbSrc and the given type are all equal; the template's
     * data is not compared.
     */
    public boolean exists(JsTemplate template, int type) {
    	Cursor cursor = database.query(
    			TABLE_NAME, 
		        new String[] {"thumbImg","thumbSrc", "template", "templateType"},
		        "thumbImg=? and thumbSrc=? and templateType=?",
		        new String[]{template.thumbImg, template.thumbSrc, String.valueOf(type)} , 
		        null, 
		        null, 
		        null, 
		        null);

    	int count = cursor.getCount();
    	cursor.close();
    	return count > 0;
    }

    public List<JsTemplate> queryByCategory(int type) {
    	List<JsTemplate> templates = new ArrayList<JsTemplate>();

    	String whereClause = null;
    	String[] whereArgs = null;
    	String orderClause = null;
    	
    	// Category 1 or 2 filters by templateType, and 2 also sorts newest first. Category 3 is
    	// rows that have a last-used time, newest first. Category 4 is rows with favorite=1,
    	// sorted by last use. Any other value leaves the filter null, so every row is returned in
    	// table order.
    	switch (type) {
		case 1:
		case 2:
	    	whereClause = "templateType=?";
	        whereArgs = new String[] {String.valueOf(type)};
	        if (type==2) {
	        	orderClause = "createdDate DESC";
	        }
			break;

		case 3: // recently used
			whereClause = "lastUsedDate is not NULL";
			orderClause = "lastUsedDate DESC";
			break;
			
		case 4: // favorites
			whereClause = "favorite=?";
			whereArgs = new String[] {String.valueOf(1)};
			orderClause = "lastUsedDate DESC";
			break;

		default:
			break;
		}
    	
    	Cursor cursor = database.query(
    			TABLE_NAME, 
    			null, 
    			whereClause, 
    			whereArgs, 
		        null, 
		        null, 
		        orderClause, 
		        null);
    	
    	readTemplates(templates, cursor);
    	
    	cursor.close();
    	
    	// The recently used list is cut to 30 only after all rows are read; the returned subList
    	// is a view backed by the full list.
    	if (type==3 && templates.size()>30) {
    		return templates.subList(0, 30);
    	}
    	return templates;
    }
    
    public void markUsed(JsTemplate template) {
		ContentValues values = new ContentValues();
		// The current time is stamped here and drives the order of categories 3 and 4. Rows never
		// marked stay out of category 3.
		values.put("lastUsedDate", dateFormat.format(new Date()));
	    
	    String[] idVal = {String.valueOf(template.id)};
	    
	    // template.id must be the row id set by save or readTemplates; if no row has that id,
	    // nothing changes.
	    database.update(TABLE_NAME, values, "_id=?", idVal);
    }
    
    public void setFavorite(JsTemplate template) {
		ContentValues values = new ContentValues();
		// The template's current favorite value is written as it is; category 4 lists only rows
		// where it is 1.
		values.put("favorite", template.favorite);
	    
	    String[] idVal = {String.valueOf(template.id)};
	    
	    database.update(TABLE_NAME, values, "_id=?", idVal);
    }
    
    private void readTemplates(List<JsTemplate> templates, Cursor cursor) {
    	// On an empty cursor moveToFirst fails and isAfterLast is already true, so the list is
    	// left unchanged.
    	cursor.moveToFirst();
    	String str;
		while (!cursor.isAfterLast()) {
    		JsTemplate template = new JsTemplate();
    		template.thumbImg = cursor.getString(cursor.getColumnIndex("thumbImg"));
    		template.thumbSrc = cursor.getString(cursor.getColumnIndex("thumbSrc"));
    		template.templateType = cursor.getInt(cursor.getColumnIndex("templateType"));
    		template.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
    		template.id = cursor.getInt(cursor.getColumnIndex("_id"));
    		
    		// The column holds compressed JSON. If decompressing or parsing throws, the template
    		// is still added, with null data.
    		str = cursor.getString(cursor.getColumnIndex("template"));
    		JsData data = null;
    		try {
        		data = gson.fromJson(StringCodec.decompress(str), JsData.class);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		template.data = data;
    		
    		templates.add(template);
    		cursor.moveToNext();
    	}
    }

    public void save(JsTemplate template, int type) {
	    ContentValues values = new ContentValues();
	    values.put("thumbImg", template.thumbImg);
	    values.put("thumbSrc", template.thumbSrc);
	    
	    String str = gson.toJson(template.data);
	    try {
	    	str = StringCodec.compress(str);
	    } catch (IOException ex) {
	    	// An empty string is stored so the NOT NULL template column still gets a value.
	    	str = "";
	    }
	    
	    values.put("template", str);
	    values.put("templateType", type);
	    values.put("createdDate", dateFormat.format(new Date()));
	    
	    // insert returns the new row id, or -1 on failure, and markUsed and setFavorite later use
	    // it. lastUsedDate is left null, so a new row stays out of the recently used list until
	    // markUsed runs.
	    template.id = database.insert(TABLE_NAME, null, values);
  	}

}
