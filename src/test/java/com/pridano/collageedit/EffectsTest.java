/*
 * Robolectric tests that drive the collage editor's photo effects from start to finish. openEditor
 * sets up the menu activity so the template store is seeded, then opens the editor on the first
 * category-1 template and waits for region 1 to have bounds. The helpers tap regions through the
 * root view and feed a generated PNG through the image picker and an optional cropper. They also
 * open the effect dialog, pick list items, and save by decoding the file named in the started
 * activity's IMAGE_DATA. The tests read pixel colours from the saved collage, from the editor
 * after cancel, from the dialog preview, and from EffectProcessor called directly. The helpers
 * must run in this order: openEditor, addPhoto, effectDialog, choose. effectDialog asserts the
 * effect button is visible, and the first test shows it is hidden until a region holds a photo.
 */
package com.pridano.collageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.caldador.common.effect.EffectDialog;
import com.caldador.common.effect.EffectParams;
import com.caldador.common.effect.EffectProcessor;
import com.caldador.common.view.HorizontalListView;
import com.google.gson.Gson;
import com.nd.common.collageedit.js.JsTemplate;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.view.EditorView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EffectsTest extends AppTest {
	/**
	 * A colour that is not gray and has red above green above blue. A sepia result can then be
	 * told apart from the original, and a gray result from either.
	 */
	static final int ORANGE = Color.rgb(200, 100, 50);

	/** Starts the app (templates seeded, overlays extracted), then opens the editor on the first template. */
	static EditActivity openEditor() throws Exception {
		// Setting up MenuActivity seeds the template store (MenuTest finds five category-1
		// templates afterwards), so get(0) below has a template to open.
		Robolectric.buildActivity(MenuActivity.class).setup();
		JsTemplate t = TemplateStore.getInstance(RuntimeEnvironment.getApplication()).queryByCategory(1).get(0);
		// The editor receives the template as Gson JSON under COLLAGE_DATA.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("COLLAGE_DATA", new Gson().toJson(t, JsTemplate.class));
		final EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().visible().get();
		final EditorView editor = (EditorView) edit.findViewById(R.id.EditorView);
		// An exception from getPolygonBounds counts the same as null, so polling goes on until
		// region 1 has been laid out.
		waitFor(() -> { try { return editor.getPolygonBounds(1) != null; } catch (Exception e) { return false; } });
		return edit;
	}

	/**
	 * Converts view-local coordinates to window coordinates by adding the view's window location,
	 * then dispatches from the root view so normal touch routing picks the target. Example: a view
	 * at (0, 120) touched at (50, 40) sends the event at (50, 160).
	 */
	static void touch(View view, int action, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
		view.getRootView().dispatchTouchEvent(e);
		// MotionEvent.obtain takes the event from a pool, so it is returned to the pool once
		// dispatched.
		e.recycle();
	}

	/**
	 * A tap is a down followed by an up at the same point, with no move between them.
	 */
	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps region idx and puts a new PNG of the given colour into it through the image picker. */
	static void addPhoto(EditActivity edit, int idx, int color) throws Exception {
		EditorView editor = (EditorView) edit.findViewById(R.id.EditorView);
		// Tapping the centre of the region's bounds selects it, so the picked photo goes into
		// region idx.
		tap(editor, editor.getPolygonBounds(idx).centerX(), editor.getPolygonBounds(idx).centerY());
		// There is one file per region index (photo0.png, photo1.png), so two regions never share
		// a source file.
		File png = new File(Environment.getExternalStorageDirectory(), "Pictures/photo" + idx + ".png");
		png.getParentFile().mkdirs();
		// A 200x200 image of a single colour, so any change made by an effect shows at every
		// sampled point.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		edit.findViewById(R.id.BtnAddImage).performClick();
		// If the add button opened a popup, its first entry is clicked. Either way, the next
		// activity started for result is taken to be the picker.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (menu != null && menu.isShowing())
			((android.view.ViewGroup) menu.getContentView()).getChildAt(0).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The picker's answer is the file URI of the PNG.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		if (crop != null) { // a cropper answers: it writes the photo where it is asked to
			// The cropper's reply is simulated by copying the PNG to the path in the output extra.
			// Files.copy throws if that path already exists.
			java.nio.file.Files.copy(png.toPath(), new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath());
			shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		}
	}

	/**
	 * Taps the child at index pos in the middle of its width and height. The child's left and
	 * right are in content coordinates, so scrollX is subtracted. Example: a child spanning
	 * 300..400 with scrollX 250 is tapped at x 100.
	 */
	static void tapItem(HorizontalListView list, int pos) {
		list.setSelection(pos);
		View child = list.getChildAt(pos);
		tap(list, (child.getLeft() + child.getRight()) / 2f - list.getScrollX(), child.getHeight() / 2f);
	}

	/**
	 * Clears activities already started, so the one found after Save is the screen that receives
	 * the saved image. The PNG named in its IMAGE_DATA extra is then decoded and returned.
	 */
	static Bitmap save(EditActivity edit) throws Exception {
		while (shadowOf(edit).getNextStartedActivity() != null);
		edit.onMenuItemSelected(0, new ActionMenuItem(edit, 0, 0, 0, 0, "Save"));
		// Saving completes later, so the test polls until a new activity has been started.
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		String path = shadowOf(edit).getNextStartedActivity().getStringExtra("IMAGE_DATA");
		return BitmapFactory.decodeStream(new java.io.FileInputStream(path));
	}

	/** Opens the effect dialog on the selected region and waits for its lists. */
	static Dialog effectDialog(EditActivity edit) throws Exception {
		// The button is visible only once the selected region holds a photo; the first test
		// asserts GONE before addPhoto.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.BtnEffect).getVisibility());
		edit.findViewById(R.id.BtnEffect).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Waits for 26 children in the overlay list, the count reached once the dialog's lists are
		// loaded.
		waitFor(() -> ((HorizontalListView) dlg.findViewById(R.id.OverlayList)).getChildCount() == 26);
		return dlg;
	}

	/**
	 * Waits on whichever dialog was shown last rather than on dlg, so the next step starts only
	 * after it has closed.
	 */
	static void choose(Dialog dlg, int list, int pos) throws Exception {
		tapItem((HorizontalListView) dlg.findViewById(list), pos);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Reads the pixel at a fraction of the width and height. Example: (0.25, 0.5) on a 400x300
	 * bitmap reads (100, 150). A fraction of 1 would fall outside the bitmap.
	 */
	static int at(Bitmap b, float fx, float fy) {
		return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy));
	}

	/**
	 * True only when all three channels are equal, which is how a black-and-white result is
	 * recognised.
	 */
	static boolean gray(int c) {
		return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
	}

	@Test
	public void sepiaAndBlackWhiteWithOverlayShowInTheSavedCollage() throws Exception {
		EditActivity edit = openEditor();
		EditorView editor = (EditorView) edit.findViewById(R.id.EditorView);
		tap(editor, editor.getPolygonBounds(0).centerX(), editor.getPolygonBounds(0).centerY());
		// Region 0 is selected but still empty, so the effect button stays hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.BtnEffect).getVisibility());
		addPhoto(edit, 0, ORANGE);
		Dialog dlg = effectDialog(edit);
		// Effect 7 is expected to give sepia: red above green above blue, and no longer exactly
		// orange.
		choose(dlg, R.id.EffectList, 7);
		dlg.findViewById(R.id.BtnOK).performClick();
		addPhoto(edit, 1, ORANGE);
		dlg = effectDialog(edit);
		choose(dlg, R.id.OverlayList, 3); // an overlay alone on a photo decoded at preview size
		// Effect 6 is the one the gray check below looks for.
		choose(dlg, R.id.EffectList, 6);
		dlg.findViewById(R.id.BtnOK).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Bitmap out = save(edit);
		// Writes the saved collage under target so it can be viewed after the run.
		out.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/saved-effects.png"));
		// The sample points depend on the layout of the first category-1 template. The point at
		// 0.25 is in region 0; the points at 0.55 and 0.75 are in region 1.
		int sepia = at(out, 0.25f, 0.5f), bw = at(out, 0.55f, 0.06f), overlaid = at(out, 0.75f, 0.5f);
		assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia) && sepia != ORANGE);
		assertTrue(gray(bw));
		// This point must be neither gray nor orange-like (blue above red), so black-and-white
		// alone cannot explain it and the overlay must be present.
		assertTrue(!gray(overlaid) && Color.blue(overlaid) > Color.red(overlaid));
	}

	@Test
	public void cancelLeavesTheRegionAsItWas() throws Exception {
		EditActivity edit = openEditor();
		addPhoto(edit, 0, ORANGE);
		View editor = edit.findViewById(R.id.EditorView);
		Dialog dlg = effectDialog(edit);
		choose(dlg, R.id.EffectList, 6);
		dlg.findViewById(R.id.BtnCancel).performClick();
		// Runs pending main-looper work, such as a redraw posted by cancel, before the snapshot.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Bitmap shot = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the editor into an offscreen bitmap to check what it shows now, not what a save
		// would produce.
		editor.draw(new Canvas(shot));
		// The exact original orange means the effect chosen before Cancel was not kept.
		assertEquals(ORANGE, at(shot, 0.25f, 0.5f));
	}

	@Test
	public void dialogOpenedWithAnEffectShowsItInThePreview() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(Environment.getExternalStorageDirectory(), "orange.png");
		Bitmap.createBitmap(new int[] {ORANGE, ORANGE, ORANGE, ORANGE}, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		EffectParams p = new EffectParams();
		p.type = EffectParams.EffectType.EFFECT_6;
		// Builds the dialog directly with EFFECT_6 already set, so the preview must be gray
		// without any tap.
		Dialog dlg = new EffectDialog(activity, Uri.fromFile(png), p, null);
		dlg.show();
		waitFor(() -> ((HorizontalListView) dlg.findViewById(R.id.OverlayList)).getChildCount() == 26);
		assertTrue(gray(((BitmapDrawable) ((ImageView) dlg.findViewById(R.id.ImgPreview)).getDrawable()).getBitmap().getPixel(0, 0)));
	}

	@Test
	public void effectTypesPickTheirFiltersAndOverlaysDrawOnAnyBitmap() throws Exception {
		// Setup extracts the overlay files that overlay 2 below is read from.
		Robolectric.buildActivity(MenuActivity.class).setup();
		Bitmap photo = Bitmap.createBitmap(new int[] {ORANGE, ORANGE, ORANGE, ORANGE}, 2, 2, Bitmap.Config.ARGB_8888);
		EffectParams p = new EffectParams();
		p.type = EffectParams.EffectType.EFFECT_6;
		assertTrue(gray(EffectProcessor.applyEffect(photo.copy(Bitmap.Config.ARGB_8888, false), p).getPixel(0, 0)));
		p.type = EffectParams.EffectType.NONE;
		p.overlay = 99; // no such file: the bitmap stays as it was
		// With NONE and an overlay index that has no file, the pixel keeps its exact colour.
		assertEquals(ORANGE, EffectProcessor.applyEffect(photo, p).getPixel(0, 0));
		p.overlay = 2;
		Bitmap overlaid = EffectProcessor.applyEffect(photo, p);
		// The overlaid result differs at (1,1) while photo still holds orange, so applyEffect
		// draws into a new bitmap and leaves its input unchanged.
		assertTrue(overlaid.getPixel(1, 1) != ORANGE && photo.getPixel(1, 1) == ORANGE);
	}
}
