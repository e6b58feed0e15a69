/*
 * A CollageShape whose outline is the closed polygon through its ControlPoints in list order.
 * addPoint and rebuildPath clear innerPath and bounds, and buildPath only draws while innerPath is
 * empty. When it draws, it computes bounds and the centroid, copies the path into outlinePath and
 * hintPath, and calls setInnerCorner(10). contains hit-tests with even-odd ray casting on the
 * point coordinates. Area and centroid come from the shoelace sums.
 */
package com.nd.common.collageedit.shape;

import android.graphics.CornerPathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import com.nd.common.collageedit.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class PolygonShape extends CollageShape {
    public List<ControlPoint> points = new ArrayList<ControlPoint>();
    private CornerPathEffect pathEffect;

    @Override
    public void onInnerCornerChange(float value) {
        // Rounding is applied only when AppConfig.largeMemory is set, and one effect instance is
        // shared by all five paints; otherwise the paints are left unchanged.
        if (AppConfig.largeMemory) {
            pathEffect = new CornerPathEffect(value);
            fillPaint.setPathEffect(pathEffect);
            hintPaint.setPathEffect(pathEffect);
            borderPaint.setPathEffect(pathEffect);
            gradientPaint.setPathEffect(pathEffect);
            shadowPaint.setPathEffect(pathEffect);
        }
    }

    /**
     * Emptying innerPath is what lets buildPath run again, so call this after points move.
     */
    public void rebuildPath() {
        innerPath.reset();
        bounds = null;
        buildPath();
    }

    public PolygonShape addPoint(ControlPoint point) {
        points.add(point);
        // The reset makes the next buildPath include the new point; returning this lets calls
        // chain.
        innerPath.reset();
        bounds = null;
        return this;
    }

    @Override
    public void buildPath() {
        if (innerPath.isEmpty()) {
            // Needs at least one point; points.get(0) throws on an empty list.
            innerPath.moveTo(points.get(0).centerX, points.get(0).centerY);

            for (int i = 1; i < points.size(); i++) {
                innerPath.lineTo(points.get(i).centerX, points.get(i).centerY);
            }
            innerPath.close();

            bounds = new RectF();
            innerPath.computeBounds(bounds, true);
            center = computeCentroid();

            outlinePath.addPath(innerPath);
            hintPath.addPath(innerPath);
            updateAspectRatio();
            updateHint(margin);

            setInnerCorner(10);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        boolean c = false;
        // j trails i by one and starts at the last point, so the closing edge from last to first
        // is also tested.
        int j = points.size() - 1;
        for (int i = 0; i < points.size(); i++) {
            ControlPoint pi = points.get(i);
            ControlPoint pj = points.get(j);

            // Only edges that straddle the horizontal line through y count. The half-open
            // comparison keeps a vertex on that line from counting twice and rules out a zero
            // divisor below.
            if (((pi.centerY < y) && (pj.centerY >= y)) || ((pj.centerY < y) && (pi.centerY >= y))) {
                // Flips c when the edge crosses that line left of x. For the square
                // (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edges at x=0 and x=10
                // straddle y=5, and only x=0 lies left of 5, so one flip gives true.
                if (pi.centerX + (y - pi.centerY) / (pj.centerY - pi.centerY) * (pj.centerX - pi.centerX) < x) {
                    c = !c;
                }
            }
            j = i;
        }
        return c;
    }

    public double getArea() {
        return Math.abs(signedArea());
    }

    /**
     * Shoelace sum over consecutive pairs plus the closing pair, halved. For the square above it
     * gives 100; listing the points in reverse gives -100.
     */
    public double signedArea() {
        double area = 0.0f;
        for (int i = 0; i < points.size() - 1; i++) {
            area += points.get(i).centerX * points.get(i + 1).centerY;
            area -= points.get(i).centerY * points.get(i + 1).centerX;
        }

        area += points.get(points.size() - 1).centerX * points.get(0).centerY;
        area -= points.get(points.size() - 1).centerY * points.get(0).centerX;
        return area * 0.5;
    }

    public boolean isClockwise() {
        return signedArea() > 0;
    }

    /**
     * Sums (xi+xi+1) and (yi+yi+1) times each cross product, then divides by 6 × |area|. For the
     * square above, both sums are 3000, so 3000 / 600 gives (5,5). Math.abs removes the sign that
     * winding leaves, and a zero-area polygon divides by zero.
     */
    public PointF computeCentroid() {
        float cx = 0, cy = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            cx += (points.get(i).centerX + points.get(i + 1).centerX)
                    * (points.get(i).centerX * points.get(i + 1).centerY - points
                            .get(i + 1).centerX * points.get(i).centerY);
            cy += (points.get(i).centerY + points.get(i + 1).centerY)
                    * (points.get(i).centerX * points.get(i + 1).centerY - points
                            .get(i + 1).centerX * points.get(i).centerY);
        }
        cx += (points.get(points.size() - 1).centerX + points.get(0).centerX)
                * (points.get(points.size() - 1).centerX * points.get(0).centerY - points
                        .get(0).centerX * points.get(points.size() - 1).centerY);
        cy += (points.get(points.size() - 1).centerY + points.get(0).centerY)
                * (points.get(points.size() - 1).centerX * points.get(0).centerY - points
                        .get(0).centerX * points.get(points.size() - 1).centerY);

        cx /= 6.0 * getArea();
        cy /= 6.0 * getArea();

        return new PointF(Math.abs(cx), Math.abs(cy));
    }
}
