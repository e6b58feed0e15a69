/*
 * Drives the collage layout editor end to end under Robolectric: each test opens a template from
 * the list, enters EditActivity, then the layout editor through its button, acts on the editor
 * view with synthetic touches and presses OK or Cancel. The fields editor and regions are set by
 * openLayoutEditor and read later by returnTo and the assertions, so each test calls it first.
 * Outcomes are checked from the layout editor's result code and MODIFIED_INFO JSON, and after
 * returnTo from the regions back in EditActivity.
 */
package com.pridano.collageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.js.JsCircle;
import com.nd.common.collageedit.js.JsTemplate;
import com.nd.common.collageedit.view.CollageConfig;
import com.nd.common.collageedit.view.EditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CollageEditTest extends AppTest {
	private EditActivity editor;
	private EditorView regions;

	/** From the template list, taps template 1 (two halves split by editable points) and opens the layout editor. */
	private CollageEditActivity openLayoutEditor(int cell, boolean withPhoto) throws Exception {
		CollagesListActivity list = CollagesListTest.open();
		// The cell id picks the template; the tests pass Collage1 or Collage3.
		CollagesListTest.page(list).findViewById(cell).performClick();
		editor = Robolectric.buildActivity(EditActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
		regions = (EditorView) editor.findViewById(R.id.EditorView);
		// Waits until at least two regions exist; asking for index 1 earlier throws
		// IndexOutOfBoundsException, which counts as not ready.
		waitFor(() -> { try { return regions.getPolygonBounds(1) != null; } catch (IndexOutOfBoundsException e) { return false; } });
		// The photo goes in before the layout editor opens, so the first test can check how it
		// fills the reshaped region.
		if (withPhoto) addPhoto(20, 100);
		editor.findViewById(R.id.BtnEditCollage).performClick();
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// The layout editor must be started for a result with request code 99; the next activity
		// is then built from that same intent.
		assertEquals(99, started.requestCode);
		return Robolectric.buildActivity(CollageEditActivity.class, started.intent).setup().visible().get();
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, with a single pointer and meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Hands the layout editor's result back to the editor as Android does. */
	private void returnTo(CollageEditActivity layout) {
		ShadowActivity shadow = shadowOf(layout);
		// The request intent is made fresh; only the result code and intent the finished layout
		// editor set are carried back.
		shadowOf(editor).receiveResult(new Intent(editor, CollageEditActivity.class), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Taps a region, picks a red photo in the gallery and hands it through the cropper, as a user does. */
	private void addPhoto(float x, float y) throws Exception {
		// The tap at (x, y) in the regions view comes before the add button is pressed.
		touch(regions, MotionEvent.ACTION_DOWN, x, y);
		touch(regions, MotionEvent.ACTION_UP, x, y);
		File photo = new File(Environment.getExternalStorageDirectory(), "red.png");
		Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		editor.findViewById(R.id.BtnAddImage).performClick();
		// Picks the Gallery entry in the popup that the add button opened.
		find(shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView(), "Gallery").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// Answers the gallery request with a file Uri, as a picker would.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		// No cropper runs here, so the photo is copied to the output Uri the crop intent names;
		// Files.copy throws if that file already exists.
		Files.copy(photo.toPath(), new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	/** Taps the action item (or button) showing this text. */
	private static void press(Activity activity, String text) {
		// Idles the main looper first, so posted work has run before the search.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	static View find(View view, String text) {
		// Depth first, checking a view before its children and matching text case-insensitively;
		// the first match wins, and no match returns null, which makes press throw.
		if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void dragAPointThenOkReshapesTheEditorsRegions() throws Exception {
		CollageEditActivity layout = openLayoutEditor(R.id.Collage1, true);
		int size = AppConfig.maxImageSize;
		View view = layout.findViewById(R.id.EditorView);
		snap(layout, "collage-edit");
		// Drags the point at the top middle of the view, from (size/2, 2) toward (0.95·size, 40).
		drag(view, size * 0.5f, 2, size * 0.95f, 40);
		snap(layout, "collage-edit-dragged");
		press(layout, "OK");
		assertTrue(layout.isFinishing());
		// OK ends with result code 1 here; the Cancel test expects 0.
		assertEquals(1, shadowOf(layout).getResultCode());
		String info = shadowOf(layout).getResultIntent().getStringExtra("MODIFIED_INFO");
		assertTrue(info, info.contains("\"templateType\":2") && info.contains("\"id\":0"));
		returnTo(layout);
		// After the drag the first region spans 0.8 of the view width, within one pixel.
		assertEquals(0.8f * size, regions.getPolygonBounds(0).width(), 1);
		Bitmap drawn = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		regions.draw(new Canvas(drawn));
		// At (0.65·size, size/10) the reshaped region now shows the red photo added at (20, 100).
		assertEquals(Color.RED, drawn.getPixel((int) (0.65f * size), size / 10));
		snap(editor, "editor-after-layout");
		// Save: the new layout becomes a Created template with its own thumbnail
		press(editor, "Save");
		// Saving finishes the editor later, so the test polls instead of checking at once.
		waitFor(() -> editor.isFinishing());
		final CollagesListActivity list = CollagesListTest.open();
		View page = CollagesListTest.category(list, 1);
		// The saved layout is the only template in category 1, with thumbSrc file and its second
		// point at x 0.8.
		assertEquals(1, list.templates.size());
		assertEquals("file", list.templates.get(0).thumbSrc);
		assertEquals(0.8f, list.templates.get(0).data.points.get(1).x, 0.01f);
		final ImageView thumb = (ImageView) page.findViewById(R.id.Collage1);
		// The thumbnail loads in the background; the wait ends once it is a bitmap cellSize wide.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == CollageConfig.cellSize);
		snap(list, "collages-created-template");
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		// One midpoint move between down and the last move gives the editor two move steps.
		touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	/** The discard prompts shown so far. */
	private static int prompts() {
		int n = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Counts every dialog shown during the test, not just open ones, so the second prompt
			// brings the count to 2.
			if (d instanceof AlertDialog && "Discarding changes?".equals(shadowOf((AlertDialog) d).getMessage().toString())) n++;
		}
		return n;
	}

	@Test
	public void cancelAndBackAskOnceThenReturnWithoutChanges() throws Exception {
		CollageEditActivity layout = openLayoutEditor(R.id.Collage1, false);
		RectF before = regions.getPolygonBounds(0);
		// Drags from the top middle to the right edge, so there is a change to discard.
		drag(layout.findViewById(R.id.EditorView), AppConfig.maxImageSize / 2, 2, AppConfig.maxImageSize, 2);
		press(layout, "Cancel");
		assertEquals(1, prompts());
		// The negative button dismisses the prompt and keeps the editor open with its change.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(!layout.isFinishing());
		layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, prompts());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(layout.isFinishing());
		// Result code 0 after confirming; after returnTo, RectF.equals shows region 0 unchanged
		// from before the drag.
		assertEquals(0, shadowOf(layout).getResultCode());
		returnTo(layout);
		assertEquals(before, regions.getPolygonBounds(0));
	}

	/** Two fingers: the first on (x, y), the second at (dx0, dy0) from it, moved to (dx1, dy1). */
	private static void pinch(View view, float x, float y, float dx0, float dy0, float dx1, float dy1) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = at[1].x = x;
		at[0].y = at[1].y = y;
		// Index 1 goes into the action's pointer-index bits, so POINTER_DOWN and POINTER_UP name
		// the second pointer; MOVE steps carry no index.
		float[][] steps = { { dx0, dy0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) },
				{ dx0, dy0, MotionEvent.ACTION_MOVE }, { dx1, dy1, MotionEvent.ACTION_MOVE }, { dx1, dy1, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) } };
		for (float[] step : steps) {
			at[1].x = x + step[0];
			at[1].y = y + step[1];
			long t = SystemClock.uptimeMillis();
			// After the coordinates come meta state 0, button state 0, x and y precision 1, then
			// device id, edge flags, source and flags, all 0.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[2], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void dragAndPinchMoveScaleAndTurnAShape() throws Exception {
		CollageEditActivity layout = openLayoutEditor(R.id.Collage3, false);
		int size = AppConfig.maxImageSize;
		drag(layout.findViewById(R.id.EditorView), size / 2, size / 2, size * 0.9f, size / 2);
		// The first finger stays at (0.7·size, size/2) while the second goes from 40 pixels right
		// to 80 pixels below: twice the distance and a quarter turn clockwise on screen.
		pinch(layout.findViewById(R.id.EditorView), size * 0.7f, size / 2, 40, 0, 0, 80);
		press(layout, "OK");
		JsCircle circle = new Gson().fromJson(shadowOf(layout).getResultIntent().getStringExtra("MODIFIED_INFO"), JsTemplate.class).data.circles.get(0);
		assertEquals(0.7f, circle.center.x, 0.01f);
		assertEquals(0.6f, circle.width, 0.01f);
		// Adding 360 before the modulo maps either -270 or 90 to 90.
		assertEquals(90f, (circle.rotate + 360) % 360, 0.1f);
	}

	@Test
	public void aCancelledPointDragStaysBehindWhenTheCircleIsPinchedNext() throws Exception {
		CollageEditActivity layout = openLayoutEditor(R.id.Collage3, false);
		View view = layout.findViewById(R.id.EditorView);
		int size = AppConfig.maxImageSize;
		touch(view, MotionEvent.ACTION_DOWN, 2, size * 0.33f);
		// Cancel ends the touch near the left edge at 0.33 height without an up event.
		touch(view, MotionEvent.ACTION_CANCEL, 2, size * 0.33f);
		// two fingers on the circle, both sliding down
		float c = size / 2;
		// Both fingers then start on the circle's centre area, 40 pixels apart, and slide 20
		// pixels down together.
		EditorTest.touch(view, MotionEvent.ACTION_DOWN, c, c);
		EditorTest.touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, c, c + 40, c);
		EditorTest.touch(view, MotionEvent.ACTION_MOVE, c, c + 20, c + 40, c + 20);
		touch(view, MotionEvent.ACTION_UP, c, c + 20);
		press(layout, "OK");
		JsTemplate t = new Gson().fromJson(shadowOf(layout).getResultIntent().getStringExtra("MODIFIED_INFO"), JsTemplate.class);
		// Point 2's y is still 0.33 after the two-finger slide.
		assertEquals(0.33f, t.data.points.get(2).y, 0.01f);
	}
}
