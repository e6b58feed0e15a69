// Stand-in for the AppBrain SDK (ad service): the in-stream ad inserter of the ad-wrapping
// adapters. It places no ad rows, so every row is the wrapped adapter's row of the same position.
package com.appbrain.a;

import android.content.Context;
import android.view.View;

final class j {
	private int count;

	j(Context context, i config, com.appbrain.f.c.h placement) {
	}

	/** The number of ad rows. */
	int a() {
		return 0;
	}

	/** The wrapped position of row position, or -1 for an ad row. */
	int a(int position) {
		return position < count ? position : -1;
	}

	/** The ad view of an ad row. */
	View b(int position) {
		throw new IllegalArgumentException("no ad row at " + position);
	}

	/** Forgets placed ad rows (there are none). */
	void b() {
	}

	/** Sets the wrapped adapter's item count. */
	void c(int count) {
		this.count = count;
	}
}
