/*
 * A CollageShape shaped as a ten-vertex star inside a width by height box centered on its anchor
 * ControlPoint. buildPath places each vertex at a fixed fraction of that box and copies the path
 * into outlinePath and hintPath. It also stores a Region of the filled path, so contains tests the
 * star outline rather than its bounds. As with the other shapes, buildPath draws only while
 * innerPath is empty and calls setInnerCorner(20).
 */
package com.nd.common.collageedit.shape;

import android.graphics.CornerPathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.js.JsEditable;

public class StarShape extends CollageShape {
    public float width;
    public float height;
    /**
     * Null until buildPath runs; contains depends on it.
     */
    Region region;
    private CornerPathEffect pathEffect;
    
    /**
     * An existing anchor keeps its original editable; the editable argument is used only when the
     * anchor is first created.
     */
    public void setAnchor(float cx, float cy, JsEditable editable) {
        if (anchor == null) {
            anchor = new ControlPoint(cx, cy, editable);
        }else{
            anchor.centerX = cx;
            anchor.centerY = cy;
        }
    }

    public void setCenter(float cx, float cy) {
        if (anchor == null) {
            anchor = new ControlPoint(cx, cy, null);
        }else{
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
    protected void buildPath() {
        if (innerPath.isEmpty()) {
            // The box corner is truncated to int, so anchor x 100.6 with width 50 gives startX 75,
            // not 75.6. center still uses the exact anchor.
            int startX = (int) (anchor.centerX - width / 2);
            int startY = (int) (anchor.centerY - height / 2);
            // Each vertex is a fraction of the box; with a 100 by 100 box at (0,0), the top tip
            // lands at (50,3).
            innerPath.moveTo(startX + width * 0.5f, startY + height * 0.03f);
            innerPath.lineTo(startX + width * 0.7f, startY + height * 0.3f);
            innerPath.lineTo(startX + width * 1.0f, startY + height * 0.38f);
            
            innerPath.lineTo(startX + width * 0.8f, startY + height * 0.65f);
            innerPath.lineTo(startX + width * 0.8f, startY + height * 0.98f);
            innerPath.lineTo(startX + width * 0.5f, startY + height * 0.90f);
            innerPath.lineTo(startX + width * 0.2f, startY + height * 0.98f);
            
            innerPath.lineTo(startX + width * 0.2f, startY + height * 0.63f);
            innerPath.lineTo(startX + width * 0.0f, startY + height * 0.38f);
            innerPath.lineTo(startX + width * 0.3f, startY + height * 0.30f);
            innerPath.close();
            bounds = new RectF();
            innerPath.computeBounds(bounds, true);
            center = new PointF(anchor.centerX, anchor.centerY);
            outlinePath.addPath(innerPath);
            hintPath.addPath(innerPath);

            region = new Region();
            // The clip is the bounds truncated to int, so contains is true only inside both the
            // star and that box.
            region.setPath(innerPath, new Region(
                    (int) bounds.left, (int) bounds.top,
                    (int) bounds.right, (int) bounds.bottom));

            updateHint(margin);

            setInnerCorner(20);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        // Truncates to int because Region works in whole pixels.
        return region.contains((int) x, (int) y);
    }
}
