// Stand-in for the AppBrain SDK (ad service): the SDK entry point.
package com.appbrain;

import android.content.Context;

public final class AppBrain {
	static boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}
}
