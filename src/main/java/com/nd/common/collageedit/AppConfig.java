/*
 * Computes app-wide static settings once an Activity is available: storage directories, bitmap
 * limits and screen-derived sizes. init first picks directory paths and creates them. It then
 * chooses maxBitmapSize, bitmapConfig and memoryScale from the VM heap limit, and lets fixed lists
 * of device models replace those values. Finally it derives maxImageSize and scale from the screen
 * metrics. Every field is written in place, so readers depend on init having run.
 */
package com.nd.common.collageedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.caldador.common.io.FileUtils;

public class AppConfig {
	public static String tmpDir;
	public static String thumbsDir;
	public static String photoDir;
	public static final String APP_FOLDER_NAME = "photocollages";
	/**
	 * Ratio of the on-screen image area to maxBitmapSize, set last in init; for example,
	 * maxImageSize 600 with maxBitmapSize 1024 gives about 0.586.
	 */
	public static float scale;
	public static Bitmap.Config bitmapConfig;	
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Both stay 0 until init reads their dimension resources.
	 */
	public static int sizeUnit = 0;
	public static int shadowSize = 0;
	public static int maxBitmapSize = 1024;
	public static boolean largeMemory = false;
	/**
	 * Stays at its previous value in the top heap tier, because that branch never assigns it.
	 */
	public static float memoryScale = 1;
	
	public static void init(Activity act) {
		// init tempDir
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tmpDir = Environment.getExternalStorageDirectory().getPath() + "/data/" + APP_FOLDER_NAME + "/tmp/";
			thumbsDir = Environment.getExternalStorageDirectory().getPath() + "/data/" + APP_FOLDER_NAME + "/thumbs/";
			photoDir = Environment.getExternalStorageDirectory().getPath() + "/" + APP_FOLDER_NAME + "/";
		}
		else {
			tmpDir = "/sdcard/data/" + APP_FOLDER_NAME + "/tmp/";
			thumbsDir = "/sdcard/data/" + APP_FOLDER_NAME + "/thumbs/";
			photoDir = "/sdcard/" + APP_FOLDER_NAME + "/";
		}
		FileUtils.ensureDirectory(tmpDir);
		FileUtils.ensureDirectory(photoDir);
		FileUtils.ensureDirectory(thumbsDir);
		
		// init bitmap settings
		bitmapConfig = Bitmap.Config.ARGB_8888;
		
		// maxMemory is the per-VM heap limit in bytes, not device RAM. The comparisons are strict
		// below the first tier, so a limit of exactly 64 MB lands in the 48 MB tier (960, 0.75).
		long totalMemory = Runtime.getRuntime().maxMemory();
		if (totalMemory >= 96*1024*1024) {
			largeMemory = true;
			maxBitmapSize = 1280;
			bitmapConfig = Bitmap.Config.ARGB_8888;

		}
		else if (totalMemory > 64*1024*1024) {
			maxBitmapSize = 1024;			
			memoryScale = (float)0.85;
		}
		else if (totalMemory > 48*1024*1024) {
			maxBitmapSize = 960;			
			memoryScale = (float)0.75;
		}
		else if (totalMemory > 24*1024*1024) {			
			maxBitmapSize = 960;
			// RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory on small
			// heaps.
			bitmapConfig = Bitmap.Config.RGB_565;
			memoryScale = (float)0.75;
		}
		else {
			maxBitmapSize = 800;
			bitmapConfig = Bitmap.Config.RGB_565;
			memoryScale = (float)0.65;
		}
		
		// per-model overrides of the bitmap settings
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if ("Q-Smart model S6".equals(model)
			|| "C5155".equals(model)
			|| "Liquid MT".equals(model)
			|| "LG-P500".equals(model)) {
			
			maxBitmapSize = 600;
			bitmapConfig = Bitmap.Config.RGB_565;
			memoryScale = (float)0.65;		
			
		}
		else if ("HTC Desire U".equals(model)) {
			maxBitmapSize = 720;
			bitmapConfig = Bitmap.Config.RGB_565;
			memoryScale = (float)0.65;		
		}
		
		if ("Amazon".equals(manufacturer)) {
			if (    "KFJWA".equals(model)
					|| "KFJWI".equals(model)
					|| "KFTT".equals(model)
					|| "KFOT".equals(model)
					|| "Kindle Fire".equals(model)) {
				maxBitmapSize = 1024;
				bitmapConfig = Bitmap.Config.RGB_565;
				memoryScale = (float)0.7;		
			}
		}
		
		// calculate image size
		// get screen size
		Display display = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
	 	// Width is the screen width minus the view padding, and height is the screen height minus
	 	// the top padding and 150dp. For example, 720x1280 at density 2 with paddings of 20 and
	 	// 100 gives 700 and 880, so maxImageSize is 700.
	 	int width = metrics.widthPixels - act.getResources().getDimensionPixelSize(CollageResources.CollageDimens.view_padding);
	 	
	 	int contentOffset = act.getResources().getDimensionPixelSize(CollageResources.CollageDimens.editor_top_padding);
	 	int height = metrics.heightPixels-contentOffset-(int) dpToPx(act, 150);
	 	
	 	maxImageSize = (width < height ? width : height);
	 	screenHeight = metrics.heightPixels;
	 	screenWidth = metrics.widthPixels;
	 	sizeUnit = act.getResources().getDimensionPixelSize(CollageResources.CollageDimens.size_unit);
	 	shadowSize = act.getResources().getDimensionPixelSize(CollageResources.CollageDimens.region_shadow_size);
		// scale
		scale = (float)maxImageSize/maxBitmapSize;
		
	}
		
	public static int canvasSize;
	public static int maxImageSize;
	
	public static float dpToPx(Activity act, int dp) {
		DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel; 150dp at density 1.5 gives
		// 225.5, which truncates to 225, and the result is returned as a float.
		int px = (int) (dp * (displayMetrics.density) + 0.5f);
		return px;
	}
	
}
