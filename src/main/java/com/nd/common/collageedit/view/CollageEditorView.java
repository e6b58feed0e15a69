/*
 * Interactive square editor for a collage template. setData scales a JsData template, whose
 * coordinates are fractions of the side length, into pixel-space control points, locked polygons
 * built from those points, and ovals, hearts, stars and rounded rectangles. A touch listener lets
 * the user drag editable points, which reshapes every polygon that shares them, or drag,
 * pinch-scale and twist-rotate an editable shape. onDraw paints polygons, then shapes, then
 * editable points. getModifiedData divides by size again to turn the current geometry into a new
 * JsData, so setSize must be called before setData.
 */
package com.nd.common.collageedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.shape.CollageShape;
import com.nd.common.collageedit.shape.ControlPoint;
import com.nd.common.collageedit.shape.FillStyle;
import com.nd.common.collageedit.shape.HeartShape;
import com.nd.common.collageedit.shape.OvalShape;
import com.nd.common.collageedit.shape.PolygonShape;
import com.nd.common.collageedit.shape.RoundRectShape;
import com.nd.common.collageedit.shape.StarShape;
import com.nd.common.collageedit.shape.TemplateLoader;
import com.nd.common.collageedit.js.JsCircle;
import com.nd.common.collageedit.js.JsData;
import com.nd.common.collageedit.js.JsEditable;
import com.nd.common.collageedit.js.JsHeart;
import com.nd.common.collageedit.js.JsPoint;
import com.nd.common.collageedit.js.JsRect;
import com.nd.common.collageedit.js.JsStar;
import com.caldador.common.geometry.GeometryUtils;
import com.caldador.common.geometry.TouchMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's new-API check is silenced for the class; the setLayerType call in init is guarded by a
 * runtime SDK check instead.
 */
@SuppressLint("NewApi")
public class CollageEditorView extends View {

    /**
     * Side length of the square view in pixels, and the factor between template fractions and
     * pixels in both directions; it stays 0 until setSize is called.
     */
    private int size;
    Context context;
    /**
     * Locked areas built from the same ControlPoint objects held in points, so moving a point
     * changes them once rebuildPath runs.
     */
    private List<PolygonShape> polygons;
    /**
     * Pixel-space anchors in template order; polygons refer to them by 1-based id.
     */
    private List<ControlPoint> points;
    /**
     * Built in the order circles, hearts, stars, rects; selectedShapeIndex indexes into this list.
     */
    private List<CollageShape> shapes;

    /**
     * Last template passed to setData; getModifiedData reuses its polygon list.
     */
    JsData data;

    public CollageEditorView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public CollageEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public CollageEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored and the view is always size by size, which is 0 by 0 before
        // setSize.
        setMeasuredDimension(size, size);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Painting order sets stacking: background, polygons, shapes with their anchors, then
        // editable points last, on top of everything.
        canvas.drawColor(Color.GRAY);

        // draw locked polygon
        if (polygons != null) {
            for (int i = 0; i < polygons.size(); i++) {
                polygons.get(i).draw(canvas);
            }


        }

        // draw shapes
        if (shapes != null && !shapes.isEmpty()) {
            for (int i = 0; i < shapes.size(); i++) {
                shapes.get(i).draw(canvas);
                // Only editable anchors are drawn, matching findShapeAt, which skips shapes whose
                // anchor has no editable bounds.
                if (shapes.get(i).anchor.editable != null)
                    shapes.get(i).anchor.draw(canvas);
            }
        }


