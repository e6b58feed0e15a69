/*
 * A full-width, untitled dialog for editing a pen's stroke colour, outline colour and stroke
 * width. Each control writes straight into the PenStyle passed in and refreshes the PenButton
 * preview with it; OK then hands that same object to the listener with result code 0, while Cancel
 * just dismisses. The colour swatches open a ColorPickerDialog seeded with the current colour, and
 * the seek bar maps progress to width in whole units.
 */
package com.caldador.common.drw;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

public class PenEditDialog extends Dialog {
    PenStyle pen;
    OnPenSelectedListener listener;
    PenButton preview;
    int unitSize;

    public interface OnPenSelectedListener {
        public void onPenSelected(int resultCode, PenStyle newPen);
    }

    // ----------------------------------------------------------------------------------------

    public PenEditDialog(Context context, PenStyle pen, OnPenSelectedListener listener) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.Layouts.pen_edit);
        unitSize = context.getResources().getDimensionPixelSize(R.Dimens.size_unit);

        // make dialog larger
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        this.pen = pen;
        this.listener = listener;

        preview = (PenButton)findViewById(R.Ids.Preview);
        // The preview gets the same pen object, so each setPenStyle call below shows an edit right
        // away.
        preview.setPenStyle(pen);

        findViewById(R.Ids.ImgStrokeColor).setBackgroundColor(pen.getStrokeColor());
        findViewById(R.Ids.ImgStrokeColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog;
                // pen here is the constructor parameter, the same object that is stored in
                // this.pen.
                colorPickerDialog = new ColorPickerDialog(getContext(), pen.getStrokeColor(), new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        pen.setStrokeColor(color);
                        findViewById(R.Ids.ImgStrokeColor).setBackgroundColor(color);
                        preview.setPenStyle(pen);
                    }
                });
                // Hides the picker's hex entry field.
                colorPickerDialog.setHexValueVisibility(View.GONE);
                colorPickerDialog.show();
            }
        });

        findViewById(R.Ids.ImgOutlineColor).setBackgroundColor(pen.getOutlineColor());
        findViewById(R.Ids.ImgOutlineColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog;
                colorPickerDialog = new ColorPickerDialog(getContext(), pen.getOutlineColor(), new ColorPickerView.OnColorChangedListener() {
                    public void onColorChanged(int color) {
                        pen.setOutlineColor(color);
                        findViewById(R.Ids.ImgOutlineColor).setBackgroundColor(color);
                        preview.setPenStyle(pen);
                    }
                });
                colorPickerDialog.setHexValueVisibility(View.GONE);
                colorPickerDialog.show();
            }
        });

        findViewById(R.Ids.BtnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PenEditDialog.this.listener != null) {
                    // Passes the edited pen itself, not a copy.
                    PenEditDialog.this.listener.onPenSelected(0, PenEditDialog.this.pen);
                }
                PenEditDialog.this.dismiss();
            }
        });
        findViewById(R.Ids.BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PenEditDialog.this.dismiss();
            }
        });

        // seek bar progress 0 corresponds to a stroke width of 4 units
        int strokeWidthProgress = pen.getStrokeWidth() / unitSize - 4;
        SeekBar strokeWidthSeekBar = (SeekBar)findViewById(R.Ids.StrokeWidthSeekBar);
        strokeWidthSeekBar.setProgress(strokeWidthProgress);
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p gives p + 4 units, so the smallest width is 4 units; progress 2 with
                // unit 3 gives 18 px.
                pen.setStrokeWidth((progress + 4) * unitSize);
                preview.setPenStyle(pen);
            }
        });
    }
}
