/*
 * Dialog for editing a text element's content, font and fill and stroke colors with a live
 * preview. The constructor copies the given element's appearance into a private TextElement,
 * builds the UI and wires each control to change that copy, relayout it and redraw the preview. OK
 * passes the copy to the listener; Cancel only dismisses, leaving the caller's element as it was.
 * A one-shot timer triggers the first fit of the preview after 50 ms through a Handler.
 */
package com.caldador.common.text;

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

import com.caldador.common.update.AppHelper;
import com.caldador.common.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TextEditDialog extends Dialog
{
    EditText textInput;
    SampleTextView preview;
    /**
     * Font file names under fonts/ in the assets; positions are shared with FontAdapter rows and
     * the click listener.
     */
    List<String> fontNames;
    private HorizontalListView fontList;

    private FontAdapter fontAdapter;

    /**
     * A callback for when the text is edited.
     *
     * @see TextEditDialog
     */
    public interface OnTextEditListener
    {
        /**
         * Called when a text element has been successfully edited
         */
        void onTextEdited(int index, TextElement obj);
    }

    // MEMBERS
    OnTextEditListener listener;

    // current text obj we're editing
    TextElement element = new TextElement();

    /**
     * Returns the working copy, which holds the edits whether or not OK was pressed.
     */
    public TextElement getElement()
    {
        return element;
    }

    public TextEditDialog(Context context, TextElement elt, OnTextEditListener _listener)
    {
        super(context);

        // copy the properties of the element
        element.setText(elt.getText());
        element.setBorderColor(elt.getBorderColor());
        element.setColor(elt.getColor());
        element.setTypeface(elt.getTypeface());
        element.setBorderSize(elt.getBorderSize());
        element.setFontFile(elt.getFontFile());
        // Position, rotation and text size are not copied; setTextObj below sets them for the
        // preview.
        element.updateLayout();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.text_edit);

        preview = (SampleTextView) findViewById(ResourceIds.ViewIds.Preview);
        // The size set here is only a starting value until refreshPreview scales the text to the
        // preview.
        preview.setTextObj(element);

        textInput = (EditText) findViewById(ResourceIds.ViewIds.Text);
        textInput.setText(element.getText());

        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = getWindow();
        // Starts from the window's current attributes so only width and height change.
        params.copyFrom(window.getAttributes());

        // layout the dialog depending on the orientation
        if (AppHelper.isPortrait(context))
        {
            // Portrait stretches the dialog across the screen width; landscape stretches it over
            // the full height instead.
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.FILL_PARENT;
        }

        window.setAttributes(params);

        listener = _listener;

        // init list of font names
        // names below corresponds to font files
        fontNames = new ArrayList<String>();
        // The entry at index 0 stands for Typeface.DEFAULT and is never loaded from the assets.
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

        fontAdapter = new FontAdapter(getContext(), fontNames);

        fontList = (HorizontalListView) findViewById(ResourceIds.ViewIds.FontList);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // fontFile is cleared first, so index 0 leaves it empty for the default font; any
                // other index loads fonts/<name> and records that name so it is serialized.
                String font = fontNames.get(position);
                Typeface t = Typeface.DEFAULT;
                element.setFontFile("");
                if (position > 0)
                {
                    t = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
                    element.setFontFile(font);
                }

                element.setTypeface(t);
                element.updateLayout();
                // A new font changes the measured bounds, so the text is refitted rather than just
                // redrawn.
                refreshPreview();
            }
        });

        textInput.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
                // Each edit updates the copy's text and refits the preview, so longer text shrinks
                // to stay inside it.
                element.setText(s.toString());
                element.updateLayout();
                refreshPreview();
            }
        });

        // text color picker
        View txtColorPicker = findViewById(ResourceIds.ViewIds.ImgTextColor);
        txtColorPicker.setBackgroundColor(element.getColor());
        txtColorPicker.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens on the current fill color; each change is applied to the
                // element and its swatch at once, and only redraws the preview without refitting
                // the size.
                afzkl.development.mColorPicker.ColorPickerDialog colorPickerDialog =
                        new afzkl.development.mColorPicker.ColorPickerDialog(getContext(), element.getColor(),
                                new ColorPickerView.OnColorChangedListener()
                                {
                                    @Override
                                    public void onColorChanged(int color)
                                    {
                                        element.setColor(color);
                                        findViewById(ResourceIds.ViewIds.ImgTextColor)
                                                     .setBackgroundColor(color);
                                        element.updateLayout();
                                        preview.invalidate();
                                    }
                                });

                // View.GONE hides the picker's hex value.
                colorPickerDialog.setHexValueVisibility(View.GONE);
                colorPickerDialog.show();
            }
        });

        // stroke color picker
        View strokeColorPicker = findViewById(ResourceIds.ViewIds.ImgStrokeColor);
        strokeColorPicker.setBackgroundColor(element.getBorderColor());
        strokeColorPicker.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same flow as the text color picker, but for the stroke color and the
                // ImgStrokeColor swatch.
                afzkl.development.mColorPicker.ColorPickerDialog colorPickerDialog =
                        new afzkl.development.mColorPicker.ColorPickerDialog(getContext(), element.getBorderColor(),
                                new ColorPickerView.OnColorChangedListener()
                                {
                                    @Override
                                    public void onColorChanged(int color)
                                    {
                                        element.setBorderColor(color);
                                        findViewById(ResourceIds.ViewIds.ImgStrokeColor)
                                                     .setBackgroundColor(color);
                                        element.updateLayout();
                                        preview.invalidate();
                                    }
                                });

                colorPickerDialog.setHexValueVisibility(View.GONE);
                colorPickerDialog.show();
            }
        });

        View btnOK = findViewById(ResourceIds.ViewIds.BtnOK);
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    // The index passed is always 0; the listener receives this dialog's copy, not
                    // the element given to the constructor.
                    listener.onTextEdited(0, element);
                }

                TextEditDialog.this.dismiss();
            }
        });

        View btnCancel = findViewById(ResourceIds.ViewIds.BtnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TextEditDialog.this.dismiss();
            }
        });

        // Runs refreshPreview on the thread that built the dialog, because the Timer task runs on
        // its own thread and views must only be touched on the UI thread.
        final Handler handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message message)
            {
                // center the text in the preview
                refreshPreview();
                return false;
            }
        });

        // The timer is cancelled once its single task has run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        };

        // refreshPreview uses the preview's measured size, which stays 0 until the view has been
        // laid out; the first fit runs 50 ms after construction.
        timer.schedule(task, 50);
    }

    // refresh the preview area
    // scale and center the text in the preview area
    private void refreshPreview()
    {
        RectF textBounds = element.getBounds();

        int width = preview.getMeasuredWidth();
        int height = preview.getMeasuredHeight() - 10;

        // The smaller axis ratio is used so the text fits both ways; height already lost 10 and
        // loses 10 more here. Example: preview 310x110 gives width 310, height 100; bounds 150x30
        // give scaleX 300/150 = 2 and scaleY 90/30 = 3, so a size of 20 becomes 40.
        float scaleX = (width - 10) / textBounds.width();
        float scaleY = (height - 10) / textBounds.height();

        float textScale = (scaleX < scaleY ? scaleX : scaleY);
        float textSize = element.getTextSize();
        int newTextSize = (int) (textScale * textSize);
        element.setTextSize(newTextSize);
        element.updateLayout();

        // Bounds must be remeasured at the new size before centering.
        textBounds = element.getBounds();

        // x is the left edge and y the baseline: with width 310, height 100 and new bounds 300x60,
        // x = 5 and y = 80, centering the bounds box vertically.
        float x = (width - textBounds.width()) / 2;
        float y = (height + textBounds.height()) / 2;
        element.setPosition(x, y);

        preview.invalidate();
    }
}
