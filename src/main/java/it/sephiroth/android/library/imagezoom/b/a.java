/*
 * Drawable that paints one bitmap at its top-left corner with a dithering, bitmap-filtering Paint,
 * and reports the bitmap's size as both its intrinsic and minimum size. Alpha and color filter
 * changes go to that one Paint. a(boolean) toggles its anti-aliasing and invalidates so the next
 * draw uses the new setting.
 */
package it.sephiroth.android.library.imagezoom.b;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class a extends Drawable implements it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable {
	
	protected Bitmap a;
	protected Paint b;
	
	public a(Bitmap bitmap) {
		this.a = bitmap;
		this.b	= new Paint();
		this.b.setDither( true );
		this.b.setFilterBitmap( true );
	}
	
	/**
	 * Decodes the whole stream with BitmapFactory and hands the result to the bitmap constructor.
	 */
	public a( Resources res, InputStream is ) {
		this( BitmapFactory.decodeStream( is ) );
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap( a, 0, 0, b );
	}

	/**
	 * Reported as translucent whatever the bitmap holds, so callers never treat it as opaque.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.b.setAlpha( alpha );
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.b.setColorFilter( cf );
	}

	@Override
	public int getIntrinsicWidth() {
		return this.a.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return this.a.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return this.a.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return this.a.getHeight();
	}
	
	public void a( boolean value ) {
		this.b.setAntiAlias( value );
		this.invalidateSelf();
	}

	@Override
	public Bitmap getBitmap() {
		return this.a;
	}
}
