/*
 * Robolectric tests of the editor's style tools (background, collage border and stroke, and a
 * region's own fill and stroke), checked by sampling pixels from the editor view and from the
 * saved PNG. They reuse EditorTest's helpers through its static import. `withPhoto` gives two
 * tests the same start: template 5 of category 1, a red photo top right, and Customize tapped. The
 * helpers here then press panel buttons, popup items and the colour picker in the order the UI
 * needs. The last test draws one shape directly with a gradient fill.
 */
package com.pridano.collageedit;

import static com.pridano.collageedit.EditorTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.nd.common.collageedit.shape.CollageShape;
import com.nd.common.collageedit.shape.FillStyle;
import com.nd.common.collageedit.shape.TemplateLoader;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The editor's style tools: borders panel, background (solid, gradient, patterns), region style, colour picker. */
public class EditorStyleTest extends AppTest {
	/** Clicks the swatch of that colour in the open colour picker, then OK. */
	static void pickColour(int color) {
		// The latest dialog must be the colour picker; any other dialog type makes the cast fail.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the first clickable view whose ColorDrawable background is exactly that colour; if
		// there is none, `first` returns null and `performClick` throws.
		first(d.getWindow().getDecorView(), x -> x.hasOnClickListeners() && x.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) x.getBackground()).getColor() == color).performClick();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the action mode's Done, closing the panel. */
	static void done(EditActivity ed) {
		// Done is found by its content description, not by id; `idle` lets the panel finish
		// closing.
		first(ed.getWindow().getDecorView(), x -> "Done".equals(String.valueOf(x.getContentDescription()))).performClick();
		idle();
	}

	static void background(EditActivity ed, String kind) {
		ed.findViewById(R.id.BtnBackground).performClick();
		// The latest popup is the one BtnBackground just opened, and `find` matches its item text
		// ignoring case.
		find(shadowOf(app()).getLatestPopupWindow().getContentView(), kind).performClick();
		idle();
	}

	static boolean near(int a, int b) {
		// Sums the channel differences and ignores alpha, so it tolerates gradient ends and JPEG
		// decoding; for example (255,0,0) against (240,10,0) gives 15+10+0 = 25, which counts as
		// near.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
	}

	/** Template 5 (stars, a rect turned 10 degrees top right, a rect bottom left), with the red photo top right. */
	static EditActivity withPhoto() throws Exception {
		seeded();
		File red = redPhoto();
		EditActivity ed = open(templates(1).get(4));
		View ev = ed.findViewById(R.id.EditorView);
		// Both coordinates are scaled by the width, which treats the editor view as square.
		tap(ev, 0.73f * ev.getWidth(), 0.27f * ev.getWidth());
		shadowOf(ed).receiveResult(addImage(ed, "Gallery").intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
		ed.findViewById(R.id.BtnCustomize).performClick();
		idle();
		return ed;
	}

	/** Selects the bottom-left rect and opens its style panel. */
	static void regionPanel(EditActivity ed) {
		View ev = ed.findViewById(R.id.EditorView);
		// This is the mirror of `withPhoto`'s tap: 0.27 of the width across and 0.73 down picks
		// the bottom-left rect.
		tap(ev, 0.27f * ev.getWidth(), 0.73f * ev.getWidth());
		ed.findViewById(R.id.BtnPolyBg).performClick();
	}

	@Test
	public void styleToolsShowInTheEditorAndTheSavedCollage() throws Exception {
		EditActivity ed = withPhoto();
		background(ed, "Solid Color");
		pickColour(Color.YELLOW);
		assertEquals(Color.YELLOW, at(editor(ed), 0.5, 0.5));

		background(ed, "Gradient");
		ed.findViewById(R.id.ImgStartColor).performClick();
		pickColour(Color.RED);
		ed.findViewById(R.id.ImgEndColor).performClick();
		pickColour(Color.BLUE);
		Bitmap b = editor(ed);
		assertTrue(near(Color.RED, at(b, 0.5, 0.05)) && near(Color.BLUE, at(b, 0.5, 0.95)));
		done(ed);

		background(ed, "Patterns");
		ViewGroup list = (ViewGroup) ed.findViewById(R.id.PatternList);
		assertEquals(42, list.getChildCount());
		// Raw down and up events 10 px inside the fifth child (index 4) choose the pattern that is
		// then compared against `pattern_5.jpg`.
		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(4).getLeft() + 10, 10);
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(4).getLeft() + 10, 10);
		// Pixel (2,2) of the asset is the reference colour that the tiled background must be near.
		int pattern5 = BitmapFactory.decodeStream(app().getAssets().open("patterns/pattern_5.jpg")).getPixel(2, 2);
		assertTrue(near(pattern5, at(editor(ed), 0.5, 0.5)));
		done(ed);

		ed.findViewById(R.id.BtnBorder).performClick();
		((SeekBar) ed.findViewById(R.id.OutCornerSeekBar)).setProgress(40);
		ed.findViewById(R.id.ChkDrawStroke).performClick();
		ed.findViewById(R.id.ImgStrokeColor).performClick();
		pickColour(Color.RED);
		((SeekBar) ed.findViewById(R.id.StrokeWidthSeekBar)).setProgress(5);
		done(ed);

		regionPanel(ed);
		assertEquals(View.VISIBLE, ed.findViewById(R.id.Row6).getVisibility()); // large memory, a rect
		ed.findViewById(R.id.RdColor).performClick();
		ed.findViewById(R.id.ImgColor).performClick();
		pickColour(Color.BLUE);
		ed.findViewById(R.id.ImgStrokeColor).performClick();
		pickColour(Color.GREEN);
		((SeekBar) ed.findViewById(R.id.StrokeWidthSeekBar)).setProgress(5);
		// Idles so that the last seek bar change is drawn before the snapshot.
		idle();
		snap(ed, "editor-style");
		done(ed);

		Bitmap png = decode(save(ed, "collage-style"));
		assertTrue(near(pattern5, at(png, 0.5, 0.5)));
		assertEquals(0, Color.alpha(png.getPixel(3, 3))); // outer corner
		// The PNG is 1280 px wide, as EditorTest asserts, so x 640 lies mid-width, 20 px down from
		// the top edge.
		assertEquals(Color.RED, png.getPixel(640, 20)); // collage stroke
		assertEquals(Color.BLUE, at(png, 0.27, 0.73)); // region fill
		assertEquals(Color.GREEN, at(png, 0.078, 0.73)); // region stroke
		assertEquals(Color.RED, at(png, 0.73, 0.27)); // the photo
	}

	@Test
	public void strokesTurnedOffAndATransparentRegionLeaveTheSavedCollage() throws Exception {
		EditActivity ed = withPhoto();
		background(ed, "Gradient"); // white to black
		done(ed);
		ed.findViewById(R.id.BtnBorder).performClick();
		// Ticking the stroke shows Row3, unticking hides it again, and the red chosen in between
		// must not reach the PNG.
		ed.findViewById(R.id.ChkDrawStroke).performClick();
		assertEquals(View.VISIBLE, ed.findViewById(R.id.Row3).getVisibility());
		ed.findViewById(R.id.ImgStrokeColor).performClick();
		pickColour(Color.RED);
		ed.findViewById(R.id.ChkDrawStroke).performClick();
		assertEquals(View.GONE, ed.findViewById(R.id.Row3).getVisibility());
		done(ed);
		regionPanel(ed);
		ed.findViewById(R.id.RdTransparent).performClick();
		ed.findViewById(R.id.ChkDrawStroke).performClick(); // regions start with a white stroke
		done(ed);

		Bitmap png = decode(save(ed, "collage-style-off"));
		// The default gradient runs white to black, so red is above 220 near the top and below 35
		// near the bottom.
		assertTrue(Color.red(at(png, 0.5, 0.05)) > 220 && Color.red(at(png, 0.5, 0.95)) < 35);
		assertTrue(Color.green(png.getPixel(640, 20)) > 220); // no red collage stroke
		// The sample at x 0.03 is the reference that the region's inside and edge are compared
		// with.
		int background = at(png, 0.03, 0.73);
		assertTrue(near(background, at(png, 0.27, 0.73))); // no region fill
		assertTrue(near(background, at(png, 0.078, 0.73))); // no region stroke
	}

	@Test
	public void aLowerRegionsGradientRunsFromItsOwnTopToItsBottom() throws Exception {
		seeded();
		// Shape index 2 of template 2 (category 1), built at 200 px; `setFillStyle` then gives it
		// a red-to-blue GRADIENT through `color` and `borderColor`.
		CollageShape lower = TemplateLoader.buildShapes(templates(1).get(1).data, 200).get(2);
		FillStyle style = new FillStyle();
		style.fillType = FillStyle.FillType.GRADIENT;
		style.color = Color.RED;
		style.borderColor = Color.BLUE;
		lower.setFillStyle(style);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		lower.draw(new Canvas(b));
		// Red at y 110 and blue at y 190 on a 200 px canvas mean the gradient spans the shape's
		// own bounds, not the canvas.
		assertTrue(Color.red(b.getPixel(50, 110)) > 200 && Color.blue(b.getPixel(50, 190)) > 200);
	}
}
