/*
 * Robolectric tests of the start menu. They cover template seeding and the launch counter, the
 * message and finish when external storage is missing, and where each button and the Rate Us
 * action item lead. They also check that back finishes after the exit ad is ready, and that
 * BaseMenuActivity's start dialog closes even when a template asset is missing. start waits for
 * BtnCollages so that every button is present before it is clicked. templates counts stored
 * templates per category, and actionItem finds an action bar entry by its text.
 */
package com.pridano.collageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.caldador.common.more.MoreGameActivity;
import com.nd.common.collageedit.db.TemplateStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MenuTest extends AppTest {
	private MenuActivity start() throws Exception {
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Returns only once BtnCollages can be found in the layout.
		waitFor(() -> menu.findViewById(R.id.BtnCollages) != null);
		return menu;
	}

	private int templates(int category) {
		return TemplateStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).queryByCategory(category).size();
	}

	@Test
	public void startSeedsTemplatesOnceAndCountsLaunches() throws Exception {
		start();
		// Five category-1 templates after the first start, and still five after the second, so
		// seeding does not repeat.
		assertEquals(5, templates(1));
		assertTrue(new java.io.File(com.nd.common.collageedit.AppConfig.photoDir).isDirectory());
		start();
		assertEquals(5, templates(1));
		// Each start counts one launch, so two starts give 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).getInt("NUMOFLAUNCH", 0));
	}

	@Test
	public void withoutSdCardItSaysSoAndFinishes() throws Exception {
		// Storage is reported as removed before the activity starts, so its startup check shows
		// the no-card message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("insert your sdcard"));
		// Confirming the message finishes the menu.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> menu.isFinishing());
	}

	@Test
	public void buttonsOpenTheirScreensAndStorePages() throws Exception {
		MenuActivity menu = start();
		ShadowActivity shadow = shadowOf(menu);
		menu.findViewById(R.id.BtnCollages).performClick();
		// Only the collages list is started for result, with request code 1; the other buttons
		// start plain activities.
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		assertEquals(CollagesListActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertEquals(1, forResult.requestCode);
		menu.findViewById(R.id.BtnGallery).performClick();
		assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.BtnMore).performClick();
		Intent more = shadow.getNextStartedActivity();
		assertEquals(MoreGameActivity.class.getName(), more.getComponent().getClassName());
		// The more-apps screen receives the app's package id.
		assertEquals("com.pridano.collageedit", more.getStringExtra("PACKAGE_ID"));
		menu.findViewById(R.id.BtnUpgrade).performClick();
		assertEquals("market://details?id=com.pridano.collageedit.pro", shadow.getNextStartedActivity().getDataString());
		menu.findViewById(R.id.BtnLike).performClick();
		assertEquals("market://details?id=com.pridano.collageedit", shadow.getNextStartedActivity().getDataString());
		// Rate Us is an action bar item, found by its title in the decor view tree.
		actionItem(menu.getWindow().getDecorView(), "Rate Us").performClick();
		assertEquals("market://details?id=com.pridano.collageedit", shadow.getNextStartedActivity().getDataString());
	}

	/**
	 * Depth-first search for a TextView whose text equals title, ignoring case. Children are
	 * visited in index order, so the first match wins, and null is returned when nothing matches.
	 */
	private static android.view.View actionItem(android.view.View view, String title) {
		if (view instanceof android.widget.TextView && title.equalsIgnoreCase(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = actionItem(group.getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void backShowsTheExitAdThenFinishes() throws Exception {
		MenuActivity menu = start();
		// The exit interstitial must already be ready, so back both triggers it and finishes the
		// menu.
		assertTrue(com.ironsource.mobilcore.MobileCore.isReady(com.ironsource.mobilcore.MobileCore.AD_UNITS.INTERSTITIAL, com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER.APP_EXIT));
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aMissingTemplateAssetStillEndsTheStartDialog() throws Exception {
		// BaseMenuActivity is started directly; the test passes once the latest dialog is no
		// longer showing.
		Robolectric.buildActivity(com.nd.common.collageedit.BaseMenuActivity.class).setup();
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
