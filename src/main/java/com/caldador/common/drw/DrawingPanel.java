/*
 * Hosts the pen and undo buttons for a DrawingView that is supplied later through setDrawingView.
 * The pen button opens a PenEditDialog on the view's current pen and, on OK, applies the returned
 * pen to both the view and the button's preview; undo removes the view's newest stroke.
 */
package com.caldador.common.drw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class DrawingPanel extends RelativeLayout {
    DrawingView drawingView;
    PenButton penButton;

    // Constructors ----------------------------------------------------------------------------

    public DrawingPanel(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this with attachToRoot true makes the panel the parent, so init can find
        // the buttons with findViewById straight after.
        inflater.inflate(R.Layouts.drawing_panel, this, true);
        init();
    }

    // ----------------------------------------------------------------------------------------

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.Ids.BtnPen) {
                // Reads drawingView without a null check, so setDrawingView has to run before the
                // pen button is tapped.
                PenEditDialog penDialog = new PenEditDialog(getContext(), drawingView.getPen(), new PenEditDialog.OnPenSelectedListener() {
                    @Override
                    public void onPenSelected(int resultCode, PenStyle newPen) {
                        // PenEditDialog reports 0 only from its OK button; Cancel just dismisses
                        // without calling back.
                        if (resultCode == 0) { // pen selected
                            drawingView.setPen(newPen);
                            penButton.setPenStyle(newPen);
                        }
                    }
                });
                penDialog.show();
            } else if (v.getId() == R.Ids.BtnUndo) {
                if (drawingView != null) {
                    drawingView.undo();
                }
            }
        }
    };

    private void init() {
        penButton = (PenButton)findViewById(R.Ids.BtnPen);
        penButton.setOnClickListener(clickListener);
        findViewById(R.Ids.BtnUndo).setOnClickListener(clickListener);
    }

    public void setDrawingView(DrawingView view) {
        drawingView = view;
        penButton.setPenStyle(drawingView.getPen());
    }
}
