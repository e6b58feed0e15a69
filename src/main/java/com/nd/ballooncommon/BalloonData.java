/*
 * Models one speech balloon that can be placed, scaled, turned, drawn, hit-tested and saved as
 * JSON. Shape and placement are computed apart: computeLayout turns text, font, style, tail and
 * stroke into the paths and the local box, and updatePath turns x, y, scale and rotation into
 * matrix, inverse and bounds, while draw and hitTest only read those results. Setters only store
 * values, so shape setters need computeLayout followed by updatePath, and position and scale
 * setters need updatePath. Colours are read at each draw.
 */
package com.nd.ballooncommon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.caldador.common.drawable.DrawableObject;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

/**
 * A speech balloon: a rectangle (balloonStyle 0) or ellipse (1) with a tail, filled with
 * balloonColor, outlined with strokeColor, holding wrapped text. computeLayout builds the shape
 * around the text at scale 1, centred on the origin; updatePath places it so that its bounds start
 * at (x, y), grown by scale and turned by rotation about their centre. Call both after a change.
 */
public class BalloonData implements DrawableObject {
    @Expose
    private float x;
    @Expose
    private float y;
    @Expose
    private float scale = 1.0f;
    @Expose
    private float rotation;
    @Expose
    private String text = "";
    @Expose
    private String fontName = "";
    @Expose
    public int balloonStyle;
    @Expose
    private float tailWidth = 40;
    @Expose
    private float tailLength = 60;
    // degrees; 0 points down, growing clockwise
    @Expose
    private int tailAngle = 30;
    @Expose
    public int strokeColor = Color.BLACK;
    @Expose
    public int balloonColor = Color.WHITE;
    @Expose
    public int textColor = Color.BLACK;
    @Expose
    private float textSize = 36;
    @Expose
    private float strokeWidth = 3;
    public Typeface typeface = Typeface.DEFAULT;

    /**
     * computeLayout hands this paint to the StaticLayout, so draw sets its colour just before the
     * layout draws the text.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout layout;
    private final Path body = new Path(), tail = new Path();
    // body, tail and stroke at scale 1
    private final RectF local = new RectF();
    /**
     * The local box scaled by scale and moved to (x, y), before rotation; getBounds gives callers
     * this same object.
     */
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private boolean selected;

    public BalloonData() {
        paint.setStrokeJoin(Paint.Join.ROUND);
        boundsPaint.setStyle(Paint.Style.STROKE);
        boundsPaint.setStrokeWidth(2);
        boundsPaint.setColor(Color.RED);
        boundsPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        // Gives a new balloon a layout and a matrix, so it can be drawn before any setter runs.
        computeLayout();
        updatePath();
    }

    /**
     * A new balloon with this one's text, font, shape, tail and colours; its position, scale and
     * rotation start fresh.
     */
    public BalloonData copy() {
        BalloonData d = new BalloonData();
        d.setStyle(this);
        return d;
    }

    private void setStyle(BalloonData d) {
        text = d.text;
        fontName = d.fontName;
        typeface = d.typeface;
        balloonStyle = d.balloonStyle;
        tailWidth = d.tailWidth;
        tailLength = d.tailLength;
        tailAngle = d.tailAngle;
        strokeColor = d.strokeColor;
        balloonColor = d.balloonColor;
        textColor = d.textColor;
        textSize = d.textSize;
        strokeWidth = d.strokeWidth;
        computeLayout();
        updatePath();
    }

