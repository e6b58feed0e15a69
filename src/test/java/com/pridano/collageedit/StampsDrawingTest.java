/*
 * Runs the editor's stamp and drawing features end to end against a stub server, plus a few checks
 * on single objects. Before each test, freshStamps resets StampManager's static state: it points
 * external storage at the card above the stamps folder, empties that folder, clears the cached
 * catalogue and hides the panel. Setting up MenuActivity is what the tests rely on to start the
 * stamp downloads. openEditor, pickStamp and choosePen then act through the real buttons and
 * dialogs; find and first locate views by id, class, text or content description. The last test
 * swaps in its own catalogue and calls freshStamps at its end to undo that.
 */
package com.pridano.collageedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import afzkl.development.mColorPicker.views.ColorPickerView;

import com.caldador.common.drawable.ObjectsView;
import com.caldador.common.drw.DrawingView;
import com.caldador.common.drw.Stroke;
import com.caldador.common.stamps.PlacedStamp;
import com.caldador.common.stamps.StampDownloader;
import com.caldador.common.stamps.StampManager;
import com.caldador.common.stamps.js.JsStampData.StampType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.js.JsTemplate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

public class StampsDrawingTest extends AppTest {
	/** StampManager reads the catalogue once per process and keeps the SD card it first saw: give this test that card without stamps, a fresh catalogue read and the server. */
	@Before
	public void freshStamps() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(new File(StampManager.stampsFolder).getParentFile().getParentFile().toPath());
		// Reverse order visits children before their folders, because File.delete fails on a
		// folder that is not empty.
		if (new File(StampManager.stampsFolder).exists()) Files.walk(new File(StampManager.stampsFolder).toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		Field data = StampManager.class.getDeclaredField("stampData");
		data.setAccessible(true);
		// The first null is the instance, as the field is static; the second clears the cached
		// catalogue.
		data.set(null, null);
		StampManager.hide();
		// withoutServerNothingLoopsAndTheEditorOpens stops the server, so each test starts it
		// again here.
		StubServer.start(80, new File("stubs/server/files"));
	}

	/** Whether this process still holds open a file whose path ends with name. */
	static boolean held(String name) throws Exception {
		// Each entry in Linux's /proc/self/fd is a link for one open descriptor; getCanonicalPath
		// resolves it to the file it points at.
		for (File fd : new File("/proc/self/fd").listFiles()) if (fd.getCanonicalPath().endsWith(name)) return true;
		return false;
	}

	static void drag(View view, float x, float y, float x2, float y2) {
		EffectsTest.touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Four moves at quarter steps. For example, from x 30 to x 150 the moves are at 60, 90,
		// 120 and 150.
		for (int i = 1; i <= 4; i++) EffectsTest.touch(view, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4);
		EffectsTest.touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Views under v whose id, class or text matches, in drawing order. */
	static List<View> find(View v, Object what, List<View> out) {
		// && binds tighter than ||, so the instanceof check guards only the text test. Because
		// what.equals is used, an Integer id never matches a text or content description.
		if (what.equals(v.getId()) || what.equals(v.getClass()) || v instanceof TextView && what.equals(((TextView) v).getText().toString()) || what.equals(v.getContentDescription())) out.add(v);
		// Pre-order walk: a parent is added before its children, and earlier children before later
		// ones.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), what, out);
		return out;
	}

	static View first(View v, Object what) {
		// Throws IndexOutOfBoundsException when nothing matches.
		return find(v, what, new ArrayList<View>()).get(0);
	}

	static EditActivity openEditor() throws Exception {
		JsTemplate t = TemplateStore.getInstance(RuntimeEnvironment.getApplication()).queryByCategory(1).get(0);
		// The first template of category 1 is handed to the editor as JSON in the COLLAGE_DATA
		// extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("COLLAGE_DATA", new Gson().toJson(t, JsTemplate.class));
		final EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().visible().get();
		// visible() attaches the window; the width check then waits for layout, since the later
		// taps and drags need real sizes.
		waitFor(() -> edit.findViewById(R.id.DrawingView).getWidth() > 0);
		edit.findViewById(R.id.BtnDecorate).performClick();
		return edit;
	}

	/** Opens the stamp panel and taps stamp `stamp` (from 0) of colour `color` in collection `collection` (from 0). */
	static void pickStamp(EditActivity edit, int collection, StampType color, int stamp) {
		edit.findViewById(R.id.BtnAddStamps).performClick();
		((Spinner) edit.findViewById(R.id.CollectionSpinner)).setSelection(collection);
		// Lets the spinner's selection callbacks run so the colour panel and grid show the chosen
		// collection before they are tapped.
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.ColorPanel).findViewWithTag(color).performClick();
		((View) find(edit.findViewById(R.id.StampGridview), R.id.ImgPattern, new ArrayList<View>()).get(stamp).getParent()).performClick();
	}

