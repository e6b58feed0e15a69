/*
 * Draws a balloon in this view, centred, at its own size or shrunk to fit.
 */
package com.nd.ballooncommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of a balloon, drawn centred and shrunk to fit when it is larger than the view.
 */
public class SampleBalloonView extends View {
    private BalloonData balloon;

    public SampleBalloonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBalloonObj(BalloonData balloon) {
        this.balloon = balloon;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (balloon == null)
            return;
        RectF rc = balloon.getBounds();
        if (rc.width() <= 0 || rc.height() <= 0)
            return;
        // Example: 400×100 bounds in a 200×100 view give s = min(1, 0.5, 1) = 0.5, so the balloon
        // is drawn 200×50, 25 pixels from the top; a smaller balloon keeps s = 1.
        float s = Math.min(1, Math.min(getWidth() / rc.width(), getHeight() / rc.height()));
        canvas.save();
        // Subtracting rc.left·s and rc.top·s cancels the balloon's own (x, y), since its draw
        // places it there.
        canvas.translate((getWidth() - rc.width() * s) / 2 - rc.left * s, (getHeight() - rc.height() * s) / 2 - rc.top * s);
        canvas.scale(s, s);
        balloon.draw(canvas);
        canvas.restore();
    }
}
