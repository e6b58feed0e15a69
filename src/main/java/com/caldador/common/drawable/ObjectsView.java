/*
 * Holds a list of drawable objects, draws them in list order so later ones are on top, and lets
 * the user select one by touch, drag it with one finger, and scale and rotate it with two. The
 * selection is one index into the list, -1 for none, which the touch code, the layering and
 * removal methods and the selection listener all share. State is saved as one serialized string
 * per object and rebuilt through the object factory, which must be set before the delayed task in
 * restoreState runs.
 */
package com.caldador.common.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.caldador.common.geometry.GeometryUtils;
import com.caldador.common.geometry.TouchMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ObjectsView extends View {
    private List<DrawableObject> objects;

    int width, height;

    /**
     * Index into objects or -1; any change to the list must keep it in range, as removeObject and
     * the move methods do.
     */
    int selectedIdx = -1;
    /**
     * During a drag, the last touch position, so each move event applies only the distance since
     * the previous one.
     */
    PointF downPoint = new PointF();
    PointF midPoint = new PointF();

    /**
     * Finger spacing at the last scale step; each step scales by the ratio of the new spacing to
     * it.
     */
    float lastPinchDistance = 1.0f;

    private TouchMode touchMode = TouchMode.NONE;

    private ObjectSelectionListener selectionListener = null;

    ObjectFactory objectFactory;

    public ObjectsView(Context context) {
        super(context);
        init();
    }

    public ObjectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObjectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setObjectFactory(ObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    private void init() {
        objects = new ArrayList<DrawableObject>();

        setOnTouchListener(touchListener);
    }

    /**
     * Stores the size and lays the view out at the origin directly, for use without a normal
     * layout pass.
     */
    public void setSize(int w, int h) {
        Log.d("ObjectsView", "SetSize: width = " + w + "; height = " + h);
        width = w;
        height = h;
        layout(0, 0, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        Log.d("ObjectsView", "onSizeChanged: width = " + width + "; height = " + height);
    }


    public void refreshObjects() {
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).refresh();
        }
    }

    public void addObject(DrawableObject obj) {
        objects.add(obj);
        invalidate();
    }

    public List<DrawableObject> getObjects() {
        return objects;
    }

    public int getSelectedObjectIdx() {
        return selectedIdx;
    }

    /**
     * idx must be below the list size. The selection is cleared whichever object is removed, and
     * the listener is told -1.
     */
    public void removeObject(int idx) {
        if (idx >= 0) {
            objects.remove(idx);
            selectedIdx = -1;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onObjectSelected(-1);
            }
        }
    }

    /**
     * Unlike clearSelection, this does not notify the listener, and it can skip the redraw when a
     * caller makes several changes.
     */
    public void deselectObject(int idx, boolean invalidate) {
        if (idx >= 0) {
            objects.get(idx).setSelected(false);
            selectedIdx = -1;
            if (invalidate) {
                invalidate();
            }
        }
    }

    public void clearSelection() {
        if (selectedIdx >= 0) {
            objects.get(selectedIdx).setSelected(false);
            selectedIdx = -1;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onObjectSelected(-1);
            }
        }
    }

    /**
     * Moves the selected object one step down in the stacking order. Example with four objects and
     * index 2: it is removed, the index becomes 1, and it is reinserted there, so the former index
     * 1 now draws above it; the selection follows the object.
     */
    public void moveSelectedBack() {
        if (selectedIdx > 0 && selectedIdx < objects.size()) {
            DrawableObject obj = objects.remove(selectedIdx);
            selectedIdx--;
            objects.add(selectedIdx, obj);
            invalidate();
        }
    }

    /**
     * The mirror of moveSelectedBack; does nothing when the object is already last, on top.
     */
    public void moveSelectedForward() {
        if (selectedIdx >= 0 && selectedIdx < objects.size() - 1) {
            DrawableObject obj = objects.remove(selectedIdx);
            selectedIdx++;
            objects.add(selectedIdx, obj);
            invalidate();
        }
    }


    /**
     * Stores one string per object under OBJECTS, in list order, so restoreState rebuilds the same
     * stacking.
     */
    public void saveState(Bundle outState) {
        Log.d("ObjectsView", "onSaveInstanceState");
        String[] stateStrs = new String[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            stateStrs[i] = objects.get(i).serialize();
        }
        outState.putStringArray("OBJECTS", stateStrs);
    }

    /**
     * The bundle must hold the OBJECTS array written by saveState. Restored objects are appended
     * after any already in the list.
     */
    public void restoreState(Bundle inState) {
        Log.d("ObjectsView", "onRestoreInstanceState");
        final String[] stateStrs = inState.getStringArray("OBJECTS");
        Log.d("ObjectsView", "onRestoreInstanceState: num of objects: " + stateStrs.length);

        // Rebuild the objects on a timer thread after a short delay
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                final List<DrawableObject> restored = new ArrayList<DrawableObject>();
                for (int i = 0; i < stateStrs.length; i++) {
                    // Each string is parsed as a plain JSON tree for the factory; with no factory
                    // set, the object is dropped.
                    JsonObject obj = gson.fromJson(stateStrs[i], JsonElement.class).getAsJsonObject();
                    if (objectFactory != null) {
                        restored.add(objectFactory.create(obj));
                    }
                }
                // Stops the timer's thread once its single task has built the list.
                t.cancel();
                // run() is on the timer thread; the list is drawn and touched on the UI thread, so
                // the objects join it there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        objects.addAll(restored);
                        invalidate();
                    }
                });
            }
        }, 50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).draw(canvas);
        }
    }


    /**
     * Searches from the end, so the topmost object under the point wins when several overlap.
     */
    private int findObjectAt(float x, float y) {
        int res = -1;
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (objects.get(i).hitTest(x, y)) {
                res = i;
                break;
            }
        }
        return res;
    }

    public void rotateObject(int idx, float angle) {
        if (idx >= 0) {
            objects.get(idx).rotate(angle);
            invalidate();
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {

        private float[] previousPinch;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Masking drops the pointer index bits, so second-finger events match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    touchMode = TouchMode.DRAG;

                    int selected = findObjectAt(event.getX(), event.getY());

                    // Touching the object already selected, or empty space with nothing selected,
                    // changes nothing and skips the listener.
                    if (selected == selectedIdx)
                        return selected != -1;

                    if (selectedIdx >= 0) {
                        objects.get(selectedIdx).setSelected(false);
                        selectedIdx = -1;
                        invalidate();
                    }

                    selectedIdx = selected;
                    if (selectionListener != null) {
                        selectionListener.onObjectSelected(selectedIdx);
                    }
                    if (selectedIdx >= 0) {
                        objects.get(selectedIdx).setSelected(true);
                        invalidate();
                    }

                    // Returning true on the down event keeps the rest of the gesture coming to
                    // this view; touching empty space returns false.
                    return (selectedIdx != -1);

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Lifting any finger ends both drag and pinch, so after a pinch the remaining
                    // finger does not move the object until a new touch begins.
                    touchMode = TouchMode.NONE;
                    previousPinch = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the two fingers are more than 10 pixels apart;
                    // closer fingers leave the mode unchanged, so the gesture keeps dragging.
                    lastPinchDistance = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    if (lastPinchDistance > 10f) {
                        GeometryUtils.midpoint(midPoint, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        touchMode = TouchMode.ZOOM;
                    }
                    previousPinch = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (selectedIdx >= 0) {
                        if (touchMode == TouchMode.DRAG) {
                            // Example: down at (100, 100), then a move to (105, 98) moves the
                            // object by (5, -2) and makes (105, 98) the new reference.
                            objects.get(selectedIdx).move(event.getX() - downPoint.x, event.getY() - downPoint.y);
                            invalidate();
                            downPoint.set(event.getX(), event.getY());
                            previousPinch = null;
                        }
                        else if (touchMode == TouchMode.ZOOM) {
                            float newDist = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            if (newDist > 10f) {
                                // Example: the spacing grows from 200 to 220, so the object scales
                                // by 1.1 and 220 becomes the new reference.
                                float sx = newDist / lastPinchDistance;
                                objects.get(selectedIdx).scale(sx);
                                invalidate();
                                lastPinchDistance = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            }
                            // The first move after a pinch starts only records positions; later
                            // ones rotate by the change in the angle of the line between the
                            // fingers.
                            if (previousPinch != null) {
                                float oldAngle = GeometryUtils.angle(previousPinch[0], previousPinch[2], previousPinch[1], previousPinch[3]);
                                float newAngle = GeometryUtils.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                objects.get(selectedIdx).rotate(newAngle - oldAngle);
                            }
                            // Stored as x0, x1, y0, y1, which is why the angle call above reorders
                            // the entries.
                            previousPinch = new float[4];
                            previousPinch[0] = event.getX(0);
                            previousPinch[1] = event.getX(1);
                            previousPinch[2] = event.getY(0);
                            previousPinch[3] = event.getY(1);
                        }
                    }
                    break;
            }
            return false;
        }
    };


    public void setOnObjectSelected(ObjectSelectionListener listener) {
        selectionListener = listener;
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }

    /**
     * Changes only the stored value that getViewHeight returns; the view's layout stays as it is.
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
