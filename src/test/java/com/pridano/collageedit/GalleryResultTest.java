/*
 * Robolectric tests of the gallery grid and the result screen, using red PNGs written with
 * MediaSaver.saveAsPng into folders and the MediaStore. The gallery lists only the CollageEditor
 * folder, the later save first, and each tile is found by a view tag equal to its file path. open
 * taps a tile, checks the intent it starts (request code 0, IMAGE_DATA path, ResultActivity), and
 * builds that activity. The result screen sets result code 1 after a rotate or delete. The test
 * delivers that code back to the gallery and treats a new adapter instance as proof that the grid
 * reloaded.
 */
package com.pridano.collageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.caldador.common.image.BitmapDecoder;
import com.caldador.common.image.MediaSaver;
import com.jess.ui.TwoWayGridView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class GalleryResultTest extends AppTest {
	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Saves a collage the way the editor's save does. */
	private static String save(String folder, String name, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// The returned string is the saved file's path; the tests use it as the tile tag, the
		// intent extra and a File.
		return MediaSaver.saveAsPng(b, folder, name, folder, resolver());
	}

	/**
	 * Counts every image row in the external MediaStore, from any folder, so the image in Other is
	 * included.
	 */
	private static int rows() {
		Cursor c = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Returns the grid's current adapter; comparing adapter identity shows whether the gallery
	 * rebuilt it.
	 */
	private static ListAdapter grid(GalleryActivity gallery) {
		return ((TwoWayGridView) gallery.findViewById(R.id.Gridview)).getAdapter();
	}

	/** Whether the tile of path shows the saved (red) image rather than the placeholder. */
	private static boolean shown(GalleryActivity gallery, String path) {
		// The red pixel at (0,0) tells a decoded thumbnail from a placeholder, since every saved
		// image is solid red.
		Drawable d = ((ImageView) gallery.findViewById(R.id.Gridview).findViewWithTag(path)).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == Color.RED;
	}

	/** Taps the gallery tile of path and opens the result screen it asks for. */
	private static ResultActivity open(GalleryActivity gallery, String path) {
		((View) gallery.findViewById(R.id.Gridview).findViewWithTag(path).getParent()).performClick();
		// The tile must start ResultActivity for result with request code 0, carrying the tapped
		// path.
		ShadowActivity.IntentForResult next = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(0, next.requestCode);
		assertEquals(path, next.intent.getStringExtra("IMAGE_DATA"));
		assertEquals(ResultActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(ResultActivity.class, next.intent).setup().get();
	}

	@Test
	public void galleryOpensSharesRotatesAndDeletesSavedCollages() throws Exception {
		// Same name, other folder: this image must not reach the gallery, though it does count in
		// rows().
		save("Other", "photo_b", 50, 50);
		final String a = save("CollageEditor", "photo_a", 200, 100);
		final String b = save("CollageEditor", "photo_b", 120, 60);
		final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// Thumbnails load asynchronously; both must be showing before the count and the snapshot
		// are checked.
		waitFor(() -> grid(gallery) != null && shown(gallery, a) && shown(gallery, b));
		assertEquals(2, grid(gallery).getCount());
		// b, saved after a, is listed first.
		assertEquals(b, grid(gallery).getItem(0));
		snap(gallery, "gallery");

		final ResultActivity result = open(gallery, b);
		Bitmap screen = snap(result, "result");
		// The centre of the result screen is red, so the saved image itself is displayed.
		assertEquals(Color.RED, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
		result.findViewById(R.id.BtnShare).performClick();
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share wraps an ACTION_SEND intent for b's file URI in a chooser.
		assertEquals(Uri.fromFile(new File(b)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		result.findViewById(R.id.BtnRotate).performClick();
		waitFor(() -> ((ImageView) result.findViewById(R.id.ResultImage)).getDrawable() != null);
		// Rotation rewrites the file: 120x60 becomes 60x120 when read back from disk.
		assertEquals(new Point(60, 120), BitmapDecoder.getImageSize(b));
		// The row count stays at three after rotation: Other, a and b.
		assertEquals(3, rows());
		// Result code 1 is what tells the gallery to reload.
		assertEquals(1, shadowOf(result).getResultCode());
		result.findViewById(R.id.BtnHome).performClick();
		assertTrue(result.isFinishing());
		ListAdapter before = grid(gallery);
		// The result is delivered to the gallery explicitly. The wait that follows passes only
		// when a new adapter replaces the old one.
		shadowOf(gallery).receiveResult(new Intent(gallery, ResultActivity.class), 1, null);
		waitFor(() -> grid(gallery) != before);
		assertEquals(2, grid(gallery).getCount());

		final ResultActivity other = open(gallery, a);
		other.findViewById(R.id.BtnDelete).performClick();
		final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Photo?", shadowOf(confirm).getMessage().toString());
		// Answering no keeps the file, as the next assert checks.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !confirm.isShowing());
		assertTrue(new File(a).exists());
		other.findViewById(R.id.BtnDelete).performClick();
		// Answering yes deletes a, removes its row and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> other.isFinishing());
		assertFalse(new File(a).exists());
		// Two rows remain: the image in Other and b.
		assertEquals(2, rows());
		assertEquals(1, shadowOf(other).getResultCode());
		ListAdapter two = grid(gallery);
		shadowOf(gallery).receiveResult(new Intent(gallery, ResultActivity.class), 1, null);
		waitFor(() -> grid(gallery) != two);
		assertEquals(1, grid(gallery).getCount());
		assertEquals(b, grid(gallery).getItem(0));
	}

	@Test
	public void ratePromptShowsFromTheSecondCountedLaunch() throws Exception {
		// With NUMOFLAUNCH preset to 2, opening a result screen is expected to show the rate
		// prompt.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("NUMOFLAUNCH", 2).commit();
		String a = save("CollageEditor", "photo_a", 20, 20);
		Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("IMAGE_DATA", a)).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
