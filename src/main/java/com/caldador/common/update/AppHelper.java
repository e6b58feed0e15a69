/*
 * Static helpers for an Activity-based app: a launch-count rating prompt, background update
 * checks, image pick, capture and crop intents, store links and screen-size tests. The two rating
 * helpers share the NUMOFLAUNCH and RATE_IT counters in default SharedPreferences; calls with
 * reset=false count, and calls with reset=true decide whether to prompt. The update checks fetch a
 * version number on a new thread, then move to the UI thread to show a dialog or a notification.
 * Several helpers cast the Context to Activity, so they need an Activity.
 */
package com.caldador.common.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.caldador.common.ResourceIds;
import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.net.FileDownloader;

import java.net.URLEncoder;

public class AppHelper {

    /**
     * Returns true only when the dialog was shown, not when the user rated. With reset=false it
     * increments NUMOFLAUNCH and returns false. With reset=true it prompts when RATE_IT is 0 and
     * the count is above 1; for example, two counting calls raise the count from 0 to 2 and the
     * next reset call prompts. "Rate it!" opens the market page and sets RATE_IT to 1, which stops
     * further prompts. "Not Now" zeroes the count, so two more counting calls are needed before
     * the next prompt.
     */
    public static boolean maybeShowRatePrompt(final Activity activity, final boolean reset, final int res) {
	boolean result = false;
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	if (!reset) {
	    final int numOfLaunch = prefs.getInt("NUMOFLAUNCH", 0);
	    // Increase the Num
	    prefs.edit().putInt("NUMOFLAUNCH", numOfLaunch + 1).commit();
	} else {
	    final int num = prefs.getInt("NUMOFLAUNCH", 0);
	    final int rated = prefs.getInt("RATE_IT", 0);

	    if (rated == 0 && num > 1) {
		result = true;
		DialogUtils.showMessage(activity, activity.getResources().getString(res), "Rate it!", new OnClickListener() {
		    @Override
		    public void onClick(final DialogInterface dialog, final int which) {
			openGooglePlay(activity, activity.getPackageName());
			prefs.edit().putInt("RATE_IT", 1).commit();
		    }
		}, "Not Now", new OnClickListener() {
		    @Override
		    public void onClick(final DialogInterface dialog, final int which) {
			prefs.edit().putInt("NUMOFLAUNCH", 0).commit();
		    }
		});

	    }
	}
	return result;
    }

    /**
     * Same counter logic and preference keys as maybeShowRatePrompt, but the positive button opens
     * the store page through an http link and nothing is returned; a rating recorded by either
     * method silences both.
     */
    public static void showRatePrompt(final Activity activity, final boolean reset, final int res) {
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	if (!reset) {
	    final int numOfLaunch = prefs.getInt("NUMOFLAUNCH", 0);
	    // Increase the Num
	    prefs.edit().putInt("NUMOFLAUNCH", numOfLaunch + 1).commit();
	} else {
	    final int num = prefs.getInt("NUMOFLAUNCH", 0);
	    final int rated = prefs.getInt("RATE_IT", 0);

	    if (rated == 0 && num > 1) {
		DialogUtils.showMessage(activity, activity.getResources().getString(res), "Rate it!", new OnClickListener() {
		    @Override
		    public void onClick(final DialogInterface dialog, final int which) {
			openAmazonStore(activity, activity.getPackageName());
			prefs.edit().putInt("RATE_IT", 1).commit();
		    }
		}, "Not Now", new OnClickListener() {
		    @Override
		    public void onClick(final DialogInterface dialog, final int which) {
			prefs.edit().putInt("NUMOFLAUNCH", 0).commit();
		    }
		});

	    }
	}

    }

    /**
     * Base query URLs for the two update checks; the package name is appended right after
     * package=, followed by versionName and the UTF-8 URL-encoded device model.
     */
    public static final String CAGE_UPDATE_URL = "https://server-two.example/_aif?apikey=YOUR_API_KEY&function=getVersion&package=";
	public static final String COMICS_UPDATE_URL = "https://server-one.example/_aif?apikey=YOUR_API_KEY&function=getVersion&package=";

