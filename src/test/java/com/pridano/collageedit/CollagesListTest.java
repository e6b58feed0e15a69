/*
 * Robolectric tests of the template list screen. They reach it from the menu as a user would, wait
 * for the loading dialog to close, and then inspect the pager's first page and the activity's
 * `templates` list. `open` starts the menu, clicks Collages, and builds the list from the intent
 * the menu fired. `loaded` and `category` both end by calling `page` after the dialog closes. The
 * tests cover the default category and the tap that opens the editor, favourites toggled by long
 * press, empty pages, and a recreate after the image loader singleton is cleared.
 */
package com.pridano.collageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caldador.common.image2.ImageLoader;
import com.nd.common.collageedit.view.CollageConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CollagesListTest extends AppTest {
	/** Starts the app as a user does and taps Collages: the template list of the shipped templates. */
	static CollagesListActivity open() throws Exception {
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Polls until the Collages button exists, because clicking earlier would call
		// `performClick` on a null view.
		waitFor(() -> menu.findViewById(R.id.BtnCollages) != null);
		menu.findViewById(R.id.BtnCollages).performClick();
		// Robolectric only records the menu's `startActivity`, so the test builds the list itself
		// from that same intent to keep the menu's extras.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		final CollagesListActivity list = Robolectric.buildActivity(CollagesListActivity.class, intent).setup().visible().get();
		loaded(list);
		return list;
	}

	static View page(CollagesListActivity list) {
		// Child 0 of the pager is treated as the page on screen, so callers read it again after
		// every reload.
		return list.pager.getChildAt(0);
	}

	/** Waits until the "Loading" dialog is gone and returns the first page. */
	static View loaded(CollagesListActivity list) throws Exception {
		// `getLatestDialog` must already hold the list's loading dialog; if no dialog was ever
		// shown, this lambda throws instead of waiting.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return page(list);
	}

	@Test
	public void defaultCategoryShowsTheTemplatesAndATapOpensTheEditor() throws Exception {
		final CollagesListActivity list = open();
		assertEquals(5, list.templates.size());
		final View root = page(list);
		final ImageView first = (ImageView) root.findViewById(R.id.Collage1);
		// Only a bitmap exactly `CollageConfig.cellSize` wide ends the wait, so a drawable of any
		// other size keeps it polling.
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == CollageConfig.cellSize);
		snap(list, "collages");
		root.findViewById(R.id.Collage2).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// Collage2 is the second cell, so the extra must carry the thumbImg of `templates.get(1)`
		// (indexes start at zero).
		assertTrue(edit.getStringExtra("COLLAGE_DATA").contains("\"thumbImg\":\"" + list.templates.get(1).thumbImg + "\""));
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
	}

	/** Picks a category from the action bar list as the spinner does and waits for its page. */
	static View category(final CollagesListActivity list, int position) throws Exception {
		// Categories are one-based while navigation positions are zero-based, so position 3 maps
		// to category 4 and position 1 to category 2.
		list.getSupportActionBar().setSelectedNavigationItem(position);
		assertEquals(position + 1, list.currentCategory);
		return loaded(list);
	}

	@Test
	public void longPressTogglesFavouritesAndEmptyCategoriesShowAnEmptyPage() throws Exception {
		final CollagesListActivity list = open();
		View root = page(list);
		// `performLongClick` returns true only when a listener consumed the press, so the assert
		// proves the long press is handled.
		assertTrue(root.findViewById(R.id.Collage2).performLongClick());
		assertTrue(root.findViewById(R.id.Collage4).performLongClick());
		assertTrue(((ImageView) root.findViewById(R.id.CollageLock2)).getDrawable() != null);
		assertEquals("Template was added to favorite!", ShadowToast.getTextOfLatestToast());
		String second = list.templates.get(1).thumbImg, fourth = list.templates.get(3).thumbImg;
		root = category(list, 3);
		// Position 3 lists only the two templates just favourited, compared as sets because the
		// test does not fix their order.
		assertEquals(2, list.templates.size());
		assertEquals(View.VISIBLE, root.findViewById(R.id.Collage2).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.Collage3).getVisibility());
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(second, fourth)),
				new java.util.HashSet<>(java.util.Arrays.asList(list.templates.get(0).thumbImg, list.templates.get(1).thumbImg)));
		// un-favouriting here reloads the Favorite list
		root.findViewById(R.id.Collage1).performLongClick();
		assertEquals("Template was removed from favorite!", ShadowToast.getTextOfLatestToast());
		// The removal reloads the list, so `loaded` waits for the dialog again before the page is
		// read.
		assertEquals(View.INVISIBLE, loaded(list).findViewById(R.id.Collage2).getVisibility());
		assertEquals(1, list.templates.size());
		root = category(list, 1);
		// The category at position 1 holds nothing here, so its page hides even the first cell.
		assertEquals(0, list.templates.size());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.Collage1).getVisibility());
		snap(list, "collages-created");
	}

	@Test
	public void theListRecreatedByTheSystemShowsItsTemplatesAgain() throws Exception {
		// Builds a second list activity from the first one's intent, and the controller `c` is
		// what gets recreated.
		ActivityController<CollagesListActivity> c = Robolectric.buildActivity(CollagesListActivity.class, open().getIntent()).setup();
		loaded(c.get());
		// Clears ImageLoader's static `instance` through reflection, so the recreated activity
		// starts with no cached loader.
		Field loader = ImageLoader.class.getDeclaredField("instance");
		loader.setAccessible(true);
		loader.set(null, null); // as in a new process
		c.recreate();
		// Collage5 is the last of the default category's five cells, so its visibility shows the
		// whole page was refilled.
		assertEquals(View.VISIBLE, loaded(c.get()).findViewById(R.id.Collage5).getVisibility());
		snap(c.get(), "collages-recreated");
	}
}
