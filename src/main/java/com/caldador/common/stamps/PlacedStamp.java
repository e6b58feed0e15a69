/*
 * Keeps one stamp image placed on a drawing canvas, with its position and size in a Matrix and its
 * rotation kept apart as an angle. move and scale change the matrix, then updateBounds reads the
 * translation and scale back into posX, posY and scale and rebuilds a padded rectangle. draw
 * rotates the canvas about (posX, posY) before drawing through the matrix, and hitTest undoes that
 * rotation so it can test against the unrotated rectangle. serialize and loadState write and read
 * the Expose-marked fields as JSON. The bitmap is loaded separately, and draw shows nothing until
 * one is present.
 */
package com.caldador.common.stamps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.gson.annotations.Expose;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.caldador.common.drawable.DrawableObject;
import com.caldador.common.image.BitmapDecoder;

/**
 * The bitmap, matrix, bounds and paint carry no Expose mark, so serialize never writes them and
 * loadState rebuilds the matrix from the saved numbers.
 */
public class PlacedStamp implements DrawableObject {
    @Expose
    StampManager.StampItem stamp;
    @Expose
    private  String            typeName     = "stamp";
    /**
     * This object owns the bitmap: setBitmap, loadStamp, refresh and recycleBitmap all recycle the
     * old one before dropping it.
     */
    Bitmap bitmap;
    @Expose
    private int stampIdx;
    @Expose
    float rotation;
    @Expose
    float scale = 1.0f;
    @Expose
    float posX;
    @Expose
    float posY;
    /**
     * Stays null until updateBounds runs with a bitmap present.
     */
    private RectF bounds;
    Matrix matrix;

    /**
     * A dashed red 2-pixel stroke, drawn around the bounds only while the stamp is selected.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBounds = false;
    /**
     * Reused by every hitTest call rather than allocated per touch.
     */
    private Matrix inverseMatrix = new Matrix();
    public PlacedStamp() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xffff0000);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        matrix = new Matrix();
    }

    /**
     * The matrix holds only translation and uniform scale, so MSCALE_X is the whole scale. The box
     * is padded by 3 pixels on each side: posX 10, width 40 and scale 1.5 give left 7 and right 10
     * + 60 + 3 = 73. Without a bitmap nothing is updated.
     */
    public void updateBounds() {
        if (bitmap != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            posX = values[Matrix.MTRANS_X];
            posY = values[Matrix.MTRANS_Y];
            scale = values[Matrix.MSCALE_X];

            bounds = new RectF(posX - 3, posY - 3, posX + bitmap.getWidth() * scale + 3, posY + bitmap.getHeight() * scale + 3);
        }
    }

    public void setBitmap(Bitmap bitmap, int stampIdx) {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        this.stampIdx = stampIdx;

        updateBounds();
    }

    public void setStamp(StampManager.StampItem stamp) {
        this.stamp = stamp;
    }

    /**
     * Needs stamp set first, because the file path comes from it. A failed decode is only printed,
     * which leaves bitmap null.
     */
    public void loadStamp(float canvasScaling) {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        try {
            bitmap = BitmapDecoder.decodeFileByScale(stamp.getPath(), canvasScaling);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        updateBounds();
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getStampIdx() {
        return stampIdx;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.Stamp;
    }

    @Override
    public float getX() {
        return posX;
    }

    @Override
    public float getY() {
        return posY;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void move(float dx, float dy) {
        matrix.postTranslate(dx, dy);

        updateBounds();
    }

    @Override
    public void scale(float s) {
        // Scaling about (posX, posY) keeps the top-left corner in place, and it multiplies any
        // earlier scale.
        matrix.postScale(s, s, posX, posY);

        updateBounds();
    }

    @Override
    public void rotate(float a) {
        // Only the angle changes; the matrix and bounds stay in the unrotated frame.
        rotation += a;
    }

    /**
     * Frees the bitmap but keeps the placement, so a later loadStamp brings the image back.
     */
    @Override
    public void refresh() {
        if (bitmap != null && bitmap.isRecycled() == false) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public String serialize() {
        // Syncs the fields from the matrix first, because updateBounds skips that step while no
        // bitmap is loaded.
        float[] values = new float[9];
        matrix.getValues(values);
        posX = values[Matrix.MTRANS_X];
        posY = values[Matrix.MTRANS_Y];
        scale = values[Matrix.MSCALE_X];

        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this, PlacedStamp.class);
    }

    @Override
    public void loadState(JsonObject json) {
        stamp = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json.get("stamp"), StampManager.StampItem.class);
        posX = json.get("posX").getAsFloat();
        posY = json.get("posY").getAsFloat();
        rotation = json.get("rotation").getAsFloat();
        scale = json.get("scale").getAsFloat();
        stampIdx = json.get("stampIdx").getAsInt();

        // setTranslate resets the matrix, so the following postScale sets the scale exactly.
        // Position 100,50 with scale 2 stays at 100,50 with scale 2. The bitmap is not loaded
        // here.
        setPosition(posX, posY);
        scale(scale);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // save and restore keep the rotation from reaching later drawing on the same canvas.
            canvas.save();
            // The matrix holds the scale; rotation is applied around posX, posY on top of it.
            canvas.rotate(rotation, posX, posY);

            canvas.drawBitmap(bitmap, matrix, null);

            if (showBounds) {
                canvas.drawRect(bounds, paint);
            }
            canvas.restore();
        }
    }

    public void setPosition(float x, float y) {
        matrix.setTranslate(x, y);
    }

    @Override
    public void setSelected(boolean selected) {
        showBounds = selected;
    }

    public RectF getBounds() {
        return bounds;
    }

    @Override
    public boolean hitTest(float x, float y) {
        boolean inside = false;

        if (bitmap != null) {
            inverseMatrix.reset();
            // The touch point is turned by the negative angle about (posX, posY). At rotation 90
            // with its center at 0,0, the point (0,10) maps to (10,0) before the bounds test.
            inverseMatrix.setRotate(-rotation, posX, posY);
            float[] points = new float[]{x, y};// inverse rotate x,y
            inverseMatrix.mapPoints(points);
            x = points[0];
            y = points[1];

            // The bounds already hold the scale.
            inside = bounds.contains(x, y);
        }
        return inside;
    }
}
