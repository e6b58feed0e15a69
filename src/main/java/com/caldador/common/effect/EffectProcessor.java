/*
 * Turns a preview bitmap into its effected form: applyEffect runs a numbered PhotoProcessing
 * filter, then, when an overlay is set, drawOverlay blends an overlay image read from a file on
 * external storage. extractOverlays writes those files and sets overlayDir, so it has to run
 * before any overlay is drawn; until then overlayDir is empty and the overlay path lacks its
 * directory.
 */
package com.caldador.common.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;

import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.caldador.common.image.BitmapDecoder;
import com.caldador.common.io.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EffectProcessor {
	private static Config config = Config.RGB_565;
	public static String overlayDir = "";

	public static void setConfig(Config config) {
		EffectProcessor.config = config;
	}

	/**
	 * Copies drawable overlay_n to file overlay_(n-1), matching the dialog's position-minus-one
	 * index. One try covers all 25 copies, so the first failure skips the rest and is only
	 * printed.
	 */
	public static void extractOverlays(Resources res) {
		overlayDir = Environment.getExternalStorageDirectory().getPath()
				+ "/data//overlays/";
		FileUtils.createDirectory(overlayDir);
		try {
			extractOverlay(res, ResourceIds.DrawableIds.overlay_1, 0);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_2, 1);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_3, 2);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_4, 3);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_5, 4);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_6, 5);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_7, 6);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_8, 7);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_9, 8);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_10, 9);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_11, 10);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_12, 11);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_13, 12);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_14, 13);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_15, 14);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_16, 15);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_17, 16);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_18, 17);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_19, 18);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_20, 19);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_21, 20);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_22, 21);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_23, 22);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_24, 23);
			extractOverlay(res, ResourceIds.DrawableIds.overlay_25, 24);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void extractOverlay(Resources res, int id, int cnt)
			throws IOException {
		// An existing file is kept, so later calls copy only the files that are missing.
		if (!FileUtils.exists(overlayDir + "overlay_" + cnt)) {
			InputStream is = res.openRawResource(id);
			OutputStream os = null;
			byte[] data = new byte[1024];
			int count;
			try {
				os = new FileOutputStream(overlayDir + "overlay_"
						+ cnt);
				// Copies in 1024-byte chunks until read returns no more bytes.
				while ((count = is.read(data)) > 0)
					os.write(data, 0, count);
			} catch (IOException e) {
				// A partly written file is removed so that a later run writes it again.
				FileUtils.deleteFile(overlayDir + "overlay_" + cnt);
				throw e;
			} finally {
				// Both streams are closed on success and on failure.
				is.close();
				if (os != null)
					os.close();
			}
		}
	}

	/**
	 * NONE keeps the input unchanged; EFFECT_n calls filterPhoto with n, so EFFECT_7 uses 7.
	 */
	public static Bitmap applyEffect(Bitmap bitmap, EffectParams parms) {
		Bitmap ret = bitmap;
		switch (parms.type) {
		case NONE:
			break;
		case EFFECT_1:
			ret = PhotoProcessing.filterPhoto(bitmap, 1);
			break;
		case EFFECT_2:
			ret = PhotoProcessing.filterPhoto(bitmap, 2);
			break;
		case EFFECT_3:
			ret = PhotoProcessing.filterPhoto(bitmap, 3);
			break;
		case EFFECT_4:
			ret = PhotoProcessing.filterPhoto(bitmap, 4);
			break;
		case EFFECT_5:
			ret = PhotoProcessing.filterPhoto(bitmap, 5);
			break;
		case EFFECT_6:
			ret = PhotoProcessing.filterPhoto(bitmap, 6);
			break;
		case EFFECT_7:
			ret = PhotoProcessing.filterPhoto(bitmap, 7);
			break;
		case EFFECT_8:
			ret = PhotoProcessing.filterPhoto(bitmap, 8);
			break;
		case EFFECT_9:
			ret = PhotoProcessing.filterPhoto(bitmap, 9);
			break;
		case EFFECT_10:
			ret = PhotoProcessing.filterPhoto(bitmap, 10);
			break;
		case EFFECT_11:
			ret = PhotoProcessing.filterPhoto(bitmap, 11);
			break;
		}
		// The input is recycled when the filter returned a new bitmap, so callers must use only
		// the returned one.
		if (ret != bitmap){
			bitmap.recycle();
			bitmap = ret;
		}
		if (parms.overlay != -1){
			// Draws onto the bitmap in place, or onto a copy when it is immutable.
			bitmap = drawOverlay(bitmap, parms.overlay);
		}
		return bitmap;
	}

	/**
	 * Draws on b when it is mutable; an immutable b (a decode already at box size) is copied first
	 * and the copy returned, b left to the caller.
	 */
	public static Bitmap drawOverlay(Bitmap b, int overlay) {
		if (!b.isMutable())
			b = b.copy(b.getConfig(), true);
		int w = b.getWidth();
		int h = b.getHeight();
		Canvas canvas = new Canvas(b);
		try {
			Bitmap ovLay = BitmapDecoder.decodeFile(overlayDir + "overlay_"
					+ overlay);
			// The larger ratio is used for both axes so the overlay covers the whole bitmap, with
			// any overflow falling past the right or bottom edge. Example: a 400x300 bitmap under
			// a 200x200 overlay gives 2 and 1.5; scaling by 2 makes the overlay 400x400, and its
			// lower 100 rows fall off the canvas.
			float scaleW = (float) w / ovLay.getWidth();
			float scaleH = (float) h / ovLay.getHeight();
			Matrix matrix = new Matrix();
			if (scaleW > scaleH)
				matrix.postScale(scaleW, scaleW);
			else
				matrix.postScale(scaleH, scaleH);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Alpha 100 of 255 blends the overlay at about 39% opacity.
			paint.setAlpha(100);
			canvas.drawBitmap(ovLay, matrix, paint);
			ovLay.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
