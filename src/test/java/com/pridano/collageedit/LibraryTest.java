/*
 * Robolectric tests that call the shared library the way an outside caller would, covering calls
 * the app itself never makes. The test class registers itself on EventBus so that onEvent stores
 * the ErrorEvent posted by the crash handler. showAd clears AdsManager's static instance by
 * reflection, so each call starts as a new user, and then shows an ad in a bare ImageView. The
 * other tests build their inputs directly: a 3x3 bitmap for the convolution filter, a view holding
 * a text, a stamp and a balloon for the save-and-restore round trip, a colour button, and a key
 * and text for encryption.
 */
package com.pridano.collageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.caldador.common.ads2.InterstitialAds;
import com.caldador.common.crash.CrashHandler;
import com.caldador.common.crash.ErrorEvent;
import com.caldador.common.drawable.DrawableObject;
import com.caldador.common.drawable.ObjectFactory;
import com.caldador.common.drawable.ObjectsView;
import com.caldador.common.effect.ConvolutionFilter;
import com.caldador.common.n.AdsManager;
import com.caldador.common.o.StringCodec;
import com.caldador.common.stamps.PlacedStamp;
import com.caldador.common.stamps.StampManager;
import com.caldador.common.text.TextElement;
import com.caldador.common.view.ColorButton;
import com.google.gson.JsonObject;
import com.ironsource.mobilcore.CallbackResponse;
import com.nd.ballooncommon.BalloonData;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The shared library calls the app itself does not make, each called as a caller would. */
public class LibraryTest extends AppTest {
	/**
	 * Set by onEvent while this instance is registered; read once the crash handler has returned.
	 */
	private ErrorEvent received;

	/**
	 * Found by EventBus through its onEvent naming convention and called with each posted
	 * ErrorEvent.
	 */
	public void onEvent(ErrorEvent event) {
		received = event;
	}

	@Test
	public void crashReportingHasCustomDataAndPostsErrors() {
		// MAX_MEMORY is expected to hold the runtime's max memory as a decimal string.
		assertEquals(Runtime.getRuntime().maxMemory() + "", ACRA.getErrorReporter().getCustomData("MAX_MEMORY"));
		assertEquals("35", ACRA.getErrorReporter().getCustomData("ANDROID_VERSION"));
		assertEquals("19", ACRA.getErrorReporter().getCustomData("APP_VERSION_CODE"));
		Throwable crash = new IllegalStateException("boom");
		// onEvent runs on the posting thread, so received is set by the time uncaughtException
		// returns. Unregistering keeps later tests from reaching this instance.
		EventBus.getDefault().register(this);
		new CrashHandler().uncaughtException(Thread.currentThread(), crash);
		EventBus.getDefault().unregister(this);
		assertSame(crash, received.getError());
	}

	/** A new user's first screen with a self-promotion ad view. */
	private ImageView showAd() throws Exception {
		Field instance = AdsManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A null static instance makes init build a fresh manager instead of reusing one from an
		// earlier test.
		instance.set(null, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		activity.setContentView(view);
		AdsManager.init(activity);
		AdsManager.showAd(view);
		return view;
	}

	@Test
	public void selfAdShowsFirstAdNotExcludingUsAndOpensItsStorePage() throws Exception {
		ImageView view = showAd();
		// The ad image arrives asynchronously.
		waitFor(() -> view.getDrawable() != null);
		Activity activity = (Activity) view.getContext();
		snap(activity, "selfad");
		assertEquals(0xff3c78dc, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(80, 20));
		// The chosen ad is recorded in the SelfAdsPref preferences, and its image is cached under
		// data/.ads on external storage.
		assertTrue(activity.getSharedPreferences("SelfAdsPref", 0).getString("SelfAdsInfo", "").contains("com.example.sketchpad"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "data/.ads/com.example.sketchpad").isFile());
		view.performClick();
		// Clicking opens the store page of the ad's package through a market URI.
		assertEquals("market://details?id=com.example.sketchpad", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void selfAdWithServerDownOrOfflineShowsNothingAndStopsTrying() throws Exception {
		// The finally block restarts the server so later tests find it running.
		StubServer.stop();
		try {
			for (int pass = 0; pass < 2; pass++) {
				if (pass == 1) // then with no network at all
					shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
				ImageView view = showAd();
				long end = System.currentTimeMillis() + 1000;
				// Waits a full second and then half a second more, long enough for any retry to be
				// posted. An idle main looper and a missing drawable then show that nothing was
				// scheduled or shown.
				waitFor(() -> System.currentTimeMillis() > end);
				Thread.sleep(500);
				assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
				assertNull(view.getDrawable());
			}
		} finally {
			startServer();
		}
	}

	@Test
	public void interstitialShowsFirstTimeThenByProbability() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] shown = {0};
		CallbackResponse callback = (trigger, type) -> shown[0]++;
		// Resets the static flag so the next call is treated as the first.
		InterstitialAds.shown = false;
		// The first call shows even with 0 as the second argument. After that, 0 yields false and
		// 1 yields true.
		assertTrue(InterstitialAds.showInterstitial(activity, 0, callback));
		assertFalse(InterstitialAds.showInterstitial(activity, 0, callback));
		assertTrue(InterstitialAds.showInterstitial(activity, 1, callback));
		// The callback runs once per shown interstitial: twice.
		assertEquals(2, shown[0]);
	}

	@Test
	public void convolutionFilterBlursAndClamps() {
		Bitmap src = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.BLACK);
		src.setPixel(0, 0, Color.rgb(90, 180, 27));
		src.setPixel(1, 1, Color.rgb(0, 100, 200));
		ConvolutionFilter filter = new ConvolutionFilter();
		// Only (0,0) and (1,1) are not black, so the all-ones kernel sums to 90, 280 and 227 at
		// the centre. The expected values sit one above each sum divided by 9 and rounded down: 10
		// becomes 11, 31 becomes 32, 25 becomes 26.
		filter.fillKernel(1);
		filter.divisor = 9;
		assertEquals(Color.rgb(11, 32, 26), filter.apply(src).getPixel(1, 1));
		filter.setKernel(new double[][] {{0, 0, 0}, {0, 2, 0}, {0, 0, 0}});
		filter.divisor = 1;
		// Centre weight 2 gives 0, 200 and 400. The same one-higher pattern yields 1 and 201, and
		// 401 is clamped to 255.
		assertEquals(Color.rgb(1, 201, 255), filter.apply(src).getPixel(1, 1));
	}

