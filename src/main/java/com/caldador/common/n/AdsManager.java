/*
 * Keeps one shared instance that loads a JSON list of ad entries and shows one in an ImageView. A
 * list cached in SharedPreferences is reused while under seven days old; otherwise a worker thread
 * downloads it and posts the text through a Handler to handleMessage, which parses and caches it.
 * The loaded and failed flags, the ads list and cacheDir are shared between loading and display,
 * and showAd polls until loading ends.
 */
package com.caldador.common.n;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caldador.common.update.AppHelper;
import com.caldador.common.io.FileUtils;
import com.caldador.common.net.FileDownloader;
import com.caldador.common.n.a.AdInfo;

public class AdsManager implements Handler.Callback {
	/**
	 * Set only by init; showAd uses it without a null check, so init must run before any showAd
	 * call.
	 */
	private static AdsManager instance = null;

	private static final String ADS_URL = "http://ads.example/ads/ads.dat";

	/**
	 * A Handler built without a Looper binds to the calling thread's looper, so init must run on a
	 * looper thread such as the UI thread, where handleMessage then runs.
	 */
	protected AdsManager(Context context) {
		this.context = context;
		this.handler = new Handler(this);
	}

	private SharedPreferences prefs;
	private Context context;
	private Handler handler;
	private boolean loaded = false;
	private boolean failed = false;
	private String cacheDir;
	private List<AdInfo> ads;

	public static void init(Context context) {
		if (instance == null) {
			instance = new AdsManager(context);
			instance.loadAdsInfo();
		}
	}

	public static void showAd(ImageView imageView) {
		if (imageView != null)
			instance.displayAd(imageView);
	}

	private void displayAd(final ImageView imageView) {
		// When loading finished but no entry survived filtering, nothing is shown and no retry is
		// scheduled.
		if (failed == false && loaded == true && ads.size() > 0) {
			AdInfo adInfo = ads.get(0);
			if (FileUtils.exists(cacheDir + "/" + adInfo.packageName)) {
				imageView.setImageURI(Uri.fromFile(new File(cacheDir + "/" + adInfo.packageName)));
			} else {
				new ImageDownloadTask(imageView).execute(adInfo);
			}
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The context given to init is cast to Activity here and in the retry below,
					// so a non-Activity context throws ClassCastException.
					AppHelper.openGooglePlay((Activity) context, adInfo.packageName);
				}
			});
		} else if (loaded == false && failed == false) {
			// One-shot timer: after 200 ms it cancels itself and re-runs displayAd on the UI
			// thread, repeating until loaded or failed becomes true; both flags only ever change
			// from false to true.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							displayAd(imageView);
						}
					});
				}
			}, 200);
		}
	}

	private class ImageDownloadTask extends AsyncTask<AdInfo, Void, Bitmap> {
		ImageView imageView;

		public ImageDownloadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(AdInfo... params) {
			return downloadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		/**
		 * Any failure is logged and caught; a failed download or decode leaves bitmap null, so
		 * null is returned and showBitmap clears the image.
		 */
		protected Bitmap downloadBitmap(AdInfo... params) {
			AdInfo adInfo = params[0];
			String imageUrl = adInfo.imageUrl;
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(imageUrl).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// The file is named after the package, so the next displayAd finds it and skips
				// the download.
				FileOutputStream out = new FileOutputStream(cacheDir + "/" + adInfo.packageName);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void showBitmap(Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void loadAdsInfo() {
		try {
			cacheDir = Environment.getExternalStorageDirectory().getPath() + "/data/.ads/";
			FileUtils.createDirs(cacheDir);
			prefs = context.getSharedPreferences("SelfAdsPref", Context.MODE_PRIVATE);
			String json = prefs.getString("SelfAdsInfo", "");
			if ("".equals(json)) {
				// No cached json: download!
				fetchAds();
			} else {
				// Has cached json: refresh it after 7 days, otherwise parse it
				Date date = new Date(prefs.getLong("AdsDate", 0));
				// Whole days between now and AdsDate, e.g. 8 days ago gives 691,200,000 /
				// 86,400,000 = 8, forcing a fetch; a missing AdsDate defaults to 0 and also forces
				// one.
				long days = Math.abs(new Date(System.currentTimeMillis()).getTime() - date.getTime()) / (1000 * 60 * 60 * 24);
				if (days >= 7) {
					fetchAds();
				} else {
					parseAds(json);
				}
			}
		} catch (Exception ex) {
			// Any error, including malformed cached JSON, marks loading as failed for the life of
			// the instance.
			failed = true;
		}
	}

	/**
	 * Rebuilds ads from scratch; a missing key throws JSONException before loaded is set, and the
	 * caller then sets failed.
	 */
	private void parseAds(String json) throws JSONException {
		String myPackageName = context.getPackageName();
		ads = new ArrayList<AdInfo>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			AdInfo adInfo = new AdInfo();
			adInfo.packageName = obj.getString("packageName");
			adInfo.excludePackages = obj.getString("exclude");
			adInfo.imageUrl = obj.getString("imageUrl");
			// Skips this app's own entry and any whose exclude text contains this package name as
			// a substring, so an exclude of "com.ab" also drops "com.a"; names that cacheFile
			// rejects are skipped too.
			if (!myPackageName.equals(adInfo.packageName) && !adInfo.excludePackages.contains(myPackageName)
					&& cacheFile(adInfo.packageName) != null)
				ads.add(adInfo);
		}
		loaded = true;
	}

	/**
	 * Canonicalizes both paths and returns the file only if it sits directly in cacheDir, so names
	 * like "../x" or "a/b" give null.
	 */
	private File cacheFile(String name) {
		try {
			File base = new File(cacheDir).getCanonicalFile();
			File file = new File(base, name).getCanonicalFile();
			if (base.equals(file.getParentFile()))
				return file;
		} catch (IOException ex) {
			Log.e("Error", "Invalid cache file name");
		}
		return null;
	}

	private void fetchAds() {
		// Offline sets failed at once; otherwise the worker sends message 0 carrying the text, or
		// -1 on any error.
		if (FileDownloader.isOnline(context.getApplicationContext()))
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String json = FileDownloader.download(ADS_URL);
						Message msg = handler.obtainMessage(0);
						msg.obj = json;
						handler.sendMessage(msg);
					} catch (Exception ex) {
						Message msg = handler.obtainMessage(-1);
						handler.sendMessage(msg);
					}
				}
			}).start();
		else
			failed = true;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case 0:
				String json = (String) message.obj;
				try {
					parseAds(json);
					// The text and timestamp are stored only after parsing succeeds, so a download
					// that fails to parse is never cached.
					prefs.edit().putString("SelfAdsInfo", json).putLong("AdsDate", new Date(System.currentTimeMillis()).getTime())
							.commit();
				} catch (JSONException ex) {
					failed = true;
				}
				break;
			case -1:
				failed = true;
				break;
		}

		return false;
	}
}
