/*
 * Same crash-reporting setup as BaseAcraApplication: ACRA starts in onCreate, and each report
 * carries max memory, SDK level and app version code. Reports go to a different form URI, with no
 * basic-auth credentials.
 */
package com.caldador.common.ar;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
    formKey = "", 
    formUri = "https://server-two.example/acrareport")
public class BaseAcraApplicationLdk extends Application {
	@Override  
	public void onCreate() {  
		super.onCreate();  
		ACRA.init(this); 
		final long maxMemory = Runtime.getRuntime().maxMemory();
		ACRA.getErrorReporter().putCustomData("MAX_MEMORY", maxMemory+"");
		ACRA.getErrorReporter().putCustomData("ANDROID_VERSION", Build.VERSION.SDK_INT+"");
		final PackageManager manager = getPackageManager();  
		PackageInfo info;
		try {
            info = manager.getPackageInfo(getPackageName(), 0);
			// Custom data values are strings, hence the +"" conversions; a failed lookup only
			// prints and leaves this field out.
			ACRA.getErrorReporter().putCustomData("APP_VERSION_CODE", info.versionCode+"");
           
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}  
}
