package com.pridano.collageedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.js.JsTemplate;
import com.nd.common.collageedit.shape.CollageShape;
import com.nd.common.collageedit.shape.FillStyle;
import com.nd.common.collageedit.shape.TemplateLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The editor's core: photos into regions (gallery / camera, with and without a cropper), move, zoom, rotate, remove, save. */
public class EditorTest extends AppTest {
	static Application app() { return RuntimeEnvironment.getApplication(); }

	/** A photo as a camera or gallery app leaves it: a 200 px PNG, left half one colour, right half another. */
	static File photo(File f, int left, int right) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		Canvas c = new Canvas(b);
		c.clipRect(0, 0, 100, 200);
		c.drawColor(left);
		save(b, f);
		return f;
	}

	static File redPhoto() throws Exception {
		return photo(new File(Environment.getExternalStorageDirectory(), "Pictures/red.png"), Color.RED, Color.RED);
	}

	static void save(Bitmap b, File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Bitmap decode(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** An app on the device that answers the action (with checkActivities nothing else does). */
	static void install(String action, String type, String... categories) throws Exception {
		ComponentName c = new ComponentName("app." + action, "app.Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		for (String cat : categories) f.addCategory(cat);
		if (type != null) f.addDataType(type);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	/** Seeds the templates by starting the app; a gallery and the chooser exist, no cropper yet. */
	static void seeded() throws Exception {
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor(() -> menu.findViewById(R.id.BtnCollages) != null);
		shadowOf(app()).checkActivities(true);
		install(Intent.ACTION_OPEN_DOCUMENT, "image/*", Intent.CATEGORY_OPENABLE);
		install(Intent.ACTION_CHOOSER, null);
	}

	static List<JsTemplate> templates(int category) { return TemplateStore.getInstance(app()).queryByCategory(category); }

	/** Opens the editor as the template list does and waits for the template to load. */
	static EditActivity open(JsTemplate t) throws Exception {
		Intent in = new Intent(app(), EditActivity.class).putExtra("COLLAGE_DATA", new Gson().toJson(t, JsTemplate.class));
		EditActivity ed = Robolectric.buildActivity(EditActivity.class, in).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		idle();
		return ed;
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); }

	/** One touch event with one pointer per x, y pair. */
	static void touch(View v, int action, float... xy) {
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < pc.length; i++) {
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pc.length, new int[] {0, 1}, pc, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	static View first(View v, Predicate<View> p) {
		if (p.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = first(((ViewGroup) v).getChildAt(i), p);
			if (f != null) return f;
		}
		return null;
	}

	static View find(View v, String text) {
		return first(v, x -> x instanceof TextView && text.equalsIgnoreCase(((TextView) x).getText().toString()));
	}

	/** Taps Add image and the popup's item; returns what the editor started. */
	static IntentForResult addImage(EditActivity ed, String source) {
		ed.findViewById(R.id.BtnAddImage).performClick();
		find(shadowOf(app()).getLatestPopupWindow().getContentView(), source).performClick();
		return shadowOf(ed).getNextStartedActivityForResult();
	}

	/** Taps Save, waits for the result screen; returns the saved PNG's path (a copy goes to target/NAME.png). */
	static String save(EditActivity ed, String name) throws Exception {
		ShadowActivity sa = shadowOf(ed);
		while (sa.getNextStartedActivity() != null);
		find(ed.getWindow().getDecorView(), "Save").performClick();
		waitFor(() -> sa.peekNextStartedActivity() != null);
		Intent result = sa.getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		String path = result.getStringExtra("IMAGE_DATA");
		Files.copy(new File(path).toPath(), new File("target/" + name + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		return path;
	}

	static Bitmap editor(EditActivity ed) {
		View ev = ed.findViewById(R.id.EditorView);
		Bitmap b = Bitmap.createBitmap(ev.getWidth(), ev.getHeight(), Bitmap.Config.ARGB_8888);
		ev.draw(new Canvas(b));
		return b;
	}

	/** The pixel at a fraction of the bitmap's size. */
	static int at(Bitmap b, double x, double y) {
		return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
	}

	@Test
	public void photosGoIntoRegionsAndTheCollageIsSaved() throws Exception {
		seeded();
		File red = redPhoto();
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Images.Media.DATA, red.getPath());
		Uri redUri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

		// Template 5 (rects and stars): tapping the star offers Add image; Home leaves.
		EditActivity first = open(templates(1).get(4));
		View ev = first.findViewById(R.id.EditorView);
		float s = ev.getWidth();
		tap(ev, 0.27f * s, 0.27f * s);
		assertEquals(View.VISIBLE, first.findViewById(R.id.BtnAddImage).getVisibility());
		shadowOf(first).clickMenuItem(android.R.id.home);
		assertTrue(first.isFinishing());

		// Template 2 (four quarters), through the layout editor and back: it becomes a new template.
		EditActivity ed = open(templates(1).get(1));
		ShadowActivity sa = shadowOf(ed);
		ev = ed.findViewById(R.id.EditorView);
		ed.findViewById(R.id.BtnEditCollage).performClick();
		IntentForResult layout = sa.getNextStartedActivityForResult();
		CollageEditActivity ce = Robolectric.buildActivity(CollageEditActivity.class, layout.intent).setup().get();
		find(ce.getWindow().getDecorView(), "OK").performClick();
		sa.receiveResult(layout.intent, shadowOf(ce).getResultCode(), shadowOf(ce).getResultIntent());

		// Top-left: the gallery returns a content Uri and no cropper answers, so the photo itself is used.
		tap(ev, s / 4, s / 4);
		IntentForResult pick = addImage(ed, "Gallery");
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(redUri));
		// Remove empties the region and keeps the original; re-add it from a file Uri; rotate right.
		ed.findViewById(R.id.BtnRemove).performClick();
		assertTrue(red.exists());
		assertEquals(View.VISIBLE, ed.findViewById(R.id.BtnAddImage).getVisibility());
		pick = addImage(ed, "Gallery");
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
		ed.findViewById(R.id.BtnRotateRight).performClick();

		// Bottom-right: a camera shot (blue | green), a cropper keeps its left half; drag it right.
		install("com.android.camera.action.CROP", "image/*");
		tap(ev, 3 * s / 4, 3 * s / 4);
		IntentForResult shot = addImage(ed, "Camera");
		Uri shotUri = ((Intent) shot.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(shotUri.getPath()), Color.BLUE, Color.GREEN);
		sa.receiveResult(shot.intent, Activity.RESULT_OK, null);
		IntentForResult crop = sa.getNextStartedActivityForResult();
		Uri cropUri = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		save(Bitmap.createBitmap(decode(crop.intent.getData().getPath()), 0, 0, 100, 200), new File(cropUri.getPath()));
		sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
		touch(ev, MotionEvent.ACTION_DOWN, 3 * s / 4, 3 * s / 4);
		touch(ev, MotionEvent.ACTION_MOVE, 3 * s / 4 + 20, 3 * s / 4);
		touch(ev, MotionEvent.ACTION_UP, 3 * s / 4 + 20, 3 * s / 4);

		// Save with two regions left empty.
		String path = save(ed, "collage-core");
		assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/CollageEditor/photo_"));
		Bitmap png = decode(path);
		assertEquals(1280, png.getWidth());
		assertEquals(Color.RED, at(png, 0.25, 0.25));
		assertNotEquals(Color.RED, at(png, 15 / 32.0, 1 / 64.0)); // turned 5 degrees about its centre: a wedge at the top right is bare
		assertEquals(Color.BLUE, at(png, 15 / 16.0, 0.75)); // cropped: no green
		assertNotEquals(Color.BLUE, at(png, 9 / 16.0, 0.75)); // dragged right
		assertEquals(at(png, 0.75, 0.25), at(png, 0.7, 0.3)); // an empty region: its plain fill
		assertTrue(ed.isFinishing());
		assertTrue(red.exists());
		assertFalse(new File(cropUri.getPath()).exists());
		Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] {path}, null);
		assertTrue(c.moveToFirst());
		assertEquals("CollageEditor", c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
		JsTemplate created = templates(2).get(0);
		assertTrue(created.thumbImg.startsWith(com.nd.common.collageedit.AppConfig.thumbsDir));
		assertEquals(128, decode(created.thumbImg).getWidth());
		assertEquals(created.id, templates(3).get(0).id);
	}

	@Test
	public void twoFingersZoomAndTurnAPhotoAndBackDeletesOnlyTheEditorsCopies() throws Exception {
		seeded();
		File red = redPhoto();
		EditActivity ed = open(templates(1).get(1));
		ShadowActivity sa = shadowOf(ed);
		View ev = ed.findViewById(R.id.EditorView);
		float s = ev.getWidth();
		// Top-right: a cancelled pick leaves the region empty, then the gallery photo.
		tap(ev, 3 * s / 4, s / 4);
		sa.receiveResult(addImage(ed, "Gallery").intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, ed.findViewById(R.id.BtnAddImage).getVisibility());
		sa.receiveResult(addImage(ed, "Gallery").intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
		// Top-left: a camera shot (blue | green), no cropper: the shot itself is used.
		tap(ev, s / 4, s / 4);
		IntentForResult shot = addImage(ed, "Camera");
		File shotFile = new File(((Uri) ((Intent) shot.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(shotFile, Color.BLUE, Color.GREEN);
		sa.receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(Color.GREEN, at(editor(ed), 0.4, 0.4));
		// Fingers 40 px apart spread to 80: twice the size, blue fills the region.
		touch(ev, MotionEvent.ACTION_DOWN, 50, 40);
		touch(ev, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 40, 90, 40);
		touch(ev, MotionEvent.ACTION_MOVE, 30, 40, 110, 40);
		// Zoomed about the region's centre: the halves stay either side of it.
		assertEquals(Color.BLUE, at(editor(ed), 0.1, 0.25));
		assertEquals(Color.GREEN, at(editor(ed), 0.4, 0.25));
		// Turned a quarter about the region's centre: blue on top, green below.
		touch(ev, MotionEvent.ACTION_MOVE, 70, 0, 70, 80);
		touch(ev, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 0, 70, 80);
		touch(ev, MotionEvent.ACTION_UP, 70, 0);
		assertEquals(Color.BLUE, at(editor(ed), 0.25, 0.1));
		assertEquals(Color.GREEN, at(editor(ed), 0.25, 0.4));
		assertEquals(Color.RED, at(editor(ed), 0.75, 0.25));
		ed.onBackPressed();
		assertTrue(ed.isFinishing());
		assertTrue(red.exists());
		assertFalse(shotFile.exists());
	}

	@Test
	public void documentUrisFromTheSystemPickerPutTheirPhotosIntoRegions() throws Exception {
		seeded();
		File sd = Environment.getExternalStorageDirectory();
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Images.Media.DATA, photo(new File(sd, "DCIM/blue.png"), Color.BLUE, Color.BLUE).getPath());
		String id = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv).getLastPathSegment();
		photo(new File(sd, "Pictures/beach.png"), Color.GREEN, Color.GREEN);
		EditActivity ed = open(templates(1).get(1));
		ShadowActivity sa = shadowOf(ed);
		View ev = ed.findViewById(R.id.EditorView);
		float s = ev.getWidth();
		tap(ev, s / 4, s / 4);
		sa.receiveResult(addImage(ed, "Gallery").intent, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + id)));
		tap(ev, 3 * s / 4, s / 4);
		sa.receiveResult(addImage(ed, "Gallery").intent, Activity.RESULT_OK,
				new Intent().setData(DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Pictures/beach.png")));
		// OK without a Uri: the region stays empty and the editor runs on.
		tap(ev, s / 4, 3 * s / 4);
		int empty = at(editor(ed), 0.25, 0.75);
		sa.receiveResult(addImage(ed, "Gallery").intent, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, ed.findViewById(R.id.BtnAddImage).getVisibility());
		assertFalse(ed.isFinishing());
		Bitmap shown = editor(ed);
		assertEquals(Color.BLUE, at(shown, 0.25, 0.25));
		assertEquals(Color.GREEN, at(shown, 0.75, 0.25));
		assertEquals(empty, at(shown, 0.25, 0.75));
	}

	@Test
	public void aShapeClearedOfItsImageStillMovesAndDraws() throws Exception {
		seeded();
		CollageShape shape = TemplateLoader.buildShapes(templates(1).get(1).data, 200).get(0);
		shape.setFillStyle(new FillStyle());
		shape.setImage(redPhoto().getPath(), true);
		shape.clearImage(true);
		shape.translate(10, 10);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shape.draw(new Canvas(b));
		assertNotEquals(Color.RED, b.getPixel(50, 50));
	}
}
