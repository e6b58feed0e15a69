/*
 * An image view drawn as a rounded-corner button whose image is a state list of flat colors: one
 * fixed color while pressed, and gray (or the color given to setBackgroundColor) otherwise. Each
 * draw clips the canvas to a rounded rectangle the size of the measured view, lets ImageView draw
 * inside it, then strokes the same path in white as a border. The path is cached in clipPath;
 * onSizeChanged clears it so the next draw rebuilds it for the new size.
 */
package com.caldador.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class ColorButton extends ImageView {

	/**
	 * Replaced with a new list by setBackgroundColor rather than edited in place.
	 */
	StateListDrawable stateDrawable = null;
	Paint borderPaint;
	Path clipPath = null;

	public ColorButton(Context context) {
		super(context);
		initView();
	}

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Shared by all three constructors, so every instance starts with the software layer, the
	 * border paint and the gray state list.
	 */
	private void initView() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Draws this view in software, so the canvas.clipPath call in draw runs on the
			// software renderer.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xffffffff);
		borderPaint.setStrokeWidth(2);

		stateDrawable = new StateListDrawable();
		// 0xffffff << 8 evaluates to 0xffffff00 as ARGB. A StateListDrawable picks the first
		// matching entry, so the pressed entry must come before the empty set, which matches every
		// state.
		stateDrawable.addState(
			new int[] { android.R.attr.state_pressed },
			new ColorDrawable(0xffffff << 8)
		); // Yellow
		stateDrawable.addState(
			new int[] { },
			new ColorDrawable(0xff888888)
		); // Gray
		this.setImageDrawable(stateDrawable);
	}

	/**
	 * Does not touch the view's background: it rebuilds the image's state list with color as the
	 * unpressed entry and keeps the same pressed color.
	 */
	@Override
	public void setBackgroundColor(int color) {
		stateDrawable = new StateListDrawable();
		stateDrawable.addState(
			new int[] { android.R.attr.state_pressed },
			new ColorDrawable(0xffffff << 8)
		); // Yellow
		stateDrawable.addState(
			new int[] { },
			new ColorDrawable(color)
		);
		
		this.setImageDrawable(stateDrawable);
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A null path marks the cached shape as stale for the next draw.
		clipPath = null;
	}

	@Override
	public void draw(Canvas canvas) {
		// The path is built from the measured size and built again after each size change.
		if (clipPath == null) {
			clipPath = new Path();
			final int w = this.getMeasuredWidth();
			final int h = this.getMeasuredHeight();
			// Corner radii are 10 px; a 100x40 view gets RectF(0, 0, 100, 40) with corners rounded
			// by 10 px.
			clipPath.addRoundRect(new RectF(0, 0, w, h), 10, 10, Path.Direction.CCW);
		}
		canvas.clipPath(clipPath);
		canvas.drawARGB(0, 0, 0, 0);
		super.draw(canvas);
		// Drawn after super.draw so the border lies over the image; the clip is still active, so
		// the outer half of the 2-pixel stroke is cut off and about 1 pixel shows.
		canvas.drawPath(clipPath, borderPaint);
	}
}
