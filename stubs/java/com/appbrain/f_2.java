// Stand-in for the AppBrain SDK (ad service): the SDK entry point; a(Context) is init.
package com.appbrain;

import android.content.Context;

public final class f_2 {
	static boolean initialized;

	public static void a(Context context) {
		initialized = true;
	}
}
