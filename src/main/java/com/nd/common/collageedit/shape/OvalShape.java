/*
 * Elliptical cell: an oval filling a width-by-height box centered on the anchor, built once while
 * innerPath is empty. Hit testing uses a Region made from the same path.
 */
package com.nd.common.collageedit.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.nd.common.collageedit.js.JsEditable;

public class OvalShape extends CollageShape {
	public float width;
	public float height;
	
	public void setAnchor(float x, float y, JsEditable editable) {
		if (this.anchor==null)
			this.anchor = new ControlPoint(x, y, editable);
		else {
			this.anchor.centerX = x;
			this.anchor.centerY = y;
		}
	}
	
	/**
	 * Creates the anchor without editable limits; an existing anchor is only moved.
	 */
	public void setCenter(float x, float y) {
		if (this.anchor==null)
			this.anchor = new ControlPoint(x, y, null);
		else {
			this.anchor.centerX = x;
			this.anchor.centerY = y;
		}
	}
	
	@Override
	public void onScale(float scale) {
		this.setSize(width * scale, height * scale);
	}
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void buildPath() {
        if (innerPath.isEmpty()) {
        	// Example: anchor (100,100), width 60 and height 40 give the rectangle
        	// (70,80)-(130,120).
        	RectF rect = new RectF(anchor.centerX - width / 2, 
        			anchor.centerY - height / 2, 
        			anchor.centerX + width / 2, 
        			anchor.centerY + height / 2);
            
        	innerPath.addOval(rect, Path.Direction.CW);
        	
        	this.bounds = new RectF();
        	innerPath.computeBounds(bounds, true);

        	this.center = new PointF(anchor.centerX, anchor.centerY);
        	
        	outlinePath.addPath(innerPath);
            hintPath.addPath(innerPath);
            
			region = new Region();
        	// The region uses unrotated, whole-pixel coordinates, so contains truncates its
        	// arguments and ignores rotation.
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
