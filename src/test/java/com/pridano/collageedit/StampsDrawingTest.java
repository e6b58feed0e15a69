package com.pridano.collageedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import afzkl.development.mColorPicker.views.ColorPickerView;

import com.caldador.common.drawable.ObjectsView;
import com.caldador.common.drw.DrawingView;
import com.caldador.common.stamps.PlacedStamp;
import com.caldador.common.stamps.StampDownloader;
import com.caldador.common.stamps.StampManager;
import com.google.gson.Gson;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.js.JsTemplate;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

public class StampsDrawingTest extends AppTest {
	/** StampManager reads the catalogue once per process and keeps the SD card it first saw: give this test that card, a fresh catalogue read and the server. */
	@Before
	public void freshStamps() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(new File(StampManager.stampsFolder).getParentFile().getParentFile().toPath());
		Field data = StampManager.class.getDeclaredField("stampData");
		data.setAccessible(true);
		data.set(null, null);
		StampManager.hide();
		StubServer.start(80, new File("stubs/server/files"));
	}

	static void touch(View view, int action, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
		view.getRootView().dispatchTouchEvent(e);
		e.recycle();
	}

	static void drag(View view, float x, float y, float x2, float y2) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) touch(view, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Views under v whose id, class or text matches, in drawing order. */
	static List<View> find(View v, Object what, List<View> out) {
		if (what.equals(v.getId()) || what.equals(v.getClass()) || v instanceof TextView && what.equals(((TextView) v).getText().toString()) || what.equals(v.getContentDescription())) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), what, out);
		return out;
	}

	static void dump(View v, String ind) {
		System.out.println("V" + ind + v.getClass().getSimpleName() + " id=" + Integer.toHexString(v.getId()) + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
	}

	static View first(View v, Object what) {
		return find(v, what, new ArrayList<View>()).get(0);
	}

	static EditActivity openEditor() throws Exception {
		JsTemplate t = TemplateStore.getInstance(RuntimeEnvironment.getApplication()).queryByCategory(1).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("COLLAGE_DATA", new Gson().toJson(t, JsTemplate.class));
		final EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().visible().get();
		waitFor(() -> edit.findViewById(R.id.DrawingView).getWidth() > 0);
		edit.findViewById(R.id.BtnDecorate).performClick();
		return edit;
	}

	/** Opens the stamp panel and taps stamp `stamp` of colour `color` in collection `collection` (all from 0). */
	static void pickStamp(EditActivity edit, int collection, int color, int stamp) {
		edit.findViewById(R.id.BtnAddStamps).performClick();
		((Spinner) edit.findViewById(R.id.CollectionSpinner)).setSelection(collection);
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) edit.findViewById(R.id.ColorPanel)).getChildAt(color).performClick();
		((View) find(edit.findViewById(R.id.StampGridview), R.id.ImgPattern, new ArrayList<View>()).get(stamp).getParent()).performClick();
	}

	/** Pen button → pen dialog → stroke colour picker: hue column `hue` of the full colour row → OK. */
	static void choosePen(EditActivity edit, int hue) {
		edit.findViewById(R.id.BtnPen).performClick();
		Dialog pen = ShadowDialog.getLatestDialog();
		pen.findViewById(R.id.ImgStrokeColor).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) first(picker.getWindow().getDecorView(), ColorPickerView.class)).getChildAt(1)).getChildAt(hue).performClick();
		picker.dismiss();
		pen.findViewById(R.id.BtnOK).performClick();
	}

	@Test
	public void downloadedStampIsPlacedMovedAndSavedWithTheKeptStroke() throws Exception {
		Robolectric.buildActivity(MenuActivity.class).setup();
		final File stamps = new File(Environment.getExternalStorageDirectory(), "data/stamps");
		waitFor(() -> new File(stamps, "shapes/2.stp").exists() && new File(stamps, "badges_green/2.stp").exists() && new File(stamps, "badges_blue/2.stp").exists());
		final EditActivity edit = openEditor();
		pickStamp(edit, 1, 1, 2);
		System.out.println("SPIN " + ((Spinner) edit.findViewById(R.id.CollectionSpinner)).getSelectedItem());
		ObjectsView objects = (ObjectsView) edit.findViewById(R.id.ObjecsView);
		assertEquals(1, objects.getObjects().size());
		PlacedStamp stamp = (PlacedStamp) objects.getObjects().get(0);
		snap(edit, "stamps-panel");
		first(edit.getWindow().getDecorView(), "Done").performClick();
		float half = stamp.getBitmap().getWidth() / 2f;
		drag(objects, stamp.getX() + half, stamp.getY() + half, 200, 200);
		assertEquals(200 - half, stamp.getX(), 1);
		assertEquals(200 - half, stamp.getY(), 1);

		System.out.println("BC0 " + ((ViewGroup) edit.findViewById(R.id.BottomContainer)).getChildCount()+ " bbw " + edit.findViewById(R.id.BottomBarWrapper).getVisibility());
		edit.findViewById(R.id.BtnDraw).performClick();
		System.out.println("BC1 " + ((ViewGroup) edit.findViewById(R.id.BottomContainer)).getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("BC2 " + ((ViewGroup) edit.findViewById(R.id.BottomContainer)).getChildCount());
		dump(edit.findViewById(R.id.BottomContainer), "");
		System.out.println("FIND " + Integer.toHexString(R.id.BtnPen) + " " + edit.findViewById(R.id.BtnPen) + " " + edit.findViewById(R.id.BottomContainer).findViewById(R.id.BtnPen) + " " + edit.findViewById(R.id.BtnUndo));
		DrawingView drawing = (DrawingView) edit.findViewById(R.id.DrawingView);
		choosePen(edit, 0);
		int[] a = new int[2]; drawing.getLocationInWindow(a); int[] b = new int[2]; edit.findViewById(R.id.TopBar).getLocationInWindow(b);
		System.out.println("LOC draw " + a[0] + "," + a[1] + " " + drawing.getWidth() + "x" + drawing.getHeight() + " top " + b[0] + "," + b[1] + " " + edit.findViewById(R.id.TopBar).getHeight() + " vis " + edit.findViewById(R.id.TopBar).getVisibility());
		dump(edit.getWindow().getDecorView(), "");
		System.out.println("FOC " + drawing.getFocusing() + " " + ((ViewGroup) edit.findViewById(R.id.BottomContainer)).getChildCount());
		drag(drawing, 30, 100, 150, 100);
		System.out.println("AFTER " + drawing.getFocusing() + " " + ((ViewGroup) edit.findViewById(R.id.BottomContainer)).getChildCount() + " strokes " + drawing.getDrawingObjs().size());
		choosePen(edit, 4);
		drag(drawing, 30, 140, 150, 140);
		assertEquals(2, drawing.getDrawingObjs().size());
		edit.findViewById(R.id.BtnUndo).performClick();
		assertEquals(1, drawing.getDrawingObjs().size());
		snap(edit, "stamps-drawing");

		int size = drawing.getWidth();
		first(edit.getWindow().getDecorView(), "Save").performClick();
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Bitmap saved = BitmapFactory.decodeFile(shadowOf(edit).getNextStartedActivity().getStringExtra("IMAGE_DATA"));
		float k = (float) saved.getWidth() / size;
		System.out.println("SAVED " + saved.getWidth() + " size " + size + " k " + k);
		assertEquals(0xff1e50e6, saved.getPixel((int) ((200 - half) * k + 32), (int) ((200 - half) * k + 32)));
		assertEquals(Color.RED, saved.getPixel((int) (90 * k), (int) (100 * k)));
		assertNotEquals(Color.GREEN, saved.getPixel((int) (90 * k), (int) (140 * k)));
	}
}
