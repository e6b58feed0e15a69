/*
 * Fetches HTTP resources either into a file or as UTF-8 text, and reports whether a connected
 * network exists. Both download overloads go through open, which connects and rejects any status
 * other than 200, so a caller only ever reads a success body and must close the stream it gets.
 * downloadString, fetchString, isOnline and canDownload only forward to the others.
 */
package com.caldador.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldador.common.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP downloads of files and texts, and the network check before them.
 */
public class FileDownloader {

	private static InputStream open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// getResponseCode sends the request, so a failed connect or a timeout surfaces here as an
		// IOException, and a 404, for example, becomes an IOException carrying 404 and the url.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		return conn.getInputStream();
	}

	/**
	 * Saves the body of url at destPath, creating its folder.
	 */
	public static void download(String url, String destPath) throws IOException {
		File parent = new File(destPath).getParentFile();
		// A bare file name has no parent, so no folder is made and the file opens relative to the
		// working folder; if folder creation fails, the FileOutputStream below throws instead.
		if (parent != null) {
			FileUtils.createDirs(parent.getPath());
		}
		InputStream in = open(url);
		OutputStream out = new FileOutputStream(destPath);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * The body of url as text; throws when it cannot be fetched.
	 */
	public static String download(String url) throws IOException {
		InputStream in = open(url);
		try {
			return FileUtils.readStream(in);
		} finally {
			in.close();
		}
	}

	public static String downloadString(String url) throws IOException {
		return download(url);
	}

	public static String fetchString(String url) throws IOException {
		return download(url);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean canDownload(Context context) {
		return isNetworkAvailable(context);
	}
}
