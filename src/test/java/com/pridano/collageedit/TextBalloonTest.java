/*
 * Tests text and balloon objects on the editor's ObjectsView, and the balloon dialog on its own.
 * open() clicks a button, takes the latest dialog and calls settle so the dialog's preview timer
 * has fired before the test reads or fills it. Objects are moved with drag, selected with tap and
 * scaled with pinch. drag and tap aim at the on-screen part of an object's bounds, since a big
 * object may reach past the view. Results are checked through object getters, through draw, which
 * paints a view into a bitmap, or through the saved image, where count tallies exact-colour pixels
 * inside scaled bounds.
 */
package com.pridano.collageedit;

import static com.pridano.collageedit.EffectsTest.openEditor;
import static com.pridano.collageedit.EffectsTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import afzkl.development.mColorPicker.views.ColorPickerView;

import com.caldador.common.drawable.ObjectsView;
import com.caldador.common.text.TextElement;
import com.caldador.common.view.HorizontalListView;
import com.nd.common.collageedit.AppConfig;
import com.nd.ballooncommon.BalloonData;
import com.nd.ballooncommon.editor.BalloonEditDialog;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TextBalloonTest extends AppTest {
	/**
	 * Depth first, v itself included; returns the first view of that type, or null if there is
	 * none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Opens the colour picker from a button of dlg and clicks the swatch at row, col. */
	static void pickColor(Dialog dlg, int button, int row, int col) {
		dlg.findViewById(button).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup swatches = find(picker.getWindow().getDecorView(), ColorPickerView.class);
		((ViewGroup) swatches.getChildAt(row)).getChildAt(col).performClick();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Drags the part of r that shows in view so that r's top left goes to (left, top). */
	static void drag(View view, RectF r, float left, float top) {
		RectF seen = new RectF(r);
		// RectF.intersect leaves seen unchanged when there is no overlap, so a rectangle fully off
		// the view is grabbed at its own centre.
		seen.intersect(0, 0, view.getWidth(), view.getHeight());
		// dx and dy move r's corner, not the grab point, to the target. For example, r from (−20,
		// 50) to (100, 90) in a wide view is grabbed at (50, 70); a target left of 10 gives dx =
		// 30.
		drag(view, seen.centerX(), seen.centerY(), left - r.left, top - r.top);
	}

	static void drag(View view, float x, float y, float dx, float dy) {
		EffectsTest.touch(view, MotionEvent.ACTION_DOWN, x, y);
		EffectsTest.touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		EffectsTest.touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		EffectsTest.touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** Lets the dialog's 50 ms preview-fit timer fire. */
	static void settle() throws Exception {
		// 120 ms is more than twice the 50 ms timer named above.
		Thread.sleep(120);
		waitFor(() -> true);
	}

	static RectF scaled(RectF r, float s) {
		return new RectF(r.left * s, r.top * s, r.right * s, r.bottom * s);
	}

	static int count(Bitmap b, RectF r, int color) {
		int n = 0;
		// Bounds are clipped to the bitmap. The start is truncated and the end is exclusive: top
		// 10.5 and bottom 13 scan rows 10 to 12.
		for (int y = (int) Math.max(0, r.top); y < Math.min(b.getHeight(), r.bottom); y++)
			for (int x = (int) Math.max(0, r.left); x < Math.min(b.getWidth(), r.right); x++)
				n += b.getPixel(x, y) == color ? 1 : 0;
		return n;
	}

	@Test
	public void textAndBalloonAreAddedMovedEditedAndSaved() throws Exception {
		final EditActivity edit = openEditor();
		ObjectsView objects = (ObjectsView) edit.findViewById(R.id.ObjecsView);
		edit.findViewById(R.id.BtnDecorate).performClick();
		waitFor(() -> edit.findViewById(R.id.DecorBar).getVisibility() == View.VISIBLE);

		Dialog dlg = open(edit, R.id.BtnAddText);
		((EditText) dlg.findViewById(R.id.Text)).setText("Hello");
		// The font list is checked to hold 18 entries before entry 3 is tapped.
		assertEquals(18, ((HorizontalListView) dlg.findViewById(R.id.FontList)).getChildCount());
		tapItem((HorizontalListView) dlg.findViewById(R.id.FontList), 3);
		// Row 1, column 0 is hue 0 at full saturation, red. Row 0, column 11 is grey 11 × 255 / 11
		// = 255, white. The asserts below expect exactly these.
		pickColor(dlg, R.id.ImgTextColor, 1, 0);
		pickColor(dlg, R.id.ImgStrokeColor, 0, 11);
		dlg.findViewById(R.id.BtnOK).performClick();
		TextElement text = (TextElement) objects.getObjects().get(0);
		assertEquals(Color.RED, text.getColor());
		assertEquals(Color.WHITE, text.getBorderColor());
		assertTrue(text.getTypeface() != Typeface.DEFAULT);
		// The bounds are copied before the drag so the original size can be compared after the
		// move.
		RectF tb = new RectF(text.getBounds());
		drag(objects, tb, 10, 60);
		// A move keeps the size: only the corner goes to (10, 60).
		assertEquals(new RectF(10, 60, 10 + tb.width(), 60 + tb.height()), text.getBounds());

		dlg = open(edit, R.id.BtnAddBalloon);
		((EditText) dlg.findViewById(R.id.TxtBalloonText)).setText("Hi there");
		dlg.findViewById(R.id.ElipseBalloon).performClick();
		((SeekBar) dlg.findViewById(R.id.TailLengthSlider)).setProgress(100);
		dlg.findViewById(R.id.BtnOK).performClick();
		BalloonData balloon = (BalloonData) objects.getObjects().get(1);
		assertEquals(1, balloon.getBalloonStyle());
		assertEquals(120, balloon.getTailLength(), 0);
		// The balloon is placed 10 units below the text's bottom.
		drag(objects, new RectF(balloon.getBounds()), 10, text.getBounds().bottom + 10);
		assertEquals(10, balloon.getBounds().left, 0.01);

		// Tapping the text selects it; BtnPolyBg then opens the edit dialog for the selected
		// object, filled with its text.
		EffectsTest.tap(objects, text.getBounds().centerX(), text.getBounds().centerY());
		dlg = open(edit, R.id.BtnPolyBg);
		assertEquals("Hello", ((EditText) dlg.findViewById(R.id.Text)).getText().toString());
		((EditText) dlg.findViewById(R.id.Text)).setText("Bye");
		dlg.findViewById(R.id.BtnOK).performClick();
		assertEquals("Bye", text.getText());
		snap(edit, "text-balloon-editor");

		// The test takes the saved image to be maxBitmapSize wide, so bounds in view units are
		// scaled to saved pixels. For example, 1024 / 512 gives 2.
		float scale = AppConfig.maxBitmapSize / (float) objects.getWidth();
		tb = scaled(text.getBounds(), scale);
		RectF bb = scaled(balloon.getBounds(), scale);
		Bitmap out = EffectsTest.save(edit);
		out.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/saved-text-balloon.png"));
		// Thresholds on exact-colour pixel counts inside each object's scaled bounds.
		assertTrue(count(out, tb, Color.RED) > 20000);
		assertTrue(count(out, bb, Color.WHITE) > 100000 && count(out, bb, Color.BLACK) > 5000);
	}

	/** Taps the part of r that shows in view. */
	static void tap(View view, RectF r) {
		RectF seen = new RectF(r);
		seen.intersect(0, 0, view.getWidth(), view.getHeight());
		EffectsTest.tap(view, seen.centerX(), seen.centerY());
	}

	static Dialog open(EditActivity edit, int button) throws Exception {
		edit.findViewById(button).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		settle();
		return dlg;
	}

	static Bitmap draw(View v) {
		// The view must already have a size; Bitmap.createBitmap throws IllegalArgumentException
		// for a width or height of 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void styleEditsTheBalloonsTailAndFontCancelKeepsItAndEmptyTextDrawsNothing() throws Exception {
		EditActivity edit = openEditor();
		ObjectsView objects = (ObjectsView) edit.findViewById(R.id.ObjecsView);
		// OK with no changes adds a balloon with the dialog's defaults.
		open(edit, R.id.BtnAddBalloon).findViewById(R.id.BtnOK).performClick();
		BalloonData balloon = (BalloonData) objects.getObjects().get(0);
		tap(objects, balloon.getBounds());
		Dialog dlg = open(edit, R.id.BtnPolyBg);
		((SeekBar) dlg.findViewById(R.id.TailRotateSlider)).setProgress(180);
		// Font entry 2 is expected to be stored as font2.ttf.
		tapItem((HorizontalListView) dlg.findViewById(R.id.FontList), 2);
		dlg.findViewById(R.id.BtnOK).performClick();
		assertEquals(180, balloon.getTailAngle());
		assertEquals("font2.ttf", balloon.getFontName());
		dlg = open(edit, R.id.BtnPolyBg);
		((EditText) dlg.findViewById(R.id.TxtBalloonText)).setText("changed");
		// Cancel must leave the balloon's text as it was.
		dlg.findViewById(R.id.BtnCancel).performClick();
		assertEquals("Your Text", balloon.getText());

		// Clearing the selection keeps selection marks out of both drawings, so only the new empty
		// text could make them differ.
		objects.clearSelection();
		Bitmap before = draw(objects);
		dlg = open(edit, R.id.BtnAddText);
		((EditText) dlg.findViewById(R.id.Text)).setText("");
		settle();
		dlg.findViewById(R.id.BtnOK).performClick();
		assertEquals("", ((TextElement) objects.getObjects().get(1)).getText());
		// The empty text is added as an object but changes no pixel.
		assertTrue(before.sameAs(draw(objects)));
	}

	@Test
	public void aBalloonShrunkForLongTextIsCentredAndGrowsBackWhenTextIsDeleted() throws Exception {
		BalloonData[] result = {null};
		// The callback stores the result in an array, because a lambda can only write to an
		// effectively final variable through such a holder.
		Dialog dlg = new BalloonEditDialog(Robolectric.buildActivity(Activity.class).setup().get(), null, (code, b) -> result[0] = b);
		dlg.show();
		settle();
		View preview = dlg.findViewById(R.id.BalloonWrapper);
		Bitmap fresh = draw(preview);
		EditText input = (EditText) dlg.findViewById(R.id.TxtBalloonText);
		String text = input.getText().toString(), longText = "Many more words in this balloon. ".repeat(20);
		input.setText(longText);
		input.setText(text);
		// Setting long text and then the original back must restore the preview pixel for pixel.
		assertTrue(fresh.sameAs(draw(preview)));
		input.setText(longText);
		dlg.findViewById(R.id.BtnOK).performClick();
		// Horizontally centred in the preview to within 1 px.
		assertEquals(preview.getWidth() / 2f, result[0].getBounds().centerX(), 1);
	}

	static void pinch(View v, float cx, float cy, float from, float to) {
		int[] at = new int[2];
		// Events are sent to the root view, so coordinates are offset by the view's place in the
		// window.
		v.getLocationInWindow(at);
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		// Puts pointer index 1 in the action, marking the second finger as the one that goes down
		// and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second};
		// Span per event. For example, cx 40 with 20 → 40 puts the fingers at 30 and 50, then at
		// 20 and 60.
		float[] spans = {from, from, to, to};
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			c[0].x = at[0] + cx - spans[i] / 2;
			c[1].x = at[0] + cx + spans[i] / 2;
			c[0].y = c[1].y = at[1] + cy;
			// The first event carries one pointer, so only c[0] is read; the rest carry two.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], i == 0 ? 1 : 2, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The final ACTION_UP ends the gesture for the first finger.
		EffectsTest.touch(v, MotionEvent.ACTION_UP, cx, cy);
	}

	@Test
	public void aSelectedTextTurnsScalesAndIsRemoved() throws Exception {
		EditActivity edit = openEditor();
		ObjectsView objects = (ObjectsView) edit.findViewById(R.id.ObjecsView);
		open(edit, R.id.BtnAddText).findViewById(R.id.BtnOK).performClick();
		TextElement text = (TextElement) objects.getObjects().get(0);
		tap(objects, text.getBounds());
		edit.findViewById(R.id.BtnRotateLeft).performClick();
		// One tap of rotate-left turns the text by −5°.
		assertEquals(-5f, text.getRotation(), 0);
		int size = text.getTextSize();
		RectF seen = new RectF(text.getBounds());
		seen.intersect(0, 0, objects.getWidth(), objects.getHeight());
		// A span going from 20 to 40 is expected to double the text size.
		pinch(objects, seen.centerX(), seen.centerY(), 20, 40);
		assertEquals(size * 2, text.getTextSize());
		edit.findViewById(R.id.BtnRemove).performClick();
		assertTrue(objects.getObjects().isEmpty());
	}
}
