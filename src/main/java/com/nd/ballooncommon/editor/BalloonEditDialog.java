/*
 * Edits a working copy of a speech balloon in a dialog and reports the outcome through
 * EditResultListener. The constructor builds the UI and wires each control (shape buttons, text
 * field, three sliders, three color pickers, font strip) so that a change writes to the copy,
 * calls computeLayout and then updatePath, and calls fitBalloonToPreview to rescale and center it
 * in the SampleBalloonView. OK hands the edited copy to the listener with code 0, and Cancel
 * passes code 1 with null; both dismiss first. A one-shot timer runs the first fit once the
 * preview has had time to be measured.
 */
package com.nd.ballooncommon.editor;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.nd.ballooncommon.BalloonData;
import com.nd.ballooncommon.R;
import com.nd.ballooncommon.SampleBalloonView;
import com.caldador.common.view.ColorButton;
import com.caldador.common.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BalloonEditDialog extends Dialog {

    public static interface EditResultListener {
        /**
         * The dialog passes resultCode 0 with the edited balloon on OK, and 1 with null on Cancel.
         */
        public void onResult(int resultCode, BalloonData newBalloon);
    }

    List<String> fontNames;

	private HorizontalListView fontList;

	private FontListAdapter fontAdapter;

	int fontIndex;

    int shapeMode;

    /**
     * balloon is the working copy that every control edits and the preview draws; originalBalloon
     * is only used to make that copy.
     */
    BalloonData balloon,originalBalloon;
    SampleBalloonView balloonPreview;

    private ImageButton recBalloonButton, ellipseBalloonButton;

	private SeekBar tailLengthSlider, tailWidthSlider, tailRotateSlider;

	private ColorButton strokeColorButton, bgColorButton, textColorButton;

    private EditText textInput;

    /**
     * May be null; both buttons check it before calling.
     */
    EditResultListener resultListener;


	public BalloonEditDialog(Context context,
                             BalloonData originalBalloon,
                             EditResultListener resultListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_balloon_dlg);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window = getWindow();
		// Copies the current window attributes first so only the size changes: full width, with
		// the height sized to the content.
		params.copyFrom(window.getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

        // make a copy of the balloon data
        this.originalBalloon = originalBalloon;
        // With no balloon given, editing starts from a new BalloonData, so the dialog can also
        // create a balloon.
        if (originalBalloon != null)
            this.balloon = originalBalloon.copy();
        else
            balloon = new BalloonData();

        // reset the tail size and the balloon position
        balloon.setTailWidth(balloon.getTailWidth() * 1.0f);
        balloon.setTailLength(balloon.getTailLength() * 1.0f);
        // Places the balloon at (20, 20) for the first layout; fitBalloonToPreview later replaces
        // these with centering offsets.
        balloon.setStartX(20.0f);
        balloon.setStartY(20.0f);
        balloon.computeLayout();
        balloon.updatePath();

        this.resultListener = resultListener;

        // get the balloon preview
        balloonPreview = (SampleBalloonView)findViewById(R.id.BalloonWrapper);
        // The preview draws this same object, so changes to balloon show once the preview is
        // invalidated.
        balloonPreview.setBalloonObj(balloon);

        recBalloonButton = (ImageButton) findViewById(R.id.RecBalloon);
        ellipseBalloonButton = (ImageButton) findViewById(R.id.ElipseBalloon);
        // Marks the button that matches the initial style before any click.
        updateShapeButtons();

        recBalloonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Style 0 is the rectangle and 1 the ellipse, matching the test in
                // updateShapeButtons.
                balloon.setBalloonStyle(0);
                balloon.computeLayout();
                balloon.updatePath();
                BalloonEditDialog.this.fitBalloonToPreview();
                updateShapeButtons();
            }
        });

        ellipseBalloonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                balloon.setBalloonStyle(1);
                balloon.computeLayout();
                balloon.updatePath();
                BalloonEditDialog.this.fitBalloonToPreview();
                updateShapeButtons();
            }
        });


        // the text input
        textInput = (EditText)findViewById(R.id.TxtBalloonText);
        // The text is set before the watcher is added, so filling in the existing text does not
        // trigger a relayout.
        textInput.setText(balloon.getText());
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions down to empty text included, relayouts and refits the
                // balloon, so a long text shrinks it to fit the preview.
                balloon.setText(s.toString());
                balloon.computeLayout();
                balloon.updatePath();
                BalloonEditDialog.this.fitBalloonToPreview();
            }
        });


        // the sliders
        tailLengthSlider = (SeekBar)findViewById(R.id.TailLengthSlider);
        tailLengthSlider.setMax(250);
        // The slider holds length minus 20, so lengths run from 20 to 270; a tail length of 60
        // gives progress 40. The progress is set before the listener is attached, so it does not
        // write back.
        tailLengthSlider.setProgress((int)balloon.getTailLength()-20);
        tailLengthSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                balloon.setTailLength(20+progress);
                balloon.computeLayout();
                balloon.updatePath();
                BalloonEditDialog.this.fitBalloonToPreview();
            }
        });

        // the sliders
        tailWidthSlider = (SeekBar)findViewById(R.id.TailWidthSlider);
        tailWidthSlider.setMax(80);
        // Width is stored with an offset of 5, giving widths 5 to 85; a width of 25 shows as
        // progress 20.
        tailWidthSlider.setProgress((int)balloon.getTailWidth()-5);
        tailWidthSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                balloon.setTailWidth(5+progress);
                balloon.computeLayout();
                balloon.updatePath();
                BalloonEditDialog.this.fitBalloonToPreview();
            }
        });

        // the sliders
        tailRotateSlider = (SeekBar)findViewById(R.id.TailRotateSlider);
        tailRotateSlider.setMax(360);
        // The angle maps to progress one to one over 0 to 360.
        tailRotateSlider.setProgress(balloon.getTailAngle());
        tailRotateSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                balloon.setTailAngle(progress);
                balloon.computeLayout();
                balloon.updatePath();
                BalloonEditDialog.this.fitBalloonToPreview();
            }
        });


        // the color buttons
        strokeColorButton = (ColorButton)findViewById(R.id.BtnStrokeColor);
        // Each color button shows its current color as the background and keeps it in step with
        // the picker.
        strokeColorButton.setBackgroundColor(balloon.strokeColor);
        strokeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog d = new ColorPickerDialog(getContext(),
                        balloon.strokeColor,
                        new ColorPickerView.OnColorChangedListener() {

                            @Override
                            public void onColorChanged(int color) {
                                strokeColorButton.setBackgroundColor(color);
                                balloon.strokeColor = color;
                                balloon.computeLayout();
                                balloon.updatePath();
                                BalloonEditDialog.this.fitBalloonToPreview();
                            }
                        });
                d.show();
            }
        });

        bgColorButton = (ColorButton)findViewById(R.id.BtnBgColor);
        bgColorButton.setBackgroundColor(balloon.balloonColor);
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog d = new ColorPickerDialog(getContext(),
                        balloon.balloonColor,
                        new ColorPickerView.OnColorChangedListener() {

                            @Override
                            public void onColorChanged(int color) {
                                bgColorButton.setBackgroundColor(color);
                                balloon.balloonColor = color;
                                balloon.computeLayout();
                                balloon.updatePath();
                                BalloonEditDialog.this.fitBalloonToPreview();
                            }
                        });
                d.show();
            }
        });

        textColorButton = (ColorButton)findViewById(R.id.BtnTextColor);
        textColorButton.setBackgroundColor(balloon.textColor);
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog d = new ColorPickerDialog(getContext(),
                        balloon.textColor,
                        new ColorPickerView.OnColorChangedListener() {

                            @Override
                            public void onColorChanged(int color) {
                                textColorButton.setBackgroundColor(color);
                                balloon.textColor = color;
                                balloon.computeLayout();
                                balloon.updatePath();
                                BalloonEditDialog.this.fitBalloonToPreview();
                            }
                        });
                d.show();
            }
        });


        // button OK Cancel
        findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already
                // closing.
                BalloonEditDialog.this.dismiss();
                if (BalloonEditDialog.this.resultListener != null) {
                    // Passes the working copy itself, not a further copy.
                    BalloonEditDialog.this.resultListener.onResult(0, balloon);
                }
            }
        });

        findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalloonEditDialog.this.dismiss();
                if (BalloonEditDialog.this.resultListener != null) {
                    // The edits stay on the working copy, which is dropped here.
                    BalloonEditDialog.this.resultListener.onResult(1, null);
                }
            }
        });


        // generate the font array
		fontNames = new ArrayList<String>();
        // Index 0 stands for the built-in typeface, and each later entry is an asset file name
        // under fonts/. FontListAdapter relies on the same order.
        fontNames.add("default");
        fontNames.add("font1.ttf");
        fontNames.add("font2.ttf");
        fontNames.add("font3.ttf");
        fontNames.add("font4.ttf");
        fontNames.add("font5.ttf");
        fontNames.add("font6.ttf");
        fontNames.add("font7.ttf");
        fontNames.add("font8.ttf");
        fontNames.add("font9.ttf");
        fontNames.add("font10.ttf");
        fontNames.add("font11.ttf");
        fontNames.add("font12.ttf");
        fontNames.add("font13.ttf");
        fontNames.add("font14.ttf");
        fontNames.add("font15.ttf");
        fontNames.add("font16.ttf");
        fontNames.add("font17.ttf");

		fontAdapter = new FontListAdapter(getContext(), fontNames);
		fontList = (HorizontalListView)findViewById(R.id.FontList);
		fontList.setAdapter(fontAdapter);
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                String fontFile = fontNames.get(position);
                Typeface tf = Typeface.DEFAULT;
                // The name is cleared first, so picking the default entry leaves an empty font
                // name with Typeface.DEFAULT.
                balloon.setFontName("");
                if (position > 0) {
                    // Loads fonts/<name> from the app assets; position 3 loads fonts/font3.ttf.
                    tf = Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/" + fontFile);
                    balloon.setFontName(fontFile);
                }
				balloon.setTypeface(tf);
				balloon.computeLayout();
                balloon.updatePath();
                BalloonEditDialog.this.fitBalloonToPreview();
			}
		});

        // to have the preview to fit
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BalloonEditDialog.this.fitBalloonToPreview();
                return false;
            }
        });
        final Timer timer = new Timer();
        // Runs once after 50 ms: it posts an empty message, then cancels the timer so its thread
        // ends. The delay gives the preview a chance to get a measured size, which is zero before
        // layout.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 50);
	}

    /**
     * Scales the balloon down to fit the preview and centers it. With a 300 by 200 preview and 400
     * by 100 bounds, sx is 0.75 and sy is 2, so s is 0.75. Bounds of 100 by 50 give s = 3, which
     * is not applied, so the balloon stays at scale 1.
     */
    private void fitBalloonToPreview() {
        // desired location
        RectF rc = balloon.getBounds();
        // Measured sizes are zero until the preview has been laid out, which is why the
        // constructor defers one call.
        float previewWidth = balloonPreview.getMeasuredWidth();
        float previewHeight = balloonPreview.getMeasuredHeight();
        // The fit starts from the bounds at scale 1, so a balloon shrunk for a longer text grows
        // back.
        balloon.setScale(1.0f);
        balloon.updatePath();

        // fit the balloon to the preview
        float sx = previewWidth / rc.width();
        float sy = previewHeight / rc.height();
        // Takes the smaller of the two factors so that both width and height fit.
        float s = sx;
        if (sx > sy)
            s = sy;

        // don't scale up
        if (s <= 1.0f) {
            balloon.setScale(s);
            balloon.updatePath();
        }

        // The offsets are worked out from the bounds at the new scale.
        float xOffset = (previewWidth - rc.width()) / 2;
        float yOffset = (previewHeight - rc.height()) / 2;
        balloon.setStartX(xOffset);
        balloon.setStartY(yOffset);
        balloon.computeLayout();
        balloon.updatePath();
        // Requests a redraw so the preview shows the new path.
        balloonPreview.invalidate();

    }

    private void updateShapeButtons() {
        // Any style other than 0 selects the ellipse button.
        if (balloon.getBalloonStyle() == 0) {
            recBalloonButton.setSelected(true);
            ellipseBalloonButton.setSelected(false);
        }
        else {
            recBalloonButton.setSelected(false);
            ellipseBalloonButton.setSelected(true);
        }
    }

}
