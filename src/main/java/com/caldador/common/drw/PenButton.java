/*
 * A button that paints a pen preview: a closed pointed shape drawn first with a wide blurred
 * outline paint and then with the stroke paint, in the pen's outline and stroke colours. The shape
 * is built on the first draw from the measured size and reused afterwards. setPenStyle only
 * updates the paints and redraws.
 */
package com.caldador.common.drw;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.Button;

public class PenButton extends Button {
    public PenStyle pen;
    private Paint strokePaint;
    private Paint outlinePaint;

    /**
     * Starts as a count of units; init turns it into pixels, e.g. 2 units of 3 px gives 6.
     */
    int strokeWidth = 2;
    int unitSize;
    Path path = null;

    public PenButton(Context context) {
        super(context);
        init();
    }

    public PenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // ----------------------------------------------------------------------------------------

    public void setPenStyle(PenStyle pen) {
        this.pen = pen;
        strokePaint.setColor(pen.getStrokeColor());
        strokePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setColor(pen.getOutlineColor());
        // The outline is 2.2 times the stroke width so the blurred colour shows around the shape's
        // edge; a width of 6 gives 13.2 px.
        outlinePaint.setStrokeWidth(strokeWidth * 2.2f);
        outlinePaint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    public void init() {
        unitSize = getContext().getResources().getDimensionPixelSize(R.Dimens.size_unit);
        strokeWidth = strokeWidth * unitSize;
        pen = new PenStyle(unitSize);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(pen.getStrokeColor());
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint = new Paint();
        outlinePaint.set(strokePaint);
        outlinePaint.setColor(pen.getOutlineColor());
        outlinePaint.setStrokeWidth(strokeWidth * 2.2f);
        outlinePaint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        // Built once, since the measured size is known by the first draw. With W 100, H 120 and
        // unit 3: tip at (50, 18), shoulders at x 44 and 56 at y 36, base at y 102.
        if (path.isEmpty()) {
            int W = getMeasuredWidth();
            int H = getMeasuredHeight();
            path.moveTo(W / 2, unitSize * 6);
            path.lineTo(W / 2 - unitSize * 2, unitSize * 12);
            path.lineTo(W / 2 - unitSize * 2, H - unitSize * 6);
            path.lineTo(W / 2 + unitSize * 2, H - unitSize * 6);
            path.lineTo(W / 2 + unitSize * 2, unitSize * 12);
            path.close();
        }

        // Drawing the path after super.draw puts it on top of the button's background and text.
        super.draw(canvas);

        // draw the path
        canvas.drawPath(path, outlinePaint);
        canvas.drawPath(path, strokePaint);
    }
}
