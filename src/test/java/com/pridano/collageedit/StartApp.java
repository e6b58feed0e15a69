package com.pridano.collageedit;

import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the program: the launcher under Robolectric, its screen written to target/. */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor(() -> menu.findViewById(R.id.BtnCollages) != null);
		assertNotNull((Button) menu.findViewById(R.id.BtnLike));
		System.out.println("Wrote " + snap(menu, "menu").getWidth() + "px wide target/screen-menu.png");
	}
}
