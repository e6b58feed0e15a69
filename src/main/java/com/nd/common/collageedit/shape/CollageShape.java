/*
 * Base type for one collage cell: a closed outline that can take a solid or gradient fill, an
 * image, a shadow, a border and a hint outline, plus a hit test. The subclasses here build
 * innerPath in buildPath and set bounds and center; updateHint then derives outlinePath (shrunk by
 * margin) and hintPath from it. The image is decoded from imagePath into a weakly held cache. When
 * AppConfig.largeMemory is on, the image is also copied into a padded texture drawn through a
 * BitmapShader; otherwise draw clips to the outline and draws the cached bitmap with matrix.
 * translate, scale and rotate edit matrix, which places the image inside the shape.
 */
package com.nd.common.collageedit.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.shape.FillStyle.FillType;
import com.caldador.common.effect.EffectParams;
import com.caldador.common.effect.EffectParams.EffectType;
import com.caldador.common.effect.EffectProcessor;
import com.caldador.common.image.BitmapDecoder;

import java.lang.ref.WeakReference;

public abstract class CollageShape {
	
	/**
	 * The point the subclasses build their path around.
	 */
	public ControlPoint anchor;
	
	public PointF center;
	public RectF bounds;
	public float aspectRatio = 1;
	/**
	 * Degrees the whole shape is turned about center at draw time. This is separate from any
	 * rotation stored in the image matrix.
	 */
	public float rotation;
	
	/**
	 * Drawn, filled and stroked path: innerPath shrunk by margin in updateHint.
	 */
	public Path outlinePath;
	/**
	 * Unshrunk path built by buildPath. The subclasses rebuild only while it is empty, which is
	 * why resetPath clears it.
	 */
	public Path innerPath;
	
	public boolean drawOutline = false;
	public Path hintPath;

	public Paint fillPaint;
	public Paint borderPaint;
	public Paint hintPaint;
	public Paint gradientPaint;
	public Paint shadowPaint;
	
	/**
	 * Maps image pixels, decoded at AppConfig.memoryScale, to canvas coordinates. In large-memory
	 * mode it is also the shader's local matrix.
	 */
	public Matrix matrix;
	public Matrix tempMatrix;
	public BitmapShader shader;
	
	/**
	 * Decoded image after effects, held weakly so memory can be reclaimed; draw loads it again
	 * once it has been cleared.
	 */
	public WeakReference<Bitmap> cachedBitmap = null;
	
	public Paint bitmapPaint;
	/**
	 * Texture with a 1-pixel transparent border, used only when AppConfig.largeMemory is set.
	 */
	public Bitmap bitmap = null;
	
	public String imagePath = null;
	public EffectParams effectParams;
	
	public FillStyle fillStyle;
	
	public boolean drawStroke = true;
	public int borderColor = Color.WHITE;
	public int borderWidth = 1;
	public float margin = 4;
	
	public int innerCorner;
	
	// releaseBitmaps also drops the shader when set
	private boolean fullRelease = false;
	
