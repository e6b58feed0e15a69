/*
 * A movable circular handle at (centerX, centerY) with radius 20 × AppConfig.sizeUnit. Its paint
 * is created lazily on the first draw or setSelected call, and its hit region is rebuilt from the
 * current position whenever it moves. moveBy changes only the axes its JsEditable direction allows
 * and clamps them to that editable's bounds. Selection turns it blue; otherwise it is red.
 */
package com.nd.common.collageedit.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.js.JsDirectionEnum;
import com.nd.common.collageedit.js.JsEditable;

public class ControlPoint {
    public JsEditable editable;
    public float centerX;
    public float centerY;
    /**
     * Set by initPaint; setSelected and draw check it so paint exists before they use it.
     */
    private boolean initialized = false;
    private boolean selected = false;
    private Paint paint;
    Path path = new Path();
    /**
     * Null until updateRegion first runs; hitTest builds it on demand if nothing has yet.
     */
    private Region region;

    public ControlPoint(float cx, float cy, JsEditable editable) {
        this.centerX = cx;
        this.centerY = cy;
        this.editable = editable;
    }

    public void setSelected(boolean selected) {
        if (!initialized) {
            initPaint();
        }
        this.selected = selected;
        if (this.selected) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.RED);
        }

    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        initialized = true;
        updateRegion();
    }

    private void updateRegion() {
        path.reset();
        // Uses the same radius as draw, so the hit area matches the painted dot.
        path.addCircle(centerX, centerY, 20 * AppConfig.sizeUnit, Path.Direction.CCW);
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        region = new Region();
        // Region.setPath needs a clip region; the circle's bounds, truncated to int, serve as that
        // clip.
        region.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
    }

    public boolean hitTest(float x, float y) {
        if (region == null) {
            updateRegion();
        }
        // Region works in whole pixels, so coordinates are truncated; x 10.9 is tested as 10.
        return region.contains((int) x, (int) y);
    }

    public void moveBy(float deltaX, float deltaY) {
        // With no editable the point never moves and its region is not rebuilt.
        if (editable != null) {
            if (editable.direction == JsDirectionEnum.horizontal) {
                centerX += deltaX;
                if (centerX < editable.minX) {
                    centerX = editable.minX;
                }
                if (centerX > editable.maxX) {
                    centerX = editable.maxX;
                }
            } else if (editable.direction == JsDirectionEnum.vertical) {
                centerY += deltaY;
                if (centerY < editable.minY) {
                    centerY = editable.minY;
                }
                if (centerY > editable.maxY) {
                    centerY = editable.maxY;
                }
            } else if (editable.direction == JsDirectionEnum.freely) {
                centerX += deltaX;
                if (centerX < editable.minX) {
                    centerX = editable.minX;
                }
                if (centerX > editable.maxX) {
                    centerX = editable.maxX;
                }

                centerY += deltaY;
                if (centerY < editable.minY) {
                    centerY = editable.minY;
                }
                if (centerY > editable.maxY) {
                    centerY = editable.maxY;
                }
            } else if (editable.direction == JsDirectionEnum.both) {
                // In both mode, Y moves only when X is 0 or X / maxImageSize truncates to 1. For
                // example, with maxImageSize 1000, centerX 1000 or 1500 allows the vertical move,
                // but centerX 500 does not.
                if (centerX == 0 || (int) (centerX / AppConfig.maxImageSize) == 1) {
                    centerY += deltaY;
                }
                // The clamp runs even when Y did not move, so an out-of-range Y is still pulled
                // back inside.
                if (centerY < editable.minY) {
                    centerY = editable.minY;
                }
                if (centerY > editable.maxY) {
                    centerY = editable.maxY;
                }

                // The test uses the Y just updated above, so a vertical move that lands Y on 0 or
                // in the 1× band also lets X move in the same call.
                if (centerY == 0 || (int) (centerY / AppConfig.maxImageSize) == 1) {
                    centerX += deltaX;
                }
                if (centerX < editable.minX) {
                    centerX = editable.minX;
                }
                if (centerX > editable.maxX) {
                    centerX = editable.maxX;
                }
            }
            // Runs after every call with an editable, even if direction is null or clamping kept
            // the point in place.
            updateRegion();
        }
    }

    public void draw(Canvas canvas) {
        if (!initialized) {
            initPaint();
        }
        canvas.save();
        canvas.drawCircle(centerX, centerY, 20 * AppConfig.sizeUnit, paint);
        canvas.restore();
    }
}