        // draw available positions
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                // Points without editable bounds are fixed corners and are neither drawn nor
                // hit-tested.
                if (points.get(i).editable != null)
                    points.get(i).draw(canvas);
            }

        }


    }

    /**
     * Rebuilds a template in fractions by dividing each pixel value by size; for example, with
     * size 600 a centerX of 150 becomes 0.25. setData must have run first, or the null points list
     * throws a NullPointerException.
     */
    public JsData getModifiedData() {
        JsData ret = new JsData();
        List<JsPoint> jspoints = new ArrayList<JsPoint>();
        for (int i = 0; i < points.size(); i++) {
            ControlPoint p = points.get(i);

            JsPoint jsp = new JsPoint();
            // Fixed points are still exported, with position only, so each point keeps the index
            // that polygon ids refer to.
            if (p.editable != null) {
                JsEditable editable = new JsEditable();
                editable.direction = p.editable.direction;
                editable.maxX = p.editable.maxX / size;
                editable.minX = p.editable.minX / size;
                editable.maxY = p.editable.maxY / size;
                editable.minY = p.editable.minY / size;
                jsp.editable = editable;
            }
            jsp.x = p.centerX / size;
            jsp.y = p.centerY / size;
            jspoints.add(jsp);
        }
        ret.points = jspoints;
        // The original polygon list is reused by reference, because polygons only hold point ids
        // and editing never changes them.
        ret.polygons = data.polygons;
        // shapes
        List<JsCircle> circles = new ArrayList<JsCircle>();
        List<JsHeart> hearts = new ArrayList<JsHeart>();
        List<JsStar> stars = new ArrayList<JsStar>();
        List<JsRect> rects = new ArrayList<JsRect>();
        // Each shape goes into the list for its runtime class, and any other class is dropped.
        // Within each list, order follows shapes, which keeps each kind in its input order.
        for (int i = 0; i < shapes.size(); i++) {
            CollageShape shape = shapes.get(i);
            if (shape instanceof OvalShape) {
                OvalShape oval = (OvalShape) shape;
                JsCircle circle = new JsCircle();
                JsPoint center = new JsPoint();
                center.x = (shape.anchor.centerX / size);
                center.y = (shape.anchor.centerY / size);
                circle.center = center;
                if (oval.anchor.editable != null) {
                    JsEditable editable = new JsEditable();
                    editable.direction = oval.anchor.editable.direction;
                    editable.maxX = oval.anchor.editable.maxX / size;
                    editable.minX = oval.anchor.editable.minX / size;
                    editable.maxY = oval.anchor.editable.maxY / size;
                    editable.minY = oval.anchor.editable.minY / size;
                    circle.editable = editable;
                }
                // Rotation is copied unscaled, just as createShapes copied it in.
                circle.rotate = oval.rotation;
                circle.width = oval.width / size;
                circle.height = oval.height / size;
                circles.add(circle);
            } else if (shape instanceof HeartShape) {
                HeartShape heart = (HeartShape) shape;
                JsHeart jheart = new JsHeart();
                JsPoint center = new JsPoint();
                center.x = (shape.anchor.centerX / size);
                center.y = (shape.anchor.centerY / size);
                jheart.center = center;
                if (heart.anchor.editable != null) {
                    JsEditable editable = new JsEditable();
                    editable.direction = heart.anchor.editable.direction;
                    editable.maxX = heart.anchor.editable.maxX / size;
                    editable.minX = heart.anchor.editable.minX / size;
                    editable.maxY = heart.anchor.editable.maxY / size;
                    editable.minY = heart.anchor.editable.minY / size;
                    jheart.editable = editable;
                }
                jheart.rotate = heart.rotation;
                jheart.width = heart.width / size;
                jheart.height = heart.height / size;
                hearts.add(jheart);
            } else if (shape instanceof StarShape) {
                StarShape star = (StarShape) shape;
                JsStar jstar = new JsStar();
                JsPoint center = new JsPoint();
                center.x = (shape.anchor.centerX / size);
                center.y = (shape.anchor.centerY / size);
                jstar.center = center;
                if (star.anchor.editable != null) {
                    JsEditable editable = new JsEditable();
                    editable.direction = star.anchor.editable.direction;
                    editable.maxX = star.anchor.editable.maxX / size;
                    editable.minX = star.anchor.editable.minX / size;
                    editable.maxY = star.anchor.editable.maxY / size;
                    editable.minY = star.anchor.editable.minY / size;
                    jstar.editable = editable;
                }
                jstar.rotate = star.rotation;
                jstar.width = star.width / size;
                jstar.height = star.height / size;
                stars.add(jstar);
            } else if (shape instanceof RoundRectShape) {
                RoundRectShape rect = (RoundRectShape) shape;
                JsRect jrect = new JsRect();
                JsPoint center = new JsPoint();
                center.x = (shape.anchor.centerX / size);
                center.y = (shape.anchor.centerY / size);
                jrect.center = center;
                if (rect.anchor.editable != null) {
                    JsEditable editable = new JsEditable();
                    editable.direction = rect.anchor.editable.direction;
                    editable.maxX = rect.anchor.editable.maxX / size;
                    editable.minX = rect.anchor.editable.minX / size;
                    editable.maxY = rect.anchor.editable.maxY / size;
                    editable.minY = rect.anchor.editable.minY / size;
                    jrect.editable = editable;
                }
                jrect.rotate = rect.rotation;
                jrect.width = rect.width / size;
                jrect.height = rect.height / size;
                rects.add(jrect);
            }
        }
        ret.circles = circles;
        ret.hearts = hearts;
        ret.stars = stars;
        ret.rects = rects;
        return ret;
    }

    // initialize class variables
    private void init() {
        // setLayerType exists from API 11 onward and is skipped on older versions; it makes this
        // view draw in software.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // All touch input for the view goes through this one listener.
        this.setOnTouchListener(touchListener);
    }

    // data and shapes

    /**
     * Set data for this template
     *
     * @param data
     */
    public void setData(JsData data) {
        // Points must be built before polygons, because createPolygons looks them up by id.
        this.data = data;

        // create points
        points = TemplateLoader.buildAnchors(data, size);
        polygons = createPolygons(data);

        // create shapes
        shapes = createShapes(data);

        invalidate();
    }

    /**
     * Each template polygon lists 1-based point ids, so id 1 maps to points.get(0); an id of 0 or
     * past the end of points throws IndexOutOfBoundsException. Unlike the shape lists,
     * data.polygons is not null-checked.
     */
    private List<PolygonShape> createPolygons(JsData data) {
        List<PolygonShape> polygons = new ArrayList<PolygonShape>();
        for (int i = 0; i < data.polygons.size(); i++) {
            int[] ids = data.polygons.get(i).points;
            PolygonShape p = new PolygonShape();
            for (int index = 0; index < ids.length; index++) {
                p.addPoint(points.get(ids[index] - 1));
            }
            // build is called once all corners have been added.
            p.build();
            // set properties
            p.setMargin(0f);
            // Polygons get a solid light-gray fill and a white border 5 size units wide.
            FillStyle style = new FillStyle();
            style.fillType = FillStyle.FillType.SOLID_COLOR;
            style.color = Color.LTGRAY;
            p.setFillStyle(style);
            p.setDrawStroke(true);
            p.setBorderWidth(AppConfig.sizeUnit * 5);
            p.setBorderColor(Color.WHITE);
            polygons.add(p);

        }
        return polygons;
    }

    private List<CollageShape> createShapes(JsData data) {
        List<CollageShape> shapes = new ArrayList<CollageShape>();


        // A null list for any shape kind is skipped, so templates may omit kinds they do not use.
        if (data.circles != null) {
            for (int i = 0; i < data.circles.size(); i++) {
                JsCircle jcircle = data.circles.get(i);
                OvalShape circle = new OvalShape();
                // Fractions become pixels, so a center x of 0.5 with size 600 gives 300.
                float centerX = size * jcircle.center.x;
                float centerY = size * jcircle.center.y;
                // Bounds are converted into a new JsEditable, so the template's own values stay in
                // fractions.
                JsEditable editable = null;
                if (jcircle.editable != null) {

                    editable = new JsEditable();
                    editable.direction = jcircle.editable.direction;
                    editable.maxX = jcircle.editable.maxX * size;
                    editable.minX = jcircle.editable.minX * size;
                    editable.maxY = jcircle.editable.maxY * size;
                    editable.minY = jcircle.editable.minY * size;

                }
                circle.rotation = jcircle.rotate;
                // Anchor, size and rotation are all set before build, which creates the path from
                // them.
                circle.setAnchor(centerX, centerY, editable);
                circle.setSize(jcircle.width * size, jcircle.height * size);
                // build path
                circle.build();
                FillStyle style = new FillStyle();
                // Unlike polygons, shapes use the TRANSPARENT fill type, with the same white
                // border of 5 size units.
                style.fillType = FillStyle.FillType.TRANSPARENT;
                style.color = Color.LTGRAY;
                circle.setFillStyle(style);
                circle.setDrawStroke(true);
                circle.setBorderWidth(AppConfig.sizeUnit * 5);
                circle.setBorderColor(Color.WHITE);

                shapes.add(circle);

            }
        }


        if (data.hearts != null) {
            for (int i = 0; i < data.hearts.size(); i++) {
                JsHeart jheart = data.hearts.get(i);
                HeartShape heart = new HeartShape();
                float centerX = size * jheart.center.x;
                float centerY = size * jheart.center.y;
                JsEditable editable = null;
                if (jheart.editable != null) {

                    editable = new JsEditable();
                    editable.direction = jheart.editable.direction;
                    editable.maxX = jheart.editable.maxX * size;
                    editable.minX = jheart.editable.minX * size;
                    editable.maxY = jheart.editable.maxY * size;
                    editable.minY = jheart.editable.minY * size;

                }
                heart.rotation = jheart.rotate;
                heart.setAnchor(centerX, centerY, editable);
                heart.setSize(jheart.width * size, jheart.height * size);
                // build path
                heart.build();
                FillStyle style = new FillStyle();
                style.fillType = FillStyle.FillType.TRANSPARENT;
                style.color = Color.LTGRAY;
                heart.setFillStyle(style);
                heart.setDrawStroke(true);
                heart.setBorderWidth(AppConfig.sizeUnit * 5);
                heart.setBorderColor(Color.WHITE);

                shapes.add(heart);

            }
        }
        if (data.stars != null) {
            for (int i = 0; i < data.stars.size(); i++) {
                JsStar jstar = data.stars.get(i);
                StarShape star = new StarShape();
                float centerX = size * jstar.center.x;
                float centerY = size * jstar.center.y;
                // Width and height are scaled up front here; the conversion matches the circle and
                // heart branches.
                float w = size * jstar.width;
                float h = size * jstar.height;
                JsEditable editable = null;
                if (jstar.editable != null) {

                    editable = new JsEditable();
                    editable.direction = jstar.editable.direction;
                    editable.maxX = jstar.editable.maxX * size;
                    editable.minX = jstar.editable.minX * size;
                    editable.maxY = jstar.editable.maxY * size;
                    editable.minY = jstar.editable.minY * size;

                }
                star.rotation = jstar.rotate;
                star.setAnchor(centerX, centerY, editable);
                star.setSize(w, h);
                // build path
                star.build();
                FillStyle style = new FillStyle();
                style.fillType = FillStyle.FillType.TRANSPARENT;
                style.color = Color.LTGRAY;
                star.setFillStyle(style);
                star.setDrawStroke(true);
                star.setBorderWidth(AppConfig.sizeUnit * 5);
                star.setBorderColor(Color.WHITE);

                shapes.add(star);

            }
        }

        if (data.rects != null) {
            for (int i = 0; i < data.rects.size(); i++) {
                JsRect jrect = data.rects.get(i);
                RoundRectShape rect = new RoundRectShape();
                float centerX = size * jrect.center.x;
                float centerY = size * jrect.center.y;
                float w = size * jrect.width;
                float h = size * jrect.height;
                JsEditable editable = null;
                if (jrect.editable != null) {

                    editable = new JsEditable();
                    editable.direction = jrect.editable.direction;
                    editable.maxX = jrect.editable.maxX * size;
                    editable.minX = jrect.editable.minX * size;
                    editable.maxY = jrect.editable.maxY * size;
                    editable.minY = jrect.editable.minY * size;

                }
                rect.rotation = jrect.rotate;
                rect.setAnchor(centerX, centerY, editable);
                rect.setSize(w, h);
                // build path
                rect.build();

                FillStyle style = new FillStyle();
                style.fillType = FillStyle.FillType.TRANSPARENT;
                style.color = Color.LTGRAY;
                rect.setFillStyle(style);
                rect.setDrawStroke(true);
                rect.setBorderWidth(AppConfig.sizeUnit * 5);
                rect.setBorderColor(Color.WHITE);

                shapes.add(rect);

            }
        }
        return shapes;
    }

    /**
     * Only polygons whose corner list holds the moved point are rebuilt; the rest keep their
     * paths.
     */
    private void refreshPolygons(ControlPoint point) {
        for (int i = 0; i < polygons.size(); i++) {
            if (polygons.get(i).points.contains(point)) {

                polygons.get(i).rebuildPath();

            }
        }
    }

    /**
     * The old path is cleared, then build regenerates it from the shape's current anchor, size and
     * rotation.
     */
    private void refreshShape(int i) {
        shapes.get(i).resetPath();
        shapes.get(i).build();
    }

    /**
     * layout applies the bounds at once instead of waiting for a measure pass. Points and shapes
     * that already exist are not rescaled, so the template must be set again to map it to a new
     * size.
     */
    public void setSize(int size) {
        this.size = size;
        this.layout(0, 0, size, size);
    }

    // touch and gesture
    private int selectedPointIndex = -1;
    /**
     * Index into shapes of the selected shape, or -1 when none is selected.
     */
    private int selectedShapeIndex = -1;
    /**
     * NONE between gestures, DRAG after the first finger, and ZOOM after a second finger lands on
     * a selected shape.
     */
    private TouchMode touchMode = TouchMode.NONE;
    /**
     * Last handled position of the primary pointer; each move applies only the offset from it.
     */
    PointF touchStart = new PointF();
    PointF zoomCenter = new PointF();
    /**
     * Finger spacing at the last applied scale step, used as the divisor for the next step.
     */
    float lastZoomDistance = 1f;
    /**
     * Pointer coordinates from the previous zoom move, laid out as x0, x1, y0, y1. When it is
     * null, the next zoom move only records a baseline and applies no rotation.
     */
    private float[] lastPointers;

    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchStart.set(event.getX(), event.getY());
                    touchMode = TouchMode.DRAG;

                    // reset
                    if (selectedShapeIndex >= 0) {
                        shapes.get(selectedShapeIndex).anchor.setSelected(false);
                    }
                    if (selectedPointIndex >= 0) {
                        points.get(selectedPointIndex).setSelected(false);
                    }
                    // find shape
                    int shapeIndex = findShapeAt(event.getX(), event.getY());
                    selectedShapeIndex = shapeIndex;
                    if (selectedShapeIndex >= 0) {
                        // shape drag event
                        shapes.get(selectedShapeIndex).anchor.setSelected(true);


                    } else {
                        // point drag event
                        int pointIndex = findPointAt(event.getX(), event.getY());
                        selectedPointIndex = pointIndex;
                        if (selectedPointIndex >= 0) {
                            points.get(selectedPointIndex).setSelected(true);

                        }


                    }

                    invalidate();


                    break;
                // When any finger lifts, or the parent cancels the gesture, the whole gesture ends,
                // including a pinch that still has one finger down. Dragging resumes only after a
                // new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchMode = TouchMode.NONE;
                    lastPointers = null;

                    // release selection
                    if (selectedShapeIndex >= 0) {
                        shapes.get(selectedShapeIndex).anchor.setSelected(false);

                    }
                    selectedShapeIndex = -1;

                    if (selectedPointIndex >= 0) {
                        points.get(selectedPointIndex).setSelected(false);

                    }
                    selectedPointIndex = -1;


                    invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    if (selectedShapeIndex >= 0) {
                        // Uses the spacing between pointers 0 and 1. ZOOM starts only when a shape
                        // is selected and the fingers are more than 10 px apart; otherwise the
                        // mode stays DRAG.
                        lastZoomDistance = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        if (lastZoomDistance > 10f) {
                            GeometryUtils.midpoint(zoomCenter, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            touchMode = TouchMode.ZOOM;
                        }
                    }
                    // Clearing the baseline keeps the first zoom move from rotating against stale
                    // finger positions.
                    lastPointers = null;


                    break;


                case MotionEvent.ACTION_MOVE:
                    if (selectedShapeIndex >= 0) {
                        if (touchMode == TouchMode.DRAG) {
                            // With touchStart at (100,100), a move to (110,95) calls
                            // moveBy(10,-5), then touchStart becomes (110,95), so each event
                            // applies only its own step.
                            shapes.get(selectedShapeIndex).anchor.moveBy(event.getX() - touchStart.x, event.getY() - touchStart.y);
                            refreshShape(selectedShapeIndex);
                            invalidate();
                            touchStart.set(event.getX(), event.getY());
                            lastPointers = null;
                        } else if (touchMode == TouchMode.ZOOM) {
                            float currentDistance = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            if (currentDistance > 10f) {
                                // Scale is relative to the previous step: spacing going from 100
                                // px to 120 px gives 1.2. lastZoomDistance then becomes 120, so
                                // the next step starts from there. The 10 px floor keeps the
                                // divisor away from tiny spacings.
                                float scale = currentDistance / lastZoomDistance;
                                shapes.get(selectedShapeIndex).onScale(scale);
                                refreshShape(selectedShapeIndex);
                                invalidate();
                                lastZoomDistance = GeometryUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            }

                            // calc rotation
                            if (lastPointers != null) {
                                // The stored values are passed back in x0, y0, x1, y1 order, as
                                // angle takes them; the difference between the old and new
                                // finger-line angles is the rotation increment.
                                float oldAngle = GeometryUtils.angle(lastPointers[0], lastPointers[2], lastPointers[1], lastPointers[3]);
                                float newAngle = GeometryUtils.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                shapes.get(selectedShapeIndex).addRotation(newAngle - oldAngle);
                            }

                            lastPointers = new float[4];
                            lastPointers[0] = event.getX(0);
                            lastPointers[1] = event.getX(1);
                            lastPointers[2] = event.getY(0);
                            lastPointers[3] = event.getY(1);
                        }
                    }
                    // A selected point is dragged by the same delta scheme, after which every
                    // polygon that uses it is rebuilt.
                    if (selectedPointIndex >= 0) {
                        ControlPoint point = points.get(selectedPointIndex);
                        point.moveBy(event.getX() - touchStart.x, event.getY() - touchStart.y);
                        refreshPolygons(point);
                        invalidate();
                        touchStart.set(event.getX(), event.getY());
                    }

                    break;

                default:
                    break;
            }

            // Returning true consumes every event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    };


    /**
     * Returns the first editable point, in list order, whose hitTest accepts the position, or -1
     * if none does.
     */
    private int findPointAt(float x, float y) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).editable != null) {
                if (points.get(i).hitTest(x, y))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first shape, in list order, whose editable anchor accepts the position, or -1;
     * shapes with a fixed anchor cannot be picked.
     */
    private int findShapeAt(float x, float y) {
        for (int i = 0; i < shapes.size(); i++) {
            if (shapes.get(i).anchor.editable != null) {
                if (shapes.get(i).anchor.hitTest(x, y))
                    return i;
            }

        }
        return -1;
    }


}
