/*
 * Drives the more-games screen under Robolectric. start() opens it from a bare activity through
 * MoreGamesLauncher, then builds MoreGameActivity from the intent the launcher sent. The list test
 * checks the rows against the entries the test expects from the stub server, snaps the screen,
 * taps a row to check the store intent, and presses back. The failure test checks the message
 * shown first with the server stopped and then with no active network; each time OK must finish
 * the screen. The server is started again in between, so the second case differs only in
 * connectivity.
 */
package com.pridano.collageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldador.common.more.GameInfo;
import com.caldador.common.more.MoreGameActivity;
import com.caldador.common.more.MoreGamesLauncher;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

public class MoreGamesTest extends AppTest {
	/** Opens the list the way the menu does, through MoreGamesLauncher. */
	private static MoreGameActivity start() {
		// Robolectric records started intents instead of launching them, so the intent the
		// launcher sent is taken from the menu's shadow and used to build the screen by hand.
		Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
		MoreGamesLauncher.start(menu);
		return Robolectric.buildActivity(MoreGameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Whether row i shows a downloaded logo (48 px; the placeholder stub is 32). */
	private static boolean logo(ListView list, int i) {
		// Rows that are not laid out yet count as having no logo. So does a drawable that is
		// missing or is not a BitmapDrawable.
		Drawable d = list.getChildCount() > i ? ((ImageView) list.getChildAt(i).findViewById(R.id.imgGameLogo)).getDrawable() : null;
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48;
	}

	@Test
	public void listShowsOtherGamesAndTapOpensTheirStorePage() throws Exception {
		final MoreGameActivity more = start();
		final ListView list = (ListView) more.findViewById(R.id.gameList);
		// Both rows must have their logos before the checks and the snapshot, and getChildAt(1)
		// needs the second row to exist.
		waitFor(() -> list.getAdapter() != null && logo(list, 0) && logo(list, 1));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Tile Puzzle", ((GameInfo) list.getAdapter().getItem(0)).name);
		TextView name = (TextView) list.getChildAt(1).findViewById(R.id.txtGameName);
		assertEquals("Sketch Pad", name.getText().toString());
		assertEquals("Draw and colour with your finger.",
				((TextView) list.getChildAt(1).findViewById(R.id.txtGameDesc)).getText().toString());
		assertEquals(4.0f, ((RatingBar) list.getChildAt(1).findViewById(R.id.AppRating)).getRating(), 0.01f);
		snap(more, "moregames");

		// Position 1 is the second row, whose name, description and rating were checked above.
		shadowOf(list).performItemClick(1);
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.sketchpad", store.getDataString());
		more.findViewById(R.id.back).performClick();
		assertTrue(more.isFinishing());
	}

	/** Waits for the message dialog, taps OK and checks that the screen finishes. */
	private static void saysAndFinishes(final String message) throws Exception {
		final MoreGameActivity more = start();
		// String.valueOf turns a missing message into "null", which never equals the expected
		// text, so the condition stays false until the right dialog is up.
		waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> more.isFinishing());
	}

	@Test
	public void withoutServerOrNetworkItSaysSoAndFinishes() throws Exception {
		StubServer.stop();
		try {
			saysAndFinishes("Can not download game list.");
		} finally {
			StubServer.start(80, new File("stubs/server/files"));
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app reports the connectivity message instead of the
		// download one, even though the server is running again.
		shadowOf(cm).setActiveNetworkInfo(null);
		saysAndFinishes("Can not connecto to the Internet.");
	}
}
