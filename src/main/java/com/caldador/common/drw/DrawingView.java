/*
 * Records finger strokes and redraws them in order. A touch starts a stroke only while focusing is
 * set, and each stroke gets its own copy of the current pen; move events then extend that stroke
 * and the up event ends it. The size comes only from setSize, which onMeasure echoes, and undo
 * drops the newest stroke.
 */
package com.caldador.common.drw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {
    private List<Stroke> strokes;
    int width;
    int height;
    /**
     * Pixel size of one unit, taken from the size_unit dimension; pen widths are multiples of it.
     */
    int unitSize;

    private PenStyle pen;
    /**
     * Gate for starting strokes; while it is false, ACTION_DOWN is ignored and the listener
     * returns false.
     */
    private boolean focusing = false;
    private Stroke currentStroke = null;

    // Constructors ----------------------------------------------------------------------------

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public DrawingView(Context context) {
        super(context);
        init();
    }

    // ------------------------------------------------------------------------------

    public void setFocusing(boolean focusing) {
        this.focusing = focusing;
    }

    public boolean getFocusing() {
        return focusing;
    }

    public PenStyle getPen() {
        return pen;
    }

    public void setPen(PenStyle pen) {
        this.pen = pen;
    }

    /**
     * No-op on an empty list; otherwise drops the newest stroke and redraws.
     */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (focusing) {
                    // Returning true on the down event claims the gesture, so the move and up
                    // events that follow reach this listener.
                    ret = true;
                    // Copying the pen means this stroke keeps its width and colours even if setPen
                    // or the pen dialog changes the pen afterwards.
                    currentStroke = new Stroke(pen.copy(unitSize));
                    currentStroke.addPoint(new PointF(event.getX(), event.getY()));
                    strokes.add(currentStroke);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentStroke.addPoint(new PointF(event.getX(), event.getY()));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentStroke = null;
                break;
            }
            return ret;
        }
    };

    private void init() {
        unitSize = getContext().getResources().getDimensionPixelSize(R.Dimens.size_unit);
        strokes = new ArrayList<Stroke>();
        pen = new PenStyle(unitSize);
        setOnTouchListener(touchListener);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Lays the view out directly at the given size; onMeasure reports the same numbers once the
        // next layout pass measures again.
        layout(0, 0, width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and reports the size given to setSize; before setSize is
        // called this is 0 by 0.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips strokes in the layout editor, where the two- and three-argument constructors leave
        // init unrun and strokes null.
        if (!isInEditMode()) {
            for (int i = 0; i < strokes.size(); i++) {
                strokes.get(i).draw(canvas);
            }
        }
    }

    public List<Stroke> getDrawingObjs() {
        // Returns the live list, so changes made by callers show on the next redraw.
        return strokes;
    }
}