	public CollageShape() {
		// The field initializers are replaced here, so the default border width and margin are
		// both twice AppConfig.sizeUnit.
		this.borderWidth = 2 * AppConfig.sizeUnit;
		this.margin = 2 * AppConfig.sizeUnit;
		
		innerPath = new Path();
		outlinePath = new Path();
		hintPath = new Path();
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(0xff, 0xb5, 0xd1, 0xe8));
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        
        matrix = new Matrix();
        
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setStyle(Paint.Style.STROKE);
        hintPaint.setColor(Color.argb(0xff, 0x00, 0x49, 0x4f));
        hintPaint.setStrokeJoin(Paint.Join.ROUND);
		
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.argb(0x00, 0x00, 0x00, 0x00));
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setShadowLayer(AppConfig.shadowSize, 1, 1, 0x22000000);
        
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        
        tempMatrix = new Matrix();
	}
	
	/**
	 * Stores the aspect ratio width/height; updateHint uses it so the vertical shrink
	 * matches the horizontal margin.
	 */
	public void updateAspectRatio() {
		// Example: bounds 200 wide and 100 high give 2.
		aspectRatio = this.bounds.width() / this.bounds.height();
	}
	
	public void onScale(float scale) {
	}
	
	/**
	 * Reached through build. It must fill innerPath and set bounds and center, because updateHint,
	 * contains and draw read them.
	 */
	protected abstract void buildPath();
	
	public void resetPath() {
		innerPath.reset();
	}
	
	/**
	 * Only recycles the texture; the field still points at it, so callers that need it gone set it
	 * to null, as releaseBitmaps does.
	 */
	public synchronized void recycleBitmap() {
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	/**
	 * Copies the loaded image into a bitmap 2 pixels larger, with a transparent 1-pixel edge. A
	 * CLAMP shader repeats edge pixels outside the image, so past the image it paints transparent
	 * rather than smearing the image edge. Example: a 300x200 image gives a 302x202 texture with
	 * the image drawn at (1,1).
	 */
	public synchronized void createTexture() {
		this.recycleBitmap();
		int originWidth = (int) bounds.width();
		int originHeight = (int) bounds.height();
    	
		Bitmap tempBitmap = this.loadBitmap();
		
		bitmap = Bitmap.createBitmap(tempBitmap.getWidth() + 2, tempBitmap.getHeight() + 2, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		
		Paint bmPaint = new Paint();
		bmPaint.setStyle(Paint.Style.FILL);
		bmPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Clears the whole new bitmap to transparent before the image is drawn into it.
		c.drawRect(-5f, -5f, bitmap.getWidth()+5f, bitmap.getHeight() +5f, bmPaint);
		
		bmPaint.reset();
		bmPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);  
		
		c.drawBitmap(tempBitmap, 1, 1, bmPaint);
		
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    	// The shader reads matrix, so later moves only need setLocalMatrix and not a new texture.
    	shader.setLocalMatrix(matrix);
    	fillPaint.setShader(shader);
	}
	
	/**
	 * Reuses the weakly cached bitmap while it is alive and not recycled; otherwise decodes
	 * imagePath at bounds size times memoryScale and applies effectParams when an effect or
	 * overlay is set. Returns null if decoding or the effect throws.
	 */
	private synchronized Bitmap loadBitmap() {
		Bitmap sbmp = null;
		
    	if (cachedBitmap!=null && cachedBitmap.get()!=null && !cachedBitmap.get().isRecycled()) {
    		sbmp = cachedBitmap.get();
    	} else {
	    	try {
	    		float originWidth = bounds.width();
	    		float originHeight = bounds.height();
	
		    	sbmp = BitmapDecoder.decodeFileFill(imagePath, 
										(int)(originWidth * AppConfig.memoryScale), 
										(int)(originHeight * AppConfig.memoryScale));
	    		
	    		if (effectParams!=null && 
	    				(effectParams.type!=EffectType.NONE || effectParams.overlay != -1)) {
	    			
	    			Bitmap temp = EffectProcessor.applyEffect(sbmp, effectParams);
	    			// The effect may return its input bitmap; the source is recycled only when a
	    			// new bitmap was produced.
	    			if (temp!=sbmp) {
	    				sbmp.recycle();
	    			}
	    			
	    			sbmp = temp;
	    			
	    			cachedBitmap = new WeakReference<>(sbmp);
	    		
	    		} else {
	    			cachedBitmap = new WeakReference<>(sbmp);
	    		}
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    		sbmp = null;
	    	}
    	}
    	return sbmp;
	}
	
	
	/**
	 * Recycles the old cached image before loading the new path; an image that cannot be loaded
	 * leaves the shape without one and throws. With reset, the matrix scales the image so it
	 * covers the bounds and moves it to the bounds' top-left corner.
	 */
	public synchronized void setImage(String imagePath, boolean reset) {
		
		if (cachedBitmap!=null && cachedBitmap.get()!=null && !cachedBitmap.get().isRecycled()) {
			cachedBitmap.get().recycle();
		}
		
		this.imagePath = imagePath;
		if (this.loadBitmap() == null) {
			this.imagePath = null;
			throw new IllegalStateException("Cannot load image " + imagePath);
		}
		
		if (reset) {
			matrix.reset();
			int width = cachedBitmap.get().getWidth();
			int height = cachedBitmap.get().getHeight();

			float sx = 1;
			// Example: bounds 400 wide with memoryScale 0.5 need 200 decoded pixels. A
			// 150-pixel-wide decode gives sx = 200/150 ≈ 1.33, and the height check keeps the
			// larger factor. Dividing by 0.5 gives about 2.67 canvas pixels per image pixel, so
			// 150 pixels span 400.
			if (width < (int)(bounds.width() * AppConfig.memoryScale)) {
				sx = bounds.width() * AppConfig.memoryScale / width;
			}
			if (height < (int)(bounds.height() * AppConfig.memoryScale)) {
				sx = Math.max(sx, bounds.height() * AppConfig.memoryScale / height);
			}
			
			sx = sx / AppConfig.memoryScale;
			matrix.postScale(sx, sx);
			
			matrix.postTranslate(bounds.left, bounds.top);
    	}
		
    	// In large-memory mode the texture is built now; otherwise draw uses the cached bitmap
    	// directly.
    	if (AppConfig.largeMemory) {
    		createTexture();
    	}
	}
	
	/**
	 * A gradient runs vertically from bounds.top to bounds.bottom, from fillStyle.color to
	 * fillStyle.borderColor. TRANSPARENT leaves gradientPaint untouched, and draw skips it in that
	 * case.
	 */
	public synchronized void updateFill() {
		if (fillStyle.fillType == FillType.GRADIENT) {
			LinearGradient shader = new LinearGradient(0, 
					bounds.top, 
					0, 
					bounds.bottom, 
					fillStyle.color, fillStyle.borderColor, Shader.TileMode.CLAMP);
			
			gradientPaint.setShader(shader);
		} else if (fillStyle.fillType == FillType.SOLID_COLOR) {
			gradientPaint.setColor(fillStyle.color);
			gradientPaint.setShader(null);
		}
	}
	
	/**
	 * Recycles the cached image and forgets the path and shader, so draw shows no image. With
	 * reset, the placement matrix is cleared too.
	 */
	public synchronized void clearImage(boolean reset) {
		if (cachedBitmap!=null && cachedBitmap.get()!=null && !cachedBitmap.get().isRecycled()) {
			cachedBitmap.get().recycle();
		}
		
		if (cachedBitmap!=null && cachedBitmap.get()!=null && !cachedBitmap.get().isRecycled()) {
			cachedBitmap.get().recycle();
		}
		
		imagePath = null;
		shader = null;
		fillPaint.setShader(null);
		if (reset) matrix.reset();
	}
	
	public void setFullRelease(boolean fullRelease) {
		this.fullRelease = fullRelease;
	}
	
	/**
	 * Recycles and drops the cached image and the texture; draw loads them again. The shader is
	 * kept, so moves still work while an image is set, unless fullRelease is on (the image goes).
	 */
	public synchronized void releaseBitmaps() {
		if (cachedBitmap!=null && cachedBitmap.get()!=null && !cachedBitmap.get().isRecycled()) {
			cachedBitmap.get().recycle();
		}
		cachedBitmap = null;
		recycleBitmap();
		bitmap = null;
		if (fullRelease) {
			shader = null;
			fillPaint.setShader(null);
		}
	}
	
	/**
	 * Drops the cache and loads the image again, so the current effectParams are applied.
	 */
	public synchronized void applyEffect() {
		// Only the reference is dropped, so the earlier bitmap is not recycled here before
		// loadBitmap decodes again.
		cachedBitmap = null;
		loadBitmap();
		if (AppConfig.largeMemory) {
			createTexture();
		}
	}
	
	public RectF getBounds() {
		return bounds;
	}
	
	public abstract boolean contains(float x, float y);
	
	public void build() {
		buildPath();
	}
	
	/**
	 * Draws, in this order, the fill, the image, the shadow, the border and the hint, all turned
	 * by rotation about center. The outer save and restore keep that rotation off the caller's
	 * canvas.
	 */
	public void draw(Canvas canvas) {
        canvas.save();
		
		canvas.rotate(rotation, center.x, center.y);
		
// draw gradient color
		if (fillStyle.fillType!=FillType.TRANSPARENT) {
	        canvas.drawPath(outlinePath, gradientPaint);
		}

// draw image
		if (imagePath!=null) {
			if (AppConfig.largeMemory) {
				// The texture is rebuilt when releaseBitmaps has dropped it or it was recycled.
				if (bitmap==null || bitmap.isRecycled()) {
					this.createTexture();
				}
				canvas.drawPath(outlinePath, fillPaint);
			} else {
				// Reloads when the weak reference was cleared or released.
				if (cachedBitmap==null || cachedBitmap.get()==null) {
					this.loadBitmap();
				}
				// The nested save lets the clip to the outline be undone before the shadow and
				// border are drawn.
				canvas.save();
				canvas.clipPath(outlinePath);
				canvas.drawBitmap(cachedBitmap.get(), matrix, fillPaint);
				canvas.restore();
			}
		}
		
// draw shadow
		if (fillStyle.fillType!=FillType.TRANSPARENT) {
	        canvas.drawPath(outlinePath, shadowPaint);
		}
		
// draw border
		if (drawStroke) {
	        canvas.drawPath(outlinePath, borderPaint);
		}
		
// draw hint outline
        if (drawOutline) {
        	canvas.drawPath(hintPath, hintPaint);
        }
        canvas.restore();
	}
	
	// shrinks the outline by the current margin and derives the hint path from it
	public synchronized void updateHint(float newWidth) {
		// Example: margin 8 gives s = 0.96; with aspectRatio 2, es = 1 - 0.04 * 2 = 0.92. A
		// 200x100 shape then loses 8 pixels in each direction. A margin of 0 or less copies
		// innerPath unchanged.
		float s = (200 - margin) / 200;
		float es = 1;
		
		if (s < 1) {
			es= 1 - (1 - s) * aspectRatio;
			
			tempMatrix.reset();
			// Scaling about center keeps the shrunk outline centered on the shape.
			tempMatrix.postScale(s, es, center.x, center.y);
			innerPath.transform(tempMatrix, outlinePath);
		} else {
			outlinePath.reset();
			outlinePath.addPath(innerPath);
			s = 1;
		}
		
		// The hint is 0.05 smaller again on each axis, scaled from innerPath. Example: 0.96 and
		// 0.92 become 0.91 and 0.87.
		s = s - .05f;
		es= es - .05f;
		
		Matrix mx = new Matrix();
		mx.postScale(s, es, center.x, center.y);
		
		innerPath.transform(mx, hintPath);
	}
	
	/**
	 * Does nothing without an image. In large-memory mode the shader is given the matrix again so
	 * the texture follows the move.
	 */
	public synchronized void translate(float dx, float dy) {
		if (imagePath!=null) {
			matrix.postTranslate(dx, dy);
			if (AppConfig.largeMemory) {
				shader.setLocalMatrix(matrix);
			}
		}
	}
	
	public synchronized void scale(float scale) {
		if (imagePath!=null) {
			// Scales the image about the shape's center, not the image's own center.
			matrix.postScale(scale, scale, center.x, center.y);
			if (AppConfig.largeMemory) {
				shader.setLocalMatrix(matrix);
			}
		}
	}
	
	public synchronized void rotate(float angle) {
		if (imagePath!=null) {
			matrix.postRotate(angle, center.x, center.y);
			if (AppConfig.largeMemory) {
				shader.setLocalMatrix(matrix);
			}
		}
	}
	
	/**
	 * Turns the whole shape at draw time, unlike rotate, which turns only the image within it.
	 */
	public void addRotation(float delta) {
		rotation += delta;
	}
	
	public void setHinted(boolean drawOutline) {
		this.drawOutline = drawOutline;
	}
	
	public Matrix getImageMatrix() {
		return matrix;
	}
	
	/**
	 * Ignored when no image is set. Otherwise the given matrix becomes the one that later moves
	 * modify.
	 */
	public synchronized void setImageMatrix(Matrix newMatrix) {
		if (imagePath!=null) {
			this.matrix = newMatrix;
			if (AppConfig.largeMemory) {
				shader.setLocalMatrix(matrix);
			}
		}
	}
	
	public void onInnerCornerChange(float innerCorner) {
	}
	
	public boolean isDrawStroke() {
		return drawStroke;
	}

	public void setDrawStroke(boolean drawStroke) {
		this.drawStroke = drawStroke;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	/**
	 * updateFill has to run so gradientPaint matches the new style. draw reads fillStyle.fillType,
	 * so a style must be set before the first draw.
	 */
	public void setFillStyle(FillStyle fillStyle) {
		this.fillStyle = fillStyle;
		updateFill();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		borderPaint.setColor(borderColor);
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
	}

	public float getMargin() {
		return margin;
	}

	/**
	 * Rebuilds the outline and hint at once from innerPath.
	 */
	public void setMargin(float margin) {
		this.margin = margin;
		this.updateHint(margin);
	}

	public int getInnerCorner() {
		return innerCorner;
	}

	/**
	 * onInnerCornerChange is empty here, so the value only has an effect in subclasses that
	 * override it.
	 */
	public void setInnerCorner(int innerCorner) {
		this.innerCorner = innerCorner;
		this.onInnerCornerChange(innerCorner);
	}
}
