/*
 * Screen that downloads a JSON game list on a background thread and shows it through a
 * GameListAdapter, leaving out the app named by the PACKAGE_ID extra. The worker thread reports
 * back through a Handler created in onCreate, whose callback runs on the main thread. That
 * callback dismisses the progress dialog and then either fills the list or shows an error dialog
 * that finishes the activity. Tapping a row opens the game's store page.
 */
package com.caldador.common.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.net.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGameActivity extends Activity {
	/**
	 * Must return a JSON array of objects with the keys read in parseGames.
	 */
	public static final String GAME_LIST_URL = "http://catalog.example/data/apps.dat";
	
	GameListAdapter adapter;
	ProgressDialog progressDialog;
	ListView gameList;
	
	/**
	 * Always replaced in onCreate, by the PACKAGE_ID extra or by an empty string.
	 */
	String packageId = "com.example.app";
	
	Handler handler;
	/**
	 * A message with what 0 carries the downloaded text in obj; what 1 means the download threw.
	 */
	Handler.Callback callback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// A result can arrive after the user has left; skipping it avoids showing dialogs on a
			// finishing activity.
			if (isFinishing()){
				return false;
			}
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();

					// Malformed JSON or a missing key surfaces here as an exception and ends the
					// screen once the message is dismissed.
					try {
						showGames((String)msg.obj);
					} catch (Exception e) {
						DialogUtils.showMessage(MoreGameActivity.this, "Oops! Something wrong!", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}, null);
					}
					break;
					
				case 1:
					progressDialog.dismiss();
					DialogUtils.showMessage(MoreGameActivity.this, "Can not download game list.", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null);
				default:
					break;
			}
			return true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MoreResources.LayoutRes.moregame);
		
		// Defaults to empty so the equals call in parseGames always has a non-null receiver.
		packageId = getIntent().getStringExtra("PACKAGE_ID");
		if (packageId==null){
			packageId = "";
		}
		
		
		gameList = (ListView)findViewById(MoreResources.IdRes.gameList);
		
		findViewById(MoreResources.IdRes.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		progressDialog = new ProgressDialog(MoreGameActivity.this);
		progressDialog.setTitle("More Games");
		progressDialog.setMessage("Loading game list, Please wait...");
		progressDialog.show();
		
		// Created on the main thread before the worker starts, so the callback runs there.
		handler = new Handler(callback);
		
		if (FileDownloader.isNetworkAvailable(getApplicationContext())){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Network I/O runs off the main thread, and any exception, not only an I/O
						// one, becomes message 1.
						String gameListString = FileDownloader.downloadString(GAME_LIST_URL);
						Message message = handler.obtainMessage(0);
						message.obj = gameListString;
						handler.sendMessage(message);
						
					} catch (Exception e) {
						Message message = handler.obtainMessage(1);
						handler.sendMessage(message);
					}
				}
			}).start();
		} else {
			progressDialog.dismiss();
			DialogUtils.showMessage(MoreGameActivity.this, "Can not connecto to the Internet.", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, null);
		}
		
		gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// adapter is assigned only once the list arrives; until then the list has no rows
				// to click.
				GameInfo info = adapter.getItem(position);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.packageName));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MoreGameActivity.this, "Error: Unable to open Google Play Store.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Builds a fresh adapter on each call and replaces the list's adapter with it.
	 */
	private void showGames(String jsonContent) throws JSONException{
		adapter = new GameListAdapter(MoreGameActivity.this);
		List<GameInfo> games =parseGames(jsonContent);
		for (GameInfo info : games){
			adapter.add(info);
		}
		gameList.setAdapter(adapter);
	}
	
	/**
	 * Each object needs name, desc, logo, package and rate, or a JSONException aborts the whole
	 * parse. Entries whose package equals packageId are dropped: with packageId a.b, entries a.b
	 * and c.d yield only c.d.
	 */
	private List<GameInfo> parseGames(String jsonString) throws JSONException{
		List<GameInfo> output = new ArrayList<GameInfo>();
		
		JSONArray array = new JSONArray(jsonString);
		for (int i=0; i< array.length(); i++){
			JSONObject gameObject = array.getJSONObject(i);
			GameInfo info = new GameInfo();
			info.name = gameObject.getString("name");
			info.description = gameObject.getString("desc");
			info.logoUrl = gameObject.getString("logo");
			info.packageName = gameObject.getString("package");
			info.rating = (float)gameObject.getDouble("rate");
			if (!packageId.equals(info.packageName)){
				output.add(info);
			}
		}
		return output;
	}
}
