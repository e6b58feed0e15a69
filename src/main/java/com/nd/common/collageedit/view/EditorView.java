/*
 * Interactive canvas for editing a collage. It holds the list of CollageShape objects and lets the
 * user select one by touch, then move, pinch-scale and rotate it. Drawing is delegated to a
 * CollageRenderer that shares the same list and CollageParams. Selection is a single index into
 * that list, with -1 meaning none; the selected shape is marked hinted and every change of
 * selection is reported to the ObjectSelectionListener. In layout-editor preview no renderer
 * exists and only a gray square is drawn.
 */
package com.nd.common.collageedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.shape.CollageShape;
import com.caldador.common.drawable.ObjectSelectionListener;
import com.caldador.common.geometry.GeometryUtils;
import com.caldador.common.geometry.TouchMode;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EditorView extends View {
	
	private List<CollageShape> polygons;
	private int selectedIndex = -1;
	private ObjectSelectionListener selectionListener = null;
	
	private TouchMode touchMode = TouchMode.NONE;
	PointF lastTouch = new PointF();
	PointF pinchCenter = new PointF();
	float pinchDistance = 1.0f;
	
	private CollageRenderer renderer;
	private CollageParams collageParams;
	
	Paint debugPaint;
	
	
	/**
	 * DOWN selects a shape and starts DRAG, and a second pointer more than 10 pixels away switches
	 * to ZOOM. Lifting any pointer returns to NONE, so the remaining finger does not drag until a
	 * new DOWN. Every event is consumed.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		// Pointer coordinates from the previous ZOOM move, stored as x0, x1, y0, y1; null means
		// there is no rotation reference yet.
		private float[] previousPoints;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK)
	        {
	        case MotionEvent.ACTION_DOWN:
	        	lastTouch.set(event.getX(), event.getY());
	        	touchMode = TouchMode.DRAG;
	        	int idx = findPolygonAt(event.getX(), event.getY());
	        	// Touching the already selected shape, or empty space while nothing is selected,
	        	// keeps the current state and fires no callback.
	        	if (idx == selectedIndex) {
					// Do nothing
				} else { // touched a new polygon
					if (selectedIndex >= 0) {
						polygons.get(selectedIndex).setHinted(false);
						EditorView.this.invalidate();
					}
					selectedIndex = idx;
					if (selectionListener != null) {
						// Called with -1 when the touch hits no shape, so listeners also see
						// deselection.
						selectionListener.onObjectSelected(idx);
					}
					
					if (selectedIndex >= 0) {
						polygons.get(selectedIndex).setHinted(true);
						EditorView.this.invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinchDistance = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				// If the two pointers are within 10 pixels, the mode stays as it was and no zoom
				// starts.
				if (pinchDistance > 10.0f) {
					GeometryUtils.midpoint(pinchCenter, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					touchMode = TouchMode.ZOOM;
				}
				previousPoints = null;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				touchMode = TouchMode.NONE;
				previousPoints = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (selectedIndex >= 0) {
					if (touchMode == TouchMode.DRAG) {
						// Moves by the delta since the last event, then stores the new point so
						// the deltas do not add up twice.
						polygons.get(selectedIndex).translate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
						EditorView.this.invalidate();
						lastTouch.set(event.getX(), event.getY());
						previousPoints = null;
					} else if (touchMode == TouchMode.ZOOM) {
						float newDist = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				        if (newDist > 10f) {
				            // Scale is relative to the previous move, not to the pinch start:
				            // going from 100 to 120 pixels scales by 1.2, and a further move to
				            // 132 scales by another 1.1.
				            float scale = newDist/pinchDistance;
				            polygons.get(selectedIndex).scale(scale);
				            EditorView.this.invalidate();
				            pinchDistance = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				        }
				        if (previousPoints != null) {
				        	// Reorders the stored values into x0, y0, x1, y1 so both angles are
				        	// measured the same way; the shape turns by the change in the angle of
				        	// the line between the fingers since the last move.
				        	float prevAngle = GeometryUtils.angle(previousPoints[0], previousPoints[2], previousPoints[1], previousPoints[3]);
				        	float newAngle = GeometryUtils.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				        	polygons.get(selectedIndex).rotate(newAngle - prevAngle);
				        }
				        previousPoints = new float[4];
				        previousPoints[0] = event.getX(0);
				        previousPoints[1] = event.getX(1);
				        previousPoints[2] = event.getY(0);
				        previousPoints[3] = event.getY(1);
					} 

				} 
				break;
	        }
	        return true;
		}
	};
	Context context;

	private int previewSize;
	
	public EditorView(Context context) {
        super(context);
        this.context= context;
        
        if (!isInEditMode())
        	init();
        else{
        	previewSize = 200;
        	debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		debugPaint.setStyle(Paint.Style.FILL_AND_STROKE );
    		debugPaint.setStrokeWidth(3);
    		debugPaint.setColor(Color.LTGRAY);
        }
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        
        if (!isInEditMode())
        	init();
        else{
        	previewSize = 200;
        	debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		debugPaint.setStyle(Paint.Style.FILL_AND_STROKE );
    		debugPaint.setStrokeWidth(3);
    		debugPaint.setColor(Color.LTGRAY);
        }
    }

    public EditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context= context;
        
        if (!isInEditMode())
        	init();
        else{
        	previewSize = 200;
        	debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		debugPaint.setStyle(Paint.Style.FILL_AND_STROKE );
    		debugPaint.setStrokeWidth(3);
    		debugPaint.setColor(Color.LTGRAY);
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		

		// Ignores the parent's constraints and always reports a square of AppConfig.maxImageSize.
		setMeasuredDimension(AppConfig.maxImageSize, AppConfig.maxImageSize);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!isInEditMode()){
			Log.d("EditorView", "Num of polygons: " + polygons.size());
			renderer.draw(canvas);
		} else{
			canvas.drawRect(0, 0, previewSize, previewSize, debugPaint);	
		}

	}

	/**
	 * The list is shared by reference with the renderer, so later changes to it are drawn without
	 * calling this again.
	 */
	public void setPolygons(List<CollageShape> collages) {
		this.polygons = collages;
		renderer.setPolygons(collages);

	}
	
	public void setCollageParams(CollageParams params) {
		this.collageParams = params;
		renderer.setParams(params);
		
		// refresh rebuilds the renderer's paints and clip from the new params.
		refresh();
	}
	
	public void refresh() {
		renderer.updateStyle();
		invalidate();
	}

	public void setOnPolygonSelected(ObjectSelectionListener listener) {
		this.selectionListener = listener;
	}	
	
	public void rotatePolygon(int polygonIdx, float degree) {
		// Shapes without an image path are left unrotated; polygonIdx must be in range.
		if (polygons.get(polygonIdx).imagePath != null) { 
			polygons.get(polygonIdx).rotate(degree);
			invalidate();
		}
	}
	
	public void scalePolygon(int polygonIdx, float factor) {
		if (polygonIdx < 0 || polygonIdx >= polygons.size()) return;
		if (polygons.get(polygonIdx).imagePath != null) { 
			polygons.get(polygonIdx).scale(factor);
			invalidate();
		}
	}
	
	/**
	 * Releases the region's bitmaps before it gets a new image.
	 */
	public void preparePolygon(int polygonIdx) {
		polygons.get(polygonIdx).releaseBitmaps();
	}
	
	public RectF getPolygonBounds(int idx) {
		return polygons.get(idx).getBounds();
	}
	
	/**
	 * Removes the hint, resets the index to -1 and notifies the listener with -1; nothing happens
	 * when nothing is selected.
	 */
	public void clearSelection() {
		if (selectedIndex >= 0) {
			polygons.get(selectedIndex).setHinted(false);
			invalidate();
			selectedIndex = -1;
			if (selectionListener != null) {
				selectionListener.onObjectSelected(selectedIndex);
			}
		}
	}
	
	public int getSelectedPolygonIdx() {
		return selectedIndex;
	}
	
	// ======================================================
	// PRIVATE METHODS
	// ======================================================
	
	private void init() {
		// Forces software rendering for this view; the renderer clips the canvas with a rounded
		// Path on every draw.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.polygons = new ArrayList<CollageShape>();

		setOnTouchListener(touchListener);
		
		renderer = new CollageRenderer();
		renderer.setPolygons(polygons);

		collageParams = new CollageParams();
		// Overrides the sizeUnit-based radius set by the constructor, so the editor starts with
		// square corners.
		collageParams.cornerRadius = 0;
		renderer.setParams(collageParams);
	}
	
	private int findPolygonAt(float x, float y) {
		// Searches from the end because later shapes are drawn over earlier ones, so the topmost
		// hit wins.
		for (int i = polygons.size()-1; i >= 0; --i) {
			if (polygons.get(i).contains(x, y)) {
				return i;
			}
		}
		
		return -1;
	}
}
