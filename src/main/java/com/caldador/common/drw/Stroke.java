/*
 * One drawn line: a Path built from touch points and two paints taken from a PenStyle at
 * construction, a blurred wide outline under a narrower stroke. Scaling changes the path, the
 * pen's width and both paints together so they stay in step.
 */
package com.caldador.common.drw;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class Stroke {
    private Paint strokePaint;
    private Paint outlinePaint;

    public PenStyle pen;
    public Path path;

    // Constructors ----------------------------------------------------------------------------

    public Stroke(PenStyle pen) {
        this.pen = pen;
        init();
    }

    /**
     * Starts with a default pen of unit size 1.
     */
    public Stroke() {
        this.pen = new PenStyle(1);
        init();
    }

    // ----------------------------------------------------------------------------------------

    public void init () {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(pen.getStrokeColor());
        strokePaint.setStrokeWidth(pen.getStrokeWidth());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        outlinePaint = new Paint();
        outlinePaint.set(strokePaint);
        outlinePaint.setColor(pen.getOutlineColor());
        // The outline is 3.5 times the stroke width, truncated; a width of 12 gives 42.
        outlinePaint.setStrokeWidth((int) (pen.getStrokeWidth() * 3.5));
        outlinePaint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));

        path = new Path();
    }

    public void addPoint(PointF point) {
        if(path.isEmpty()) {
            path.moveTo(point.x, point.y);
            // A moveTo alone leaves the path empty, so a 1 px line is added; that makes a single
            // tap visible and sends later points to lineTo.
            path.lineTo(point.x + 1, point.y);
        } else {
            path.lineTo(point.x, point.y);
        }
    }

    public void scale(float scaleFactor) {
        Matrix m = new Matrix();
        m.setScale(scaleFactor, scaleFactor);
        path.transform(m);
        // Scales around the origin; a factor of 0.5 turns width 12 into 6 and the outline into 21.
        // This also changes the pen object, which for strokes from DrawingView is their own copy.
        pen.setStrokeWidth((int)(pen.getStrokeWidth() * scaleFactor));
        strokePaint.setStrokeWidth(pen.getStrokeWidth());
        outlinePaint.setStrokeWidth((int) (pen.getStrokeWidth() * 3.5));
        // The blur radius scales too, so the glow keeps its proportion to the width.
        outlinePaint.setMaskFilter(new BlurMaskFilter(6 * scaleFactor, BlurMaskFilter.Blur.NORMAL));
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.drawPath(path, outlinePaint);
        canvas.drawPath(path, strokePaint);
        canvas.restore();
    }
}