    /**
     * Wraps the text at eight text sizes, puts the body around it with a margin of half a text size
     * (an ellipse 1.42 times larger, so the text fits inside), and adds the tail from the centre to
     * tailLength beyond the body's edge.
     */
    public void computeLayout() {
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        // Example at textSize 36: lines wrap at 288, so a text needing 100.3 pixels gets w =
        // ceil(100.3) + 1 = 102 and stays on one line.
        int w = (int) Math.ceil(Math.min(Layout.getDesiredWidth(text, textPaint), textSize * 8)) + 1;
        layout = new StaticLayout(text, textPaint, w, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        // With w = 102 and textSize 36, hw = 51 + 18 = 69; hh likewise adds 18 to half the text
        // height.
        float hw = w / 2f + textSize / 2, hh = layout.getHeight() / 2f + textSize / 2;
        if (balloonStyle == 1) {
            // 1.42 is just above √2, and an ellipse with half axes √2·a and √2·b passes exactly
            // through the corners (±a, ±b) of the text box, so the text fits inside.
            hw *= 1.42f;
            hh *= 1.42f;
        }
        RectF box = new RectF(-hw, -hh, hw, hh);
        body.reset();
        if (balloonStyle == 1)
            body.addOval(box, Path.Direction.CW);
        else
            body.addRoundRect(box, textSize / 2, textSize / 2, Path.Direction.CW);

        double a = Math.toRadians(tailAngle);
        // (dx, dy) is a unit vector: angle 0 gives (0, 1), straight down in canvas coordinates,
        // and 90 gives (-1, 0), to the left.
        float dx = (float) -Math.sin(a), dy = (float) Math.cos(a);
        // edge is the distance from the centre to the body's outline along (dx, dy); for the
        // rectangle each component is held to at least 1e-4 to avoid dividing by zero, so at angle
        // 0 the x term is huge and edge = hh.
        float edge = balloonStyle == 1 ? (float) (1 / Math.hypot(dx / hw, dy / hh))
                : Math.min(hw / Math.max(Math.abs(dx), 1e-4f), hh / Math.max(Math.abs(dy), 1e-4f));
        tail.reset();
        // The base is tailWidth wide, centred on the origin and square to the tail's direction; at
        // angle 0 with width 40 it runs from (-20, 0) to (20, 0), and the tip is at (0, hh + 60).
        tail.moveTo(-dy * tailWidth / 2, dx * tailWidth / 2);
        tail.lineTo(dx * (edge + tailLength), dy * (edge + tailLength));
        tail.lineTo(dy * tailWidth / 2, -dx * tailWidth / 2);
        tail.close();

        Path all = new Path(body);
        all.addPath(tail);
        all.computeBounds(local, true);
        // Grows the box by strokeWidth because draw strokes at twice that width centred on the
        // outline, so strokeWidth of it lies outside the paths.
        local.inset(-strokeWidth, -strokeWidth);
    }

    public void updatePath() {
        bounds.set(x, y, x + local.width() * scale, y + local.height() * scale);
        matrix.reset();
        // Order matters: the local box's top-left goes to the origin, is scaled there, then moved
        // to (x, y), so the top-left of bounds is exactly (x, y) and scale grows it right and
        // down; the rotation comes last and turns the result about the centre of bounds.
        matrix.postTranslate(-local.left, -local.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        matrix.postRotate(rotation, bounds.centerX(), bounds.centerY());
        matrix.invert(inverse);
    }

    /**
     * The outline is stroked at twice its width under the fill, so only the outer half shows and
     * body and tail read as one shape.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * 2);
        paint.setColor(strokeColor);
        canvas.drawPath(body, paint);
        canvas.drawPath(tail, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(balloonColor);
        canvas.drawPath(body, paint);
        canvas.drawPath(tail, paint);
        if (selected)
            canvas.drawRect(local, boundsPaint);
        textPaint.setColor(textColor);
        // The body is centred on the local origin, so shifting by half the layout's size centres
        // the text within it.
        canvas.translate(-layout.getWidth() / 2f, -layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean hitTest(float px, float py) {
        float[] pt = {px, py};
        // Undoing rotation, scale and position lets the unrotated local box decide, so the corners
        // of the box outside the shape also count as hits.
        inverse.mapPoints(pt);
        return local.contains(pt[0], pt[1]);
    }

    @Override
    public ObjectType getType() {
        return ObjectType.Balloon;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void move(float dx, float dy) {
        x += dx;
        y += dy;
        updatePath();
    }

    // about the top left corner (x, y)
    @Override
    public void scale(float sx) {
        // The factor multiplies the current scale, so calls with 2 and then 0.5 give back the
        // original size.
        scale *= sx;
        updatePath();
    }

    @Override
    public void rotate(float angle) {
        rotation += angle;
        updatePath();
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void refresh() {
    }

    /**
     * Loads values only; the caller sets the typeface from the font name.
     */
    @Override
    public void loadState(JsonObject jsonObject) {
        // Gson builds the object with the no-argument constructor, so typeface, which has no
        // @Expose, keeps its default there, and setStyle copies that default along with the loaded
        // values before rebuilding layout and matrix.
        BalloonData d = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(jsonObject, BalloonData.class);
        x = d.x;
        y = d.y;
        scale = d.scale;
        rotation = d.rotation;
        setStyle(d);
    }

    @Override
    public String serialize() {
        // The typeface, paints, paths and selection flag lack @Expose and stay out of the JSON, so
        // fontName is the only record of the font.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this, BalloonData.class);
    }

    // unrotated
    public RectF getBounds() {
        // The same object every time, changed in place by each updatePath.
        return bounds;
    }

    public void setStartX(float x) {
        this.x = x;
    }

    public void setStartY(float y) {
        this.y = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getBalloonStyle() {
        return balloonStyle;
    }

    public void setBalloonStyle(int balloonStyle) {
        this.balloonStyle = balloonStyle;
    }

    public float getTailWidth() {
        return tailWidth;
    }

    public void setTailWidth(float tailWidth) {
        this.tailWidth = tailWidth;
    }

    public float getTailLength() {
        return tailLength;
    }

    public void setTailLength(float tailLength) {
        this.tailLength = tailLength;
    }

    public int getTailAngle() {
        return tailAngle;
    }

    public void setTailAngle(int tailAngle) {
        this.tailAngle = tailAngle;
    }

    public int getBalloonColor() {
        return balloonColor;
    }

    public void setBalloonColor(int balloonColor) {
        this.balloonColor = balloonColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
