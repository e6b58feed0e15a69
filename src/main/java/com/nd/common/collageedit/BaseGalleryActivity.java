/*
 * Shows a grid of images from one media bucket and opens a tapped image in BaseResultActivity.
 * onCreate sizes square thumbnails from the screen height, creates a main-thread Handler, then
 * calls loadImagePaths. That method queries MediaStore on a worker thread and posts message 0. The
 * handler builds the GalleryAdapter from imagePaths and dismisses the progress dialog. When the
 * result screen returns code 1, the paths are reloaded. Subclasses hook in through onSetup and
 * onCleanup.
 */
package com.nd.common.collageedit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.SherlockActivity;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.nd.common.collageedit.CollageResources.CollageLayoutIds;
import com.nd.common.collageedit.CollageResources.CollageViewIds;
import com.nd.common.collageedit.view.GalleryAdapter;

public class BaseGalleryActivity extends SherlockActivity {
	GalleryAdapter adapter;
	private int imageCount;
	int gridSpacing;
	int itemPadding;
	TwoWayGridView gridView;
	Handler handler;
	int screenWidth;
	int screenHeight;
	int thumbSize;
	ProgressDialog progressDialog;
	protected View contentView;
	/**
	 * File paths in query order; an index here matches a grid position, and each load replaces the
	 * whole array.
	 */
	private String[] imagePaths;
	protected boolean initialized = false;
	/**
	 * Subclasses set this in onSetup; loadImagePaths binds it as the only selection argument.
	 */
	protected String bucketName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CollageLayoutIds.abs_gallery);
		gridView = (TwoWayGridView) findViewById(CollageViewIds.Gridview);
		// Runs before loadImagePaths is started at the end of onCreate, so values set here, such
		// as bucketName, are seen by the query.
		onSetup();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// get screen size
		
		Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	 	screenWidth = metrics.widthPixels;
	 	screenHeight = metrics.heightPixels;
	 	int contentOffset = getResources().getDimensionPixelSize(CollageResources.CollageDimens.editor_top_padding);
	 	// Fits five rows into the screen height minus the top padding and 20px; for example, 1280
	 	// minus 100 minus 20 is 1160, giving 232px squares.
	 	thumbSize = (screenHeight-contentOffset-20)/5;
	 	gridView.setRowHeight(thumbSize);
	 	gridView.setColumnWidth(thumbSize);
	 	
	 	
	 	gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
					// The position indexes imagePaths directly, relying on the adapter having been
					// built from that same array.
					String imagePath = imagePaths[position];
					openResult(imagePath);
			}

		});	
	 	
		progressDialog = new ProgressDialog(BaseGalleryActivity.this);
		// Created on the main thread, so handleMessage runs there and may touch views. It must
		// exist before loadImagePaths starts, because the worker posts to it.
		handler = new Handler(new Handler.Callback(){		
			@Override
			public boolean handleMessage(Message msg) {	
				// A finishing activity gets no adapter, and its dialog is left to onDestroy.
				if (! BaseGalleryActivity.this.isFinishing()) {
					setupAdapter();
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							// Exceptions from dismiss are swallowed; the reference is cleared
							// either way.
							progressDialog.dismiss();
						}
						catch (Exception e) {}
						progressDialog = null;
					}
				}
				return false;
			}

		});
		loadImagePaths();
	}

	public float dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density) + 0.5f);
		return px;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.cancel();
			progressDialog = null;
		}
		onCleanup();
	}
	
	protected void onCleanup() {
		
	}

	protected void onSetup() {
		
	}

	protected void openResult(String imagePath) {
		Intent i = new Intent(BaseGalleryActivity.this, com.nd.common.collageedit.BaseResultActivity.class);
		i.putExtra("IMAGE_DATA", imagePath);
		// Request code 0; onActivityResult looks only at the result code.
		startActivityForResult(i, 0);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
        }
		// Returns true for every item, consuming all menu selections.
		return true;
	}
	
	private void loadImagePaths() {
		progressDialog  = new ProgressDialog(this);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the DATA column, which holds the file path, is read below.
				final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			    final String orderBy = MediaStore.Images.Media.DISPLAY_NAME + " DESC";
			    // The selection limits rows to one bucket by display name, and rows are sorted by
			    // file display name, descending.
			    final String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "= ?";
			    Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				        columns, where, new String[]{bucketName}, orderBy);
			    int columnIndex;
			    // A null cursor yields an empty array, so the adapter is still built, with zero
			    // items.
			    if (imagecursor != null) {
		            imageCount = imagecursor.getCount();		
		            imagePaths = new String[imageCount];
		            for (int i = 0; i < imageCount; i++) {
		                imagecursor.moveToPosition(i);
		                columnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
		                imagePaths[i] = imagecursor.getString(columnIndex);
		            }
		            imagecursor.close();
			    }
			    else {
			    	imageCount = 0;		
		            imagePaths = new String[imageCount];
			    }
			    // Posted in both branches, so the handler always runs once per successful query.
			    handler.sendEmptyMessage(0);
		    }			
		}).start();		
	}

	private void setupAdapter() {
		adapter = new GalleryAdapter(this, imagePaths, thumbSize);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BaseResultActivity sets 1 after a rotate or delete, so the grid is reloaded to match the
		// files.
		if (resultCode == 1)
			loadImagePaths();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}
}
