/*
 * Application subclass that starts ACRA crash reporting as the process starts and adds the heap
 * limit, SDK level and installed version code to each report as custom fields. The annotation
 * sends reports to a form URI using a basic-auth login and password.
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
    formUri = "https://server-one.example/acrareport",
    formUriBasicAuthLogin = "YOUR_LOGIN",
    formUriBasicAuthPassword = "YOUR_PASSWORD"
)
public class BaseAcraApplication extends Application {
	@Override  
	public void onCreate() {  
		super.onCreate();  
		// Init must follow super.onCreate() and come before the getErrorReporter() calls below.
		ACRA.init(this); 
		final long maxMemory = Runtime.getRuntime().maxMemory();
		ACRA.getErrorReporter().putCustomData("MAX_MEMORY", maxMemory+"");
		ACRA.getErrorReporter().putCustomData("ANDROID_VERSION", Build.VERSION.SDK_INT+"");
		final PackageManager manager = getPackageManager();  
		PackageInfo info;
		try {
            // If the package lookup fails, the exception is only printed and reports lack
            // APP_VERSION_CODE.
            info = manager.getPackageInfo(getPackageName(), 0);
			ACRA.getErrorReporter().putCustomData("APP_VERSION_CODE", info.versionCode+"");
           
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}  
}
