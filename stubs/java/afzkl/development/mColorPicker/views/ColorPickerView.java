// Stand-in for the mColorPicker library's colour view: a palette of clickable swatches (a row of
// greys, then rows of twelve hues at several saturations and brightnesses); a click reports the
// swatch's colour to the listener.
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final float[][] SAT_VAL = {{1, 1}, {0.5f, 1}, {1, 0.7f}, {1, 0.45f}, {0.25f, 0.95f}};
	private OnColorChangedListener listener;

	public ColorPickerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int size = (int) (28 * getResources().getDisplayMetrics().density);
		for (int row = 0; row <= SAT_VAL.length; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 12; col++) {
				final int color = row == 0 ? Color.rgb(col * 255 / 11, col * 255 / 11, col * 255 / 11)
						: Color.HSVToColor(new float[] {col * 30, SAT_VAL[row - 1][0], SAT_VAL[row - 1][1]});
				View swatch = new View(context);
				swatch.setBackgroundColor(color);
				swatch.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (listener != null) {
							listener.onColorChanged(color);
						}
					}
				});
				LayoutParams lp = new LayoutParams(0, size, 1);
				lp.setMargins(1, 1, 1, 1);
				line.addView(swatch, lp);
			}
			addView(line);
		}
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}
}
