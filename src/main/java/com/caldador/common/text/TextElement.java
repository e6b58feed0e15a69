/*
 * Text item on a drawing canvas that draws itself as a stroked outline under a filled body,
 * rotated about its baseline start, tests touches against its rotated bounds and converts to and
 * from JSON. Plain setters only store values; updateLayout must follow to push them into the
 * paints and recompute the bounds that draw and hitTest use. Only @Expose fields are serialized,
 * so the Typeface, paints and bounds are never written.
 */
package com.caldador.common.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.caldador.common.drawable.DrawableObject;

public class TextElement implements DrawableObject
{
    /**
     * posX is the left edge of the text and posY its baseline, matching drawText with LEFT
     * alignment; together they are also the rotation pivot.
     */
    @com.google.gson.annotations.Expose
    float posX;

    @com.google.gson.annotations.Expose
    float posY;

    @com.google.gson.annotations.Expose
    private String label = "text";

    @com.google.gson.annotations.Expose
    private String text = "";

    private Typeface typeface;

    @com.google.gson.annotations.Expose
    private int borderSize;

    @com.google.gson.annotations.Expose
    private int borderColor;

    @com.google.gson.annotations.Expose
    private int color;

    /**
     * Size in pixels as given to Paint.setTextSize.
     */
    @com.google.gson.annotations.Expose
    private int textSize;

    private Rect textBounds;

    /**
     * Unrotated hit and selection rectangle in canvas coordinates, padded by 3 px on each side.
     */
    private RectF bounds;

    // font file under fonts/ in the assets, empty for the default font
    @com.google.gson.annotations.Expose
    private String fontFile = "";

    // current angle of text object
    @com.google.gson.annotations.Expose
    private float rotateAngle = 0.0f;

    // do we show the bounds?
    private boolean showBounds = false;

    // for rotation
    private Matrix rotationMatrix = new Matrix();

    /**
     * The stroke paint draws the border outline, the fill paint the body over it, and the bounds
     * paint the dashed red selection frame.
     */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint;
    private Paint boundsPaint;

    public TextElement()
    {
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        boundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundsPaint.setStyle(Paint.Style.STROKE);

        boundsPaint.setStrokeWidth(2);
        boundsPaint.setColor(Color.RED);
        boundsPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

        // Computes bounds at once so draw and hitTest have a rectangle before any setter runs.
        updateLayout();
    }

    @Override
    public ObjectType getType()
    {
        return ObjectType.Text;
    }

    public void updateLayout()
    {
        strokePaint.setTextSize(textSize);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setTypeface(typeface);
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderSize);

        fillPaint.setTextSize(textSize);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setColor(color);
        fillPaint.setTypeface(typeface);

        // get the bound rect
        textBounds = new Rect();
        // text must be non-null here, since its length is read for the measurement.
        strokePaint.getTextBounds(text, 0, text.length(), textBounds);

        // textBounds.top is negative above the baseline. Example: posX 10, posY 50, top -20,
        // bottom 5, width 80 give height 25, so the rectangle runs from (7, 50 - 25 + 5 - 3 = 27)
        // to (93, 58).
        bounds = new RectF(posX - 3, posY - textBounds.height() + textBounds.bottom - 3,
                           posX + textBounds.width() + 3, posY + textBounds.bottom + 3);
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();
        // Rotating about the baseline start turns the stroke, fill and frame together; restore
        // undoes it for later drawing.
        canvas.rotate(rotateAngle, posX, posY);

        if (text != null && !("".equals(text)))
        {
            // Stroke first, fill second, so the fill covers the inner half of the outline.
            canvas.drawText(text, posX, posY, strokePaint);
            canvas.drawText(text, posX, posY, fillPaint);

            if (showBounds)
            {
                canvas.drawRect(bounds, boundsPaint);
            }
        }

        canvas.restore();
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        // Rotates the touch point back by the same angle about the same pivot so it can be tested
        // against the unrotated bounds. Example: angle 90 and pivot (0, 0) map a touch at (0, 10)
        // to (10, 0).
        rotationMatrix.reset();
        rotationMatrix.setRotate(-rotateAngle, posX, posY);
        float[] pt = { x, y };
        rotationMatrix.mapPoints(pt);

        return bounds.contains(pt[0], pt[1]);
    }

    @Override
    public void move(float dx, float dy)
    {
        posX += dx;
        posY += dy;
        updateLayout();
    }

    @Override
    public void scale(float delta)
    {
        // The compound assignment truncates: size 25 scaled by 1.1 gives 27, not 27.5.
        textSize *= delta;
        updateLayout();
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public String serialize()
    {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this, TextElement.class);
    }

    @Override
    public void loadState(JsonObject obj)
    {
        // Every key read here must be present: JsonObject.get returns null for a missing key and
        // the conversion call on it then throws. The paints are not updated, so updateLayout must
        // follow before drawing.
        text = obj.get("text").getAsString();
        fontFile = obj.get("fontFile").getAsString();
        posX = obj.get("posX").getAsFloat();
        posY = obj.get("posY").getAsFloat();
        rotateAngle = obj.get("rotateAngle").getAsFloat();
        textSize = obj.get("textSize").getAsInt();
        color = obj.get("color").getAsInt();
        borderSize = obj.get("borderSize").getAsInt();
        borderColor = obj.get("borderColor").getAsInt();
    }

    @Override
    public void rotate(float delta)
    {
        // No updateLayout is needed, since draw and hitTest apply the angle when they run.
        rotateAngle += delta;
    }

    @Override
    public float getRotation()
    {
        return rotateAngle;
    }

    public RectF getBounds()
    {
        return bounds;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public Typeface getTypeface()
    {
        return typeface;
    }

    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
    }

    public int getBorderSize()
    {
        return borderSize;
    }

    public void setBorderSize(int borderSize)
    {
        this.borderSize = borderSize;
    }

    public int getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    public float getRotation2()
    {
        return rotateAngle;
    }

    public void setRotation(float rotateAngle)
    {
        this.rotateAngle = rotateAngle;
    }

    @Override
    public float getX()
    {
        return posX;
    }

    @Override
    public float getY()
    {
        return posY;
    }

    /**
     * Unlike the plain setters, this one relayouts, because the stored bounds depend on the
     * position.
     */
    public void setPosition(float x, float y)
    {
        this.posX = x;
        this.posY = y;
        updateLayout();
    }

    public boolean isShowBounds()
    {
        return showBounds;
    }

    /**
     * Selection only toggles the dashed frame drawn by draw.
     */
    @Override
    public void setSelected(boolean selected)
    {
        showBounds = selected;
    }

    public String getFontFile()
    {
        return fontFile;
    }

    public void setFontFile(String fontFile)
    {
        this.fontFile = fontFile;
    }
}
