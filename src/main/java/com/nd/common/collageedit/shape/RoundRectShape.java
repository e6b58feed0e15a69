/*
 * A CollageShape drawn as a width by height rounded rectangle centered on its anchor ControlPoint.
 * setAnchor or setCenter must run before buildPath, because buildPath reads anchor. onScale only
 * changes width and height, and buildPath draws only while innerPath is empty. contains tests the
 * rectangular bounds, not the rounded outline.
 */
package com.nd.common.collageedit.shape;

import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.js.JsEditable;

public class RoundRectShape extends CollageShape {
    public float width;
    public float height;
    private CornerPathEffect pathEffect;

    /**
     * An existing anchor keeps its original editable; the editable argument is used only when the
     * anchor is first created.
     */
    public void setAnchor(float cx, float cy, JsEditable editable) {
        if (anchor == null) {
            anchor = new ControlPoint(cx, cy, editable);
        } else {
            anchor.centerX = cx;
            anchor.centerY = cy;
        }
    }

    /**
     * Creates an anchor with a null editable, so its moveBy never moves it.
     */
    public void setCenter(float cx, float cy) {
        if (anchor == null) {
            anchor = new ControlPoint(cx, cy, null);
        } else {
            anchor.centerX = cx;
            anchor.centerY = cy;
        }
    }

    @Override
    public void onScale(float scale) {
        setSize(width * scale, height * scale);
    }

    public void setSize(float w, float h) {
        this.width = w;
        this.height = h;
    }

    @Override
    public void onInnerCornerChange(float value) {
        if (AppConfig.largeMemory) {
            pathEffect = new CornerPathEffect(value);
            fillPaint.setPathEffect(pathEffect);
            hintPaint.setPathEffect(pathEffect);
            borderPaint.setPathEffect(pathEffect);
            gradientPaint.setPathEffect(pathEffect);
            shadowPaint.setPathEffect(pathEffect);
        }
    }

    @Override
    public void buildPath() {
        if (innerPath.isEmpty()) {
            RectF rectf = new RectF(anchor.centerX - width / 2, anchor.centerY
                    - height / 2, anchor.centerX + width / 2, anchor.centerY
                    + height / 2);
            // Corner radius is the current innerCorner, read before setInnerCorner(20) changes it below.
            innerPath.addRoundRect(rectf, innerCorner, innerCorner, Path.Direction.CCW);
            bounds = new RectF();
            innerPath.computeBounds(bounds, true);
            center = new PointF(anchor.centerX, anchor.centerY);
            outlinePath.addPath(innerPath);
            hintPath.addPath(innerPath);
            updateHint(margin);
            setInnerCorner(20);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        // bounds is null until buildPath runs. x and y are truncated first, so x 99.7 is tested as
        // 99.
        return bounds.contains((int) x, (int) y);
    }
}