    /**
     * Identical to checkForUpdate except that it queries the first URL constant above; see
     * checkForUpdate for how the reply is handled.
     */
    public static void checkForUpdateLdk(final Context context) {
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		final String pkg = context.getPackageName();

		try {
		    final int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		   
		    final String url = CAGE_UPDATE_URL + pkg + "&versionName=" + context.getPackageManager().getPackageInfo(pkg, 0).versionName
			    + "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8");

		    String newVersion = FileDownloader.fetchString(url);
		    if ((newVersion != null) && !"".equals(newVersion)) {
			final int newVersionCode = Integer.parseInt(newVersion);
			if (newVersionCode <= 0) {
			    ((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    DialogUtils.showMessage(context, context.getResources().getString(ResourceIds.StringIds.pirated_msg), "OK", new OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
					    ((Activity) context).finish();
					}
				    }, null, null);
				}
			    });
			} else {
			    if (versionCode < newVersionCode) {
				final String appName = context.getResources().getString(ResourceIds.StringIds.app_name);

				final String msg = context.getResources().getString(ResourceIds.StringIds.update_msg);

				((Activity) context).runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
					final NotificationManager notfiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					final Intent notificationIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkg));
					final PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

					final Notification notification = new Notification(ResourceIds.DrawableIds.playicon, "An update for " + appName + " is available!",
						System.currentTimeMillis());
					notification.setLatestEventInfo(context, "An update for " + appName + " is available!", msg, pIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// Send the notification.
					notfiManager.notify(970970, notification);

				    }
				});
			    }
			}

		    }
		}
		catch (final Exception e) {
		    e.printStackTrace();
		}
	    }

	}).start();

    }
    
    /**
     * Runs on a new thread so the fetch stays off the UI thread. A null or empty reply does
     * nothing. A value of zero or less shows a dialog with pirated_msg whose OK finishes the
     * activity. A value above the installed versionCode posts an update notification, and any
     * other value does nothing. For example, with 12 installed, "13" notifies, "12" is ignored and
     * "0" shows the dialog.
     */
    public static void checkForUpdate(final Context context) {
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		final String pkg = context.getPackageName();

		try {
		    final int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		   
		    final String url = COMICS_UPDATE_URL + pkg + "&versionName=" + context.getPackageManager().getPackageInfo(pkg, 0).versionName
			    + "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8");

		    String newVersion = FileDownloader.fetchString(url);
		    if ((newVersion != null) && !"".equals(newVersion)) {
			final int newVersionCode = Integer.parseInt(newVersion);
			if (newVersionCode <= 0) {
			    ((Activity) context).runOnUiThread(new Runnable() {
				// Dialogs must be built on the UI thread, hence the hop; the dialog has only an OK
				// button.
				@Override
				public void run() {
				    DialogUtils.showMessage(context, context.getResources().getString(ResourceIds.StringIds.pirated_msg), "OK", new OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
					    ((Activity) context).finish();
					}
				    }, null, null);
				}
			    });
			} else {
			    if (versionCode < newVersionCode) {
				final String appName = context.getResources().getString(ResourceIds.StringIds.app_name);

				final String msg = context.getResources().getString(ResourceIds.StringIds.update_msg);

				((Activity) context).runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
					final NotificationManager notfiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					final Intent notificationIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkg));
					final PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

					final Notification notification = new Notification(ResourceIds.DrawableIds.playicon, "An update for " + appName + " is available!",
						System.currentTimeMillis());
					notification.setLatestEventInfo(context, "An update for " + appName + " is available!", msg, pIntent);

					// FLAG_AUTO_CANCEL removes the notification once tapped; the fixed id makes a
					// repeat check replace the earlier notification instead of adding a second.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// Send the notification.
					notfiManager.notify(970970, notification);

				    }
				});
			    }
			}

		    }
		}
		catch (final Exception e) {
		    // Catches lookup, encoding, parse and cast failures and anything the fetch throws; the
		    // user sees nothing.
		    e.printStackTrace();
		}
	    }

	}).start();

    }

    /**
     * Below API 19 it sends a GET_CONTENT chooser asking for a JPEG written to mImageCaptureUri,
     * with no inline data returned. From API 19 it uses ACTION_OPEN_DOCUMENT with
     * CATEGORY_OPENABLE and no output URI, so the chosen document comes back in the result intent.
     * The lint suppression covers ACTION_OPEN_DOCUMENT, which the SDK check keeps off older
     * devices.
     */
    @SuppressLint("InlinedApi")
    public static void startImagePicker(final Activity activity, final Uri mImageCaptureUri, final boolean cropped, final int requestCode) {
	if (Build.VERSION.SDK_INT < 19) {
	    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.setType("image/*");
	    if (cropped) {
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true);
	    }
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    intent.putExtra("return-data", false);
	    intent.setDataAndType(mImageCaptureUri, "image/*");

	    activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), requestCode);
	} else {
	    final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("image/*");
	    if (cropped) {
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true);
	    }
	    activity.startActivityForResult(intent, requestCode);
	}

    }

    /**
     * Asks a camera app, through a chooser, to write the full image to mImageCaptureUri; the
     * result returns to onActivityResult under requestCode.
     */
    public static void startCamera(final Activity activity, final Uri mImageCaptureUri, final int requestCode) {
	final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
	intent.putExtra("return-data", false);

	activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), requestCode);
    }

    /**
     * Returns false only when launching threw, for example when no app handles the crop action.
     * True means the activity was started, not that cropping succeeded.
     */
    public static boolean startCrop(final Activity activity, final Uri source, final Uri dest, final int requestCode) {
	boolean r = true;
	try {
	    final Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(source, "image/*");

	    intent.putExtra("crop", "true");
	    intent.putExtra("noFaceDetection", true);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);

	    activity.startActivityForResult(intent, requestCode);
	}
	catch (final Exception e) {
	    e.printStackTrace();
	    r = false;
	}
	return r;
    }

    public static void openGooglePlay(final Activity activity, final String packageName) {
	activity.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		try {
		    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		    activity.startActivity(intent);
		}
		catch (final ActivityNotFoundException e) {
		    Toast.makeText(activity, "Error: Unable to open Google Play!", Toast.LENGTH_LONG).show();
		}
	    }
	});
    }

	/**
	 * Same as openGooglePlay but opens the store page through an http link.
	 */
	public static void openAmazonStore(final Activity activity, final String packageName) {
	activity.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		try {
		    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
		    activity.startActivity(intent);
		}
		catch (final ActivityNotFoundException e) {
		    Toast.makeText(activity, "Error: Unable to open Amazon Store!", Toast.LENGTH_LONG).show();
		}
	    }
	});
    }

    /**
     * Divides the pixel diagonal by densityDpi, rounds to whole inches and treats 6 or more as
     * large. For example, 1080x1920 at 480 dpi gives about 2203 px, or 4.59 in, which rounds to 5,
     * so false. 1600x2560 at 320 dpi gives 9.43 in, so true. Because of rounding, 5.5 in already
     * counts as large.
     */
    public static boolean isLargeScreen(final Context context) {
	final DisplayMetrics metrics = new DisplayMetrics();
	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	Log.d("isLargeScreen", "Screen Density: " + metrics.densityDpi);
	final double x = Math.pow(metrics.widthPixels, 2);
	final double y = Math.pow(metrics.heightPixels, 2);
	// for diagonali Math.sqrt (x + y)
	final double diagonal = Math.sqrt(x + y);
	// Since DPI is in pixels(px) / inch
	final double screenInches = Math.round(diagonal / metrics.densityDpi);
	Log.d("isLargeScreen", "Screen Size (inch): " + screenInches);
	if (screenInches >= 6) {
	    return true;
	} else {

	    return false;
	}

    }

    /**
     * Uses the shorter side in pixels, so orientation does not matter; 1080x1920 qualifies and
     * 720x1280 does not.
     */
    public static boolean isHighResPhone(final Context context) {
	final DisplayMetrics metrics = new DisplayMetrics();
	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	int smallestWidth = metrics.widthPixels;
	if (smallestWidth > metrics.heightPixels) {
	    smallestWidth = metrics.heightPixels;
	}
	Log.d("isHighResPhone", "screen smallest width: " + smallestWidth);
	if (smallestWidth >= 1080) {
	    return true;
	} else {
	    return false;
	}
    }

    public static boolean isPortrait(final Context context) {
	return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
