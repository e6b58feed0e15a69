// Stand-in for the mColorPicker library's colour dialog: a ColorPickerView palette over a preview
// of the current colour with its hex value, and an OK button; each pick goes to the listener at once.
package afzkl.development.mColorPicker;

import afzkl.development.mColorPicker.views.ColorPickerView;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerDialog extends AlertDialog {
	private final TextView hexValue;

	public ColorPickerDialog(Context context, int initialColor, final ColorPickerView.OnColorChangedListener listener) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		ColorPickerView picker = new ColorPickerView(context);
		hexValue = new TextView(context);
		hexValue.setGravity(Gravity.CENTER);
		hexValue.setPadding(0, 16, 0, 16);
		showColor(initialColor);
		picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			public void onColorChanged(int color) {
				showColor(color);
				listener.onColorChanged(color);
			}
		});
		content.addView(picker);
		content.addView(hexValue);
		setView(content);
		setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
	}

	/** Shows or hides (View.VISIBLE / GONE) the preview with the hex value. */
	public void setHexValueVisibility(int visibility) {
		hexValue.setVisibility(visibility);
	}

	private void showColor(int color) {
		hexValue.setBackgroundColor(color);
		hexValue.setText(String.format("#%06X", color & 0xFFFFFF));
		hexValue.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
	}
}