	/** Pen button → pen dialog: width bar at `width`, stroke colour picker at hue column `hue` of the full colour row → OK. */
	static void choosePen(EditActivity edit, int width, int hue) {
		edit.findViewById(R.id.BtnPen).performClick();
		Dialog pen = ShadowDialog.getLatestDialog();
		((SeekBar) pen.findViewById(R.id.StrokeWidthSeekBar)).setProgress(width);
		pen.findViewById(R.id.ImgStrokeColor).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) first(picker.getWindow().getDecorView(), ColorPickerView.class)).getChildAt(1)).getChildAt(hue).performClick();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pen.findViewById(R.id.BtnOK).performClick();
	}

	/** The job: stamps downloaded at start; collection 2, blue, stamp 3 placed and moved; two strokes in two pens, one undone; the saved PNG has the stamp and the kept stroke. */
	@Test
	public void downloadedStampIsPlacedMovedAndSavedWithTheKeptStroke() throws Exception {
		Robolectric.buildActivity(MenuActivity.class).setup();
		final File stamps = new File(Environment.getExternalStorageDirectory(), "data/stamps");
		// Three stamps, 0 to 2, in each of three folders: nine files.
		waitFor(() -> Stream.of("shapes", "badges_green", "badges_blue").allMatch(f -> IntStream.range(0, 3).allMatch(i -> new File(stamps, f + "/" + i + ".stp").exists())));
		final EditActivity edit = openEditor();
		// Indexes count from 0: the second collection and the third stamp.
		pickStamp(edit, 1, StampType.COLOR2, 2);
		ObjectsView objects = (ObjectsView) edit.findViewById(R.id.ObjecsView);
		assertEquals(1, objects.getObjects().size());
		PlacedStamp stamp = (PlacedStamp) objects.getObjects().get(0);
		PlacedStamp copy = new PlacedStamp();
		copy.loadState(new Gson().fromJson(stamp.serialize(), JsonObject.class));
		copy.loadStamp(1);
		// The state round-trips through serialize and loadState. The hit one pixel inside the
		// original's corner shows the copy lands where the original is.
		assertTrue(copy.hitTest(stamp.getX() + 1, stamp.getY() + 1));
		shadowOf(Looper.getMainLooper()).idle();
		snap(edit, "stamps-panel");
		first(edit.getWindow().getDecorView(), "Done").performClick();
		float half = stamp.getBitmap().getWidth() / 2f;
		// The stamp is grabbed half its width from its corner on both axes, so dropping at (200,
		// 200) puts the corner at 200 − half, within 1 px.
		drag(objects, stamp.getX() + half, stamp.getY() + half, 200, 200);
		assertEquals(200 - half, stamp.getX(), 1);
		assertEquals(200 - half, stamp.getY(), 1);

		edit.findViewById(R.id.BtnDraw).performClick();
		DrawingView drawing = (DrawingView) edit.findViewById(R.id.DrawingView);
		choosePen(edit, 4, 0);
		drag(drawing, 30, 100, 150, 100);
		// Hue column 4 is green, so the second stroke has a different pen from the red first one.
		choosePen(edit, 4, 4);
		drag(drawing, 30, 140, 150, 140);
		assertEquals(2, drawing.getDrawingObjs().size());
		// Undo drops the later, green stroke.
		edit.findViewById(R.id.BtnUndo).performClick();
		assertEquals(1, drawing.getDrawingObjs().size());
		snap(edit, "stamps-drawing");

		// The view width is read before saving so that k maps view units to saved pixels. For
		// example, a 480 px view saved at 960 px gives k = 2.
		int size = drawing.getWidth();
		first(edit.getWindow().getDecorView(), "Save").performClick();
		// Saving ends by starting the next activity with the file path in IMAGE_DATA.
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(shadowOf(edit).getNextStartedActivity().getStringExtra("IMAGE_DATA")));
		saved.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen-stamps-saved.png"));
		float k = (float) saved.getWidth() / size;
		assertFalse(held(".stp"));
		assertEquals(0xff1e50e6, saved.getPixel((int) ((200 - half) * k + 32), (int) ((200 - half) * k + 32)));
		// the red stroke is (4 + 4) units wide, so it still covers 3 units off its middle
		int unit = drawing.getPen().unitSize;
		// x 90 is midway along the stroke drawn from 30 to 150.
		assertEquals(Color.RED, saved.getPixel((int) (90 * k), (int) ((100 + 3 * unit) * k)));
		// The undone stroke's row must show no green.
		assertNotEquals(Color.GREEN, saved.getPixel((int) (90 * k), (int) (140 * k)));
	}

	/** Server down: each missing stamp is tried once (no retry loop), and the editor still opens. */
	@Test
	public void withoutServerNothingLoopsAndTheEditorOpens() throws Exception {
		StubServer.stop();
		Field field = StampDownloader.class.getDeclaredField("executor");
		field.setAccessible(true);
		// The executor is private, so reflection reads it; getTaskCount counts every task ever
		// scheduled, so only the growth from before is measured.
		final ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(StampDownloader.getInstance());
		long before = executor.getTaskCount();
		Robolectric.buildActivity(MenuActivity.class).setup();
		for (int round = 0; round < 3; round++) {
			// Three rounds of waiting and sleeping give a task that schedules another one time to
			// raise the count before the check.
			waitFor(() -> executor.getCompletedTaskCount() == executor.getTaskCount());
			Thread.sleep(100);
		}
		// Nine new tasks: one per missing stamp, three folders of three.
		assertEquals(before + 9, executor.getTaskCount());
		// The check here is only that openEditor returns.
		openEditor();
	}

	@Test
	public void aStampPinchedToTwiceItsSizeIsDrawnAtTwiceItsSize() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ObjectsView objects = new ObjectsView(activity);
		activity.setContentView(objects);
		PlacedStamp stamp = new PlacedStamp();
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		stamp.setPosition(20, 20);
		stamp.setBitmap(b, 0);
		objects.addObject(stamp);
		// Runs the layout so the view has a size before the pinch.
		shadowOf(Looper.getMainLooper()).idle();
		// A pinch from span 20 to 40 doubles the stamp. With its corner kept at (20, 20), 40 px
		// becomes 80, covering 20 to 100, so 95 is inside and 110 outside.
		TextBalloonTest.pinch(objects, 40, 40, 20, 40);
		Bitmap shown = TextBalloonTest.draw(objects);
		assertEquals(Color.BLUE, shown.getPixel(95, 95));
		assertEquals(0, shown.getPixel(110, 110));
	}

	@Test
	public void aStrokeWithTheDefaultPenDraws() {
		Stroke stroke = new Stroke();
		stroke.addPoint(new PointF(10, 10));
		stroke.addPoint(new PointF(30, 10));
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		stroke.draw(new Canvas(b));
		assertEquals(Color.rgb(244, 237, 175), b.getPixel(20, 10));
	}

	@Test
	public void aCatalogueEntryWithoutStampsIsNotOffered() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Every raw resource read through these Resources returns the one-entry catalogue, whose
		// only collection has an empty stamp list.
		Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream("[{name:'Empty',collections:[{folder:'empty',color:'NONE',stamps:[]}]}]".getBytes());
			}
		};
		StampManager.init(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return res;
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout box = new FrameLayout(activity);
		activity.setContentView(box);
		StampManager.show(activity, box, null);
		shadowOf(Looper.getMainLooper()).idle();
		// No spinner entries: a collection without stamps is left out.
		assertEquals(0, ((Spinner) activity.findViewById(R.id.CollectionSpinner)).getCount());
		// Resets StampManager so the fake catalogue read here is not kept for later tests.
		freshStamps();
	}
}
