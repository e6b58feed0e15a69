/*
 * Turns template JSON into runtime collage objects. load parses a list of JsTemplate, from plain
 * or StringCodec-compressed text, into templates. buildAnchors scales each template point into a
 * ControlPoint. buildShapes builds polygons from those points by index, then ovals, hearts, stars
 * and rounded rectangles from their center, size and rotation. Coordinates are multiplied by
 * scale, and shapes are returned with polygons first, then each other kind in that order.
 */
package com.nd.common.collageedit.shape;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.common.collageedit.js.JsCircle;
import com.nd.common.collageedit.js.JsData;
import com.nd.common.collageedit.js.JsEditable;
import com.nd.common.collageedit.js.JsHeart;
import com.nd.common.collageedit.js.JsPoint;
import com.nd.common.collageedit.js.JsRect;
import com.nd.common.collageedit.js.JsStar;
import com.nd.common.collageedit.js.JsTemplate;
import com.caldador.common.o.StringCodec;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TemplateLoader {
	private Gson gson = new Gson();
	
	public List<JsTemplate> templates;
	
	/**
	 * When compressed is set, the text is first passed through StringCodec.decompress before Gson parses
	 * it into the template list.
	 */
	public void load(String json, boolean compressed) throws IOException {
		// The TypeToken keeps the generic element type, so Gson builds JsTemplate objects rather
		// than maps.
		Type jsType = new TypeToken<ArrayList<JsTemplate>>() {}.getType();
		
		if (compressed) {
	    	templates = gson.fromJson(StringCodec.decompress(json), jsType);
		} else {
			templates = gson.fromJson(json, jsType);
		}
	}
	
	/**
	 * Positions and editable limits are multiplied by scale, while direction is copied as is.
	 * Example: scale 2 turns point (10,20) with maxX 30 into (20,40) with maxX 60. A new
	 * JsEditable is made for each point, so the template data is not changed.
	 */
	public static List<ControlPoint> buildAnchors(JsData data, float scale) {
		List<ControlPoint> controls = new ArrayList<ControlPoint>();
		
		JsPoint point;
		float x,y;
		JsEditable editable = null;
		
		for (int i=0; i<data.points.size(); i++) {
			point = data.points.get(i);
			
			x = point.x * scale;
			y = point.y * scale;
			
			editable = null;
			if (point.editable!=null) {
				editable = new JsEditable();
				editable.direction = point.editable.direction;
				editable.maxX = point.editable.maxX * scale;
				editable.minX = point.editable.minX * scale;
				editable.maxY = point.editable.maxY * scale;
				editable.minY = point.editable.minY * scale;
			}
			
			controls.add(new ControlPoint(x, y, editable));
		}
		
		return controls;
	}
	
	/**
	 * Polygons that list the same index receive the same ControlPoint object through addPoint.
	 */
	public static List<CollageShape> buildShapes(JsData data, float scale) {
		List<CollageShape> shapes = new ArrayList<CollageShape>();
		List<ControlPoint> controls = buildAnchors(data, scale);
		
		CollageShape shape;
		PolygonShape polyshape;
		OvalShape circle;
		HeartShape heart;
		StarShape star;
		RoundRectShape rect;
		
		int[] indexes;
		
		for (int i=0; i<data.polygons.size(); i++) {
			indexes = data.polygons.get(i).points;
			shape = new PolygonShape();
			polyshape = (PolygonShape)shape;
			
			// point indexes in the template are 1-based
			for (int j=0; j<indexes.length; j++) {
				// Example: index 1 takes controls.get(0). An index of 0, or one above the point
				// count, throws IndexOutOfBoundsException.
				polyshape.addPoint(controls.get(indexes[j]-1));
			}
			
			shape.build();
			shapes.add(shape);
		}
		
		// Circles, hearts, stars and rects are optional; a null list is skipped.
		if (data.circles!=null) {
			for (int i=0; i<data.circles.size(); i++) {
				JsCircle source = data.circles.get(i);
				
				shape = new OvalShape();
				circle = (OvalShape)shape;
				
				float x = source.center.x * scale;
				float y = source.center.y * scale;
				float w = source.width * scale;
				float h = source.height * scale;
				
				// The center and size must be set before build, because buildPath reads them.
				circle.setCenter(x, y);
				circle.setSize(w, h);
				
				// The rotation is copied without scaling, since it is an angle.
				shape.rotation = source.rotate;
				
				shape.build();
				shapes.add(shape);
			}
		}
		
		if (data.hearts!=null) {
			for (int i=0; i<data.hearts.size(); i++) {
				JsHeart source = data.hearts.get(i);
				
				shape = new HeartShape();
				heart = (HeartShape)shape;
				
				float x = source.center.x * scale;
				float y = source.center.y * scale;
				float w = source.width * scale;
				float h = source.height * scale;
				
				heart.setCenter(x, y);
				heart.setSize(w, h);
				
				shape.rotation = source.rotate;
				
				shape.build();
				shapes.add(shape);
			}
		}
		
		if (data.stars!=null) {
			for (int i=0; i<data.stars.size(); i++) {
				JsStar source = data.stars.get(i);
				
				shape = new StarShape();
				star = (StarShape)shape;
				
				float x = source.center.x * scale;
				float y = source.center.y * scale;
				float w = source.width * scale;
				float h = source.height * scale;
				
				star.setCenter(x, y);
				star.setSize(w, h);
				star.rotation = source.rotate;
				
				shape.build();
				shapes.add(shape);
			}
		}
		
		if (data.rects!=null) {
			for (int i=0; i<data.rects.size(); i++) {
				JsRect source = data.rects.get(i);
				
				shape = new RoundRectShape();
				rect = (RoundRectShape)shape;
				
				float x = source.center.x * scale;
				float y = source.center.y * scale;
				float w = source.width * scale;
				float h = source.height * scale;
				
				rect.setCenter(x, y);
				rect.setSize(w, h);
				
				shape.rotation = source.rotate;
				
				shape.build();
				shapes.add(shape);
			}
		}
		
		return shapes;
	}

}
