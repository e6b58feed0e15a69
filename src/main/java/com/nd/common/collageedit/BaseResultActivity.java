/*
 * Shows one saved image, with rotate, share, home and delete actions. The path comes from the
 * IMAGE_DATA extra, and the image is decoded to fit the screen. The result code starts at 0 and
 * becomes 1 after a rotate or delete so the gallery reloads. Rotation runs on a worker thread: it
 * decodes the full file, turns it 90 degrees, saves it as a PNG replacing the original, then posts
 * to the handler. The handler dismisses the dialog and decodes the file again. resultBitmap is
 * recycled before each replacement and in finish.
 */
package com.nd.common.collageedit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.SherlockActivity;
import com.nd.common.collageedit.CollageResources.CollageLayoutIds;
import com.nd.common.collageedit.CollageResources.CollageViewIds;
import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.image.BitmapDecoder;
import com.caldador.common.image.MediaSaver;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

public class BaseResultActivity extends SherlockActivity {
	private ProgressDialog progressDialog;	
	private Handler handler;
	int screenWidth;
	int screenHeight;
	ImageViewTouch resultImage;
	Bitmap resultBitmap;
	String imagePath;
	/**
	 * Base directory used both when saving a rotated image and when deleting; subclasses supply
	 * it.
	 */
	protected String saveDirectory = "";
	protected String albumName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CollageLayoutIds.abs_result);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		  ImageButton btn = (ImageButton)findViewById(CollageViewIds.BtnRotate);
		  btn.setOnClickListener(clickListener);
		  btn = (ImageButton)findViewById(CollageViewIds.BtnShare);
		  btn.setOnClickListener(clickListener);
		  btn = (ImageButton)findViewById(CollageViewIds.BtnHome);
		  btn.setOnClickListener(clickListener);
		  btn = (ImageButton)findViewById(CollageViewIds.BtnDelete);
		  btn.setOnClickListener(clickListener);
		  
		  // show image
		  resultImage = (ImageViewTouch)findViewById(CollageViewIds.ResultImage);
		  // Same extra key that BaseGalleryActivity.openResult writes.
		  imagePath = getIntent().getStringExtra("IMAGE_DATA");
 	   
		  // get screen size
		  Display display = getWindowManager().getDefaultDisplay();
	      DisplayMetrics metrics = new DisplayMetrics();
	      display.getMetrics(metrics);
	      screenWidth = metrics.widthPixels;
	      screenHeight = metrics.heightPixels;

		  // Runs after the screen size is read, because the decode fills to those bounds.
		  showResultImage();		  
		  
		  onSetup();
		  
		  // set result
		  setResult(0);
		  
		  // handler
		  handler = new Handler(new Handler.Callback(){

				@Override
				public boolean handleMessage(Message msg) {			
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						}
						catch (Exception e) {}
						progressDialog=null;
					}
					showResultImage();
					return false;
				}});
	}
	
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {			
			int id = v.getId();			
			if (id == CollageViewIds.BtnRotate) {
				rotateImage();
			}
			else if (id == CollageViewIds.BtnShare) {
				shareImage();
			}
			else if (id == CollageViewIds.BtnHome) {
				finish();
			}
			else if (id == CollageViewIds.BtnDelete) {
				confirmDelete();
			}
		}			
	};

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
		}
		return true;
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
		
	private void showResultImage() {
		try {
			// Decodes to fit the screen bounds; any failure goes to showError, whose dialog
			// finishes the activity.
			resultBitmap = BitmapDecoder.decodeFileFill(imagePath, screenWidth, screenHeight);
			resultImage.setImageBitmap(resultBitmap);
		}
		catch (Exception e) {
			showError(e);
		}
	}
	
	private void rotateImage() {
		// The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
		resultImage.setImageBitmap(null);
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		progressDialog = ProgressDialog.show(BaseResultActivity.this, "Rotating", "Please wait...");
		Thread rotateThread = new Thread(new Runnable() {
			@Override
			public void run() {		
				Matrix matrix = new Matrix();
				matrix.preRotate(90);
		    	try {		    				    	
		    		// Full-size decode, not limited to the screen, so the saved file keeps its
		    		// resolution.
		    		Bitmap bmp = BitmapDecoder.decodeFile(imagePath);
					resultBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					bmp.recycle();
					
					String fileName = new File(imagePath).getName();
			        // The regex strips only the last extension, so "img.1.jpg" becomes "img.1",
			        // and the PNG is saved under that base name.
			        fileName = fileName.replaceFirst("[.][^.]+$", "");		        
			        MediaSaver.saveAsPngReplacing(resultBitmap, saveDirectory, fileName, saveDirectory, getContentResolver());
			    }
			   	catch (Exception e) {
			   		e.printStackTrace();
				}
		    	// The rotated copy is released after saving; the handler redisplays the image by
		    	// decoding the file again.
		    	if (resultBitmap != null) {
		    		resultBitmap.recycle();
		    		resultBitmap = null;
		    	}
				handler.sendEmptyMessage(0);
		    }			
		});
		rotateThread.start();
        
		// Set as soon as the worker starts, without waiting for the save to finish.
		setResult(1);
	}
	
	private void shareImage() {
		Intent share = new Intent(Intent.ACTION_SEND);
		File file = new File(imagePath);
		Uri uri = Uri.fromFile(file);
		// Declared as PNG, matching the format the rotate action writes.
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Share image using"));
	}
	
	private void confirmDelete() {
		DialogUtils.showMessage(BaseResultActivity.this, "Delete Photo?",
				"OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String fileName = new File(imagePath).getName();
				        // Uses the same extension stripping as rotate, so the delete targets the
				        // base name the save used.
				        fileName = fileName.replaceFirst("[.][^.]+$", "");	
				        MediaSaver.deleteImage(saveDirectory, fileName, getContentResolver());
				        setResult(1);			        
				        finish();
					}
				},					
				"Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	@Override
	public void finish() {
		resultImage.setImageBitmap(null);
		// The isRecycled check avoids recycling a bitmap twice.
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		super.finish();
	}
	
	protected void showError(Exception e) {
		e.printStackTrace();
		try {
			DialogUtils.showMessage(BaseResultActivity.this, "Error", 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, null);
		}
		catch (RuntimeException e2){}
	}

}
