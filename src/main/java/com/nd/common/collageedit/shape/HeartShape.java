/*
 * Heart-shaped cell built from two cubic Bézier curves inside a width-by-height box centered on
 * the anchor. Hit testing uses a Region made from the same path. The anchor and size must be set
 * before build, and the path is built only while innerPath is empty.
 */
package com.nd.common.collageedit.shape;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.nd.common.collageedit.js.JsEditable;

public class HeartShape extends CollageShape {
	public float width;
	public float height;

	/**
	 * Creates the anchor without editable limits. An existing anchor is only moved and keeps its
	 * editable data.
	 */
	public void setCenter(float x, float y) {
		if (this.anchor==null)
			this.anchor = new ControlPoint(x, y, null);
		else {
			this.anchor.centerX = x;
			this.anchor.centerY = y;
		}
	}
	
	public void setAnchor(float x, float y, JsEditable editable) {
		if (this.anchor==null)
			this.anchor = new ControlPoint(x, y, editable);
		else {
			this.anchor.centerX = x;
			this.anchor.centerY = y;
		}
	}
	
	@Override
	public void onScale(float scale) {
		// Only stores the new size; the path stays as it is until innerPath is cleared and build
		// runs again.
		this.setSize(width * scale, height * scale);
	}
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void buildPath() {
        // Example: width 100 and height 80 at anchor (50,40) give a box at (0,0). The curve starts
        // at the notch (50,16) and goes to the tip (50,80), and the control points at y = -36
        // above the box form the two lobes.
        if (innerPath.isEmpty()) {
        	float startX = anchor.centerX - width / 2;
        	float startY = anchor.centerY - height / 2;
        	
        	float start1X = startX + width * 0.5f;
        	float start1Y = startY + height * 0.2f;
        	
        	float control1X = startX - width * 0.15f;
        	float control1Y = startY - height * 0.45f;
        	float control2X = startX + width * 0.03f;
        	float control2Y = startY + height * 0.7f;
        	
        	float end1X = startX + width * 0.5f;
        	float end1Y = startY + height * 1;
        	
        	float control3X = startX + width * 1.15f;
        	float control3Y = startY - height * 0.45f;
        	float control4X = startX + width * 0.97f;
        	float control4Y = startY + height * 0.7f;
        	
        	float end2X = start1X; 
        	float end2Y = start1Y;
        	
	    	innerPath.moveTo(start1X, start1Y);
	    	innerPath.cubicTo(control1X, control1Y, control2X, control2Y, end1X, end1Y);
	    	innerPath.cubicTo(control4X, control4Y, control3X, control3Y, end2X, end2Y);
	    	innerPath.close();
            
        	this.bounds = new RectF();
        	innerPath.computeBounds(bounds, true);

        	this.center = new PointF(anchor.centerX, anchor.centerY);
        	
        	// These copies are replaced by updateHint with the margin-shrunk outline and the
        	// smaller hint.
        	outlinePath.addPath(innerPath);
            hintPath.addPath(innerPath);
            
        	region = new Region();
        	// The region is clipped to the whole-pixel bounds and built from the unrotated
        	// innerPath, so contains tests in unrotated, integer coordinates.
        	region.setPath(innerPath,  new Region( (int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom  ));
        	
        	updateHint(margin);
        }
	}
	
	Region region;
	@Override
	public boolean contains(float x, float y) {
		return region.contains((int)x, (int)y);
	}
}
