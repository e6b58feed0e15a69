/*
 * Paints a collage onto a canvas: it clips to a rounded square, fills the background, draws each
 * CollageShape in list order, then adds an optional border. Paints, bounds and the clip path are
 * derived from CollageParams only in updateStyle. Params must therefore be set, and updateStyle
 * called again after any change, before drawing reflects them. The shape list is held by
 * reference.
 */
package com.nd.common.collageedit.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.shape.CollageShape;

import java.util.List;

public class CollageRenderer {
	private List<CollageShape> polygons;
	private Paint fillPaint;
	private Paint strokePaint;
	
	private CollageParams collageParams;
	private Path clipPath = new Path();
	private RectF bounds;
	
	public CollageRenderer() {
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin (Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		
		// Default bounds of AppConfig.maxImageSize, used until updateStyle replaces them with the
		// params size.
		bounds = new RectF(0, 0, AppConfig.maxImageSize, AppConfig.maxImageSize);
	}
	
	public void setPolygons(List<CollageShape> polygons) {
		this.polygons = polygons;
	}
	
	public void setParams(CollageParams parameters) {
		this.collageParams = parameters;
	}
	
	public void updateStyle() {
		fillPaint.setColor(collageParams.fillColor);
		
		// Shader priority: a tiled fill bitmap first, then a vertical gradient over size pixels,
		// otherwise the plain fillColor.
		if (collageParams.patternBitmap != null) {
			BitmapShader bitmapShader = new BitmapShader(collageParams.patternBitmap, 
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			fillPaint.setShader(bitmapShader);
		} else if (collageParams.gradient != null) {
			LinearGradient shader = new LinearGradient(0, 0, 0, collageParams.size,
					collageParams.gradientStartColor, 
					collageParams.gradientEndColor, Shader.TileMode.CLAMP);
			fillPaint.setShader(shader);
		} else {
			fillPaint.setShader(null);
		}
		
		// When the border is disabled, the stroke paint keeps its previous color and width and
		// drawBorder skips it.
		if (collageParams.borderEnabled){
			strokePaint.setColor(collageParams.borderColor);
			strokePaint.setStrokeWidth(collageParams.borderWidth);		
		}
		// Example: size 600 and cornerRadius 14 give a 600 by 600 clip at the origin with corners
		// of radius 14.
		bounds = new RectF(0, 0, collageParams.size, collageParams.size);
		clipPath.reset();
		clipPath.addRoundRect(bounds, collageParams.cornerRadius, collageParams.cornerRadius, Path.Direction.CCW);
		
	
		
		
	}
	
	public void draw(Canvas canvas) {
		applyClip(canvas);
		drawBackground(canvas);
		
		for (int i = 0; i < polygons.size(); ++i) {
			polygons.get(i).draw(canvas);
		}
		
		drawBorder(canvas);

	}
	
	public void drawBackground(Canvas canvas) {
		if (bounds == null){
			bounds = new RectF(0, 0, AppConfig.maxImageSize, AppConfig.maxImageSize);
		}
		canvas.drawRoundRect(bounds, collageParams.cornerRadius, collageParams.cornerRadius,fillPaint );
		
	}
	
	public void drawBorder(Canvas canvas) {
		if (bounds == null){
			bounds = new RectF(0, 0, AppConfig.maxImageSize, AppConfig.maxImageSize);
		}
	
		if (collageParams.borderEnabled)
			canvas.drawRoundRect(bounds, collageParams.cornerRadius, collageParams.cornerRadius,strokePaint );
		
	}
	
	/**
	 * Same as draw but without the background fill, so only the shapes and the border appear
	 * inside the clip.
	 */
	public void drawPolygonsOnly(Canvas canvas) {
		applyClip(canvas);
		
		for (int i = 0; i < polygons.size(); ++i) {
			polygons.get(i).draw(canvas);
		}
		
		drawBorder(canvas);
	}
	
	@SuppressLint("NewApi")
	public void applyClip(Canvas canvas) {
		if (bounds == null) {
			bounds = new RectF(0, 0, AppConfig.maxImageSize, AppConfig.maxImageSize);
			clipPath.reset();
			clipPath.addRoundRect(bounds, collageParams.cornerRadius, collageParams.cornerRadius, Path.Direction.CCW);
		}
		
		canvas.clipPath(clipPath);

	}
	
	
	public void drawBitmapClipped(Bitmap bitmap, Canvas canvas, CollageParams collageParams) {
		if (bounds == null) {
			bounds = new RectF(0, 0, AppConfig.maxBitmapSize, AppConfig.maxBitmapSize);
			clipPath.reset();
			clipPath.addRoundRect(bounds, collageParams.cornerRadius, collageParams.cornerRadius, Path.Direction.CCW);
		}
		
		// The canvas is cleared first; any config other than ARGB_8888 is treated as having no
		// alpha, so white is used.
		if (AppConfig.bitmapConfig != Bitmap.Config.ARGB_8888) {
			// fill with white when the bitmap config has no alpha channel
			canvas.drawColor(Color.WHITE);
		} else {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader is anchored at the canvas origin with no scaling, and where bounds exceed the
		// bitmap, CLAMP repeats its edge pixels. The corner radius comes from the renderer's own
		// params.
		BitmapShader bitmapShader = new BitmapShader(bitmap, 
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		
		paint.setColor(Color.BLACK);
		paint.setShader(bitmapShader);
		
		canvas.drawRoundRect(bounds, this.collageParams.cornerRadius, this.collageParams.cornerRadius,paint);
	
		
	}
	
}
