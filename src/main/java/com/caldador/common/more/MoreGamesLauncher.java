/*
 * Opens MoreGameActivity with the caller's package name as PACKAGE_ID, so the list leaves out the
 * caller's own entry.
 */
package com.caldador.common.more;

import android.app.Activity;
import android.content.Intent;

public class MoreGamesLauncher {
	public static void start(Activity activity){
		String packageName = activity.getApplicationContext().getPackageName();
		
		Intent intent = new Intent(activity, MoreGameActivity.class);
		intent.putExtra("PACKAGE_ID", packageName);
		activity.startActivity(intent);
	}

}
