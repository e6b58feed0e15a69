/*
 * Custom view that previews one TextElement: setTextObj resets the element's position, size and
 * rotation and redraws, and onDraw hands the canvas to the element.
 */
package com.caldador.common.text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SampleTextView extends View
{
    // MEMBERS
    Context context;
    TextElement textElement;

    public SampleTextView(Context context)
    {
        super(context);

        this.context = context;
    }

    public SampleTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public SampleTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
    }

    public void setTextObj(TextElement text)
    {
        textElement = text;

        // Places the baseline start at (50, 50) and sets the size to 30 font_size_unit pixels,
        // e.g. 60 for a 2 px unit; TextEditDialog later rescales and recenters it.
        textElement.setPosition(50, 50);
        textElement.setTextSize(30 * context.getResources().getDimensionPixelSize(
                ResourceIds.DimenIds.font_size_unit));
        textElement.setRotation(0);
        textElement.updateLayout();

        invalidate();
    }

    // draw the text
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Nothing is drawn until setTextObj has supplied an element.
        if (null != textElement)
        {
            textElement.draw(canvas);
        }
    }
}
