/*
 * Holds a pen's stroke width in pixels and its stroke and outline colours, starting 4 units wide
 * with fixed default colours.
 */
package com.caldador.common.drw;

import android.graphics.Color;

public class PenStyle {
    private int strokeWidth = 4;
    private int strokeColor = Color.rgb(244, 237, 175);
    private int outlineColor = Color.rgb(255, 0, 162);
    public int unitSize;

    // Constructors ----------------------------------------------------------------------------

    public PenStyle(int unitSize) {
        this.unitSize = unitSize;
        // Converts the default 4 units to pixels, e.g. 4 × 3 = 12 for a 3 px unit.
        strokeWidth *= unitSize;
    }

    // ----------------------------------------------------------------------------------------

    public PenStyle copy(int unitSize) {
        // The argument only sets the copy's unitSize; the width is then overwritten with this
        // pen's pixel width, so the copy draws at the same size.
        PenStyle copy = new PenStyle(unitSize);
        copy.strokeColor = this.strokeColor;
        copy.strokeWidth = this.strokeWidth;
        copy.outlineColor = this.outlineColor;
        return copy;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }
}