	@Test
	public void placedTextStampAndBalloonComeBackFromSavedState() throws Exception {
		ObjectsView saved = new ObjectsView(Robolectric.buildActivity(Activity.class).setup().get());
		TextElement text = new TextElement();
		text.setText("Hello");
		text.setPosition(12, 34);
		text.setRotation(15);
		PlacedStamp stamp = new PlacedStamp();
		stamp.setStamp(new StampManager.StampItem());
		stamp.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 3);
		stamp.setPosition(56, 78);
		stamp.rotate(30);
		BalloonData balloon = new BalloonData();
		balloon.setText("Hi");
		balloon.setStartX(90);
		// The order added is the order restore must keep: text, stamp, balloon.
		saved.addObject(text);
		saved.addObject(stamp);
		saved.addObject(balloon);
		Bundle state = new Bundle();
		saved.saveState(state);

		ObjectsView restored = new ObjectsView(saved.getContext());
		// The factory tells types apart by JSON key: label means text, typeName means stamp, and
		// anything else becomes a balloon.
		restored.setObjectFactory(new ObjectFactory() {
			@Override
			public DrawableObject create(JsonObject json) {
				DrawableObject obj = json.has("label") ? new TextElement()
						: json.has("typeName") ? new PlacedStamp() : new BalloonData();
				obj.loadState(json);
				return obj;
			}
		});
		restored.restoreState(state);
		Thread.sleep(300); // rebuilt off the UI thread, the objects join the list only on it
		// Right after restoreState the list is still empty, because objects are added later on the
		// UI thread.
		assertTrue(restored.getObjects().isEmpty());
		// The same list instance fills later, so it is captured once and polled.
		final List<DrawableObject> objects = restored.getObjects();
		waitFor(() -> objects.size() == 3);
		TextElement text2 = (TextElement) objects.get(0);
		assertEquals("Hello", text2.getText());
		assertEquals(12f, text2.getX(), 0);
		assertEquals(34f, text2.getY(), 0);
		assertEquals(15f, text2.getRotation(), 0);
		PlacedStamp stamp2 = (PlacedStamp) objects.get(1);
		assertEquals(56f, stamp2.getX(), 0);
		assertEquals(78f, stamp2.getY(), 0);
		assertEquals(30f, stamp2.getRotation(), 0);
		// The index 3 passed to setBitmap comes back as the stamp index.
		assertEquals(3, stamp2.getStampIdx());
		assertEquals("Hi", ((BalloonData) objects.get(2)).getText());
		assertEquals(90f, objects.get(2).getX(), 0);
	}

	@Test
	public void colorButtonWithoutAColourShowsGrayAndYellowWhenPressed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorButton button = new ColorButton(activity);
		activity.setContentView(button);
		// Idling lets layout give the button a size before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		// With no colour set, the button draws gray; pressed, it draws yellow.
		assertEquals(0xff888888, TextBalloonTest.draw(button).getPixel(20, 20));
		button.setPressed(true);
		assertEquals(0xffffff00, TextBalloonTest.draw(button).getPixel(20, 20));
	}

	@Test
	public void encryptedTextDecryptsWithItsKeyOnly() {
		String sealed = StringCodec.encrypt("collage key", "Summer 2026");
		assertEquals("Summer 2026", StringCodec.decrypt("collage key", sealed));
		// A different key must not give back the original text.
		assertFalse("Summer 2026".equals(StringCodec.decrypt("other key", sealed)));
	}
}
