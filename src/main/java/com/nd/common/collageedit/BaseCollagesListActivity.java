/*
 * Shows stored collage templates as pages of a ViewPager, one category at a time, with the
 * category picked from an action-bar list. loadTemplates queries TemplateStore on a worker thread
 * into the shared templates field and sends message 0 to messageHandler. On the main thread the
 * handler closes the progress dialog and calls showTemplates to set up the pager. The loading flag
 * keeps one query running at a time. configureViewSize writes the screen size, the per-page count
 * and the cell size into static CollageConfig fields, and it runs again on every resume.
 */
package com.nd.common.collageedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.js.JsTemplate;
import com.nd.common.collageedit.view.CollageConfig;
import com.nd.common.collageedit.view.CollagePageFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class BaseCollagesListActivity extends SherlockFragmentActivity 
implements ActionBar.OnNavigationListener {

	public 	ViewPager 			pager;
	public	CirclePageIndicator	pageIndicator;
	public 	TemplatePagerAdapter pagerAdapter;

	public	List<JsTemplate> 		templates;
	public 	TemplateStore			collageStore;
	public	int				currentCategory;

	Handler messageHandler;
	ProgressDialog loadingDialog;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CollageResources.CollageLayoutIds.collages);
		AppConfig.init(this);

		// Determine the page displayed last
		CollageConfig.currentPage = getIntent().getIntExtra("PageIdx", 0);

		// calculate configuration
		configureViewSize();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// UI elem
		pager = (ViewPager)findViewById(CollageResources.CollageViewIds.pager);
		pageIndicator = (CirclePageIndicator)findViewById(CollageResources.CollageViewIds.indicator);

		// Define the message handler
		messageHandler = new Handler(new Handler.Callback() {
			final int MSG_OK 		= 0;
			final int MSG_TIMEOUT 	= -1;

			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what) {
				// MSG_OK matches the 0 sent by the loader thread.
				case MSG_OK :
					// Loaded
					try {
						if (!isFinishing()) {
							// Skipped while finishing, and any exception from dismissing is
							// ignored, so the templates are still shown and loading is cleared.
							loadingDialog.dismiss();
						}
					}
					catch (Exception ex) {}
					showTemplates();
					loading = false;
					break;

				// Clears the flag without showing any templates.
				case MSG_TIMEOUT:
					loading = false;
					break;
				}
				return false;
			}
		});

		// Setup action bar for list navigation
		Context context = getSupportActionBar().getThemedContext();
		ArrayAdapter<String> list = new ArrayAdapter<String> (
				context,
				CollageResources.CollageLayoutIds.sherlock_spinner_item,
				new String[] {
						"Default",
						"Created",
						"Recently Used",
						"Favorite"
				}
				);

		list.setDropDownViewResource(CollageResources.CollageLayoutIds.sherlock_spinner_dropdown_item);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);

		// The subclass hook runs before collageStore is set and before the first load.
		onLoaded();
		// get the database
		collageStore = TemplateStore.getInstance(getApplicationContext());

		// Show some hints here
		Toast.makeText(this, "Tips: Long touch on the template to add/remove it to/from your favorite!", Toast.LENGTH_SHORT).show();

		// load the default templates
		loadTemplates(1);
		
		
	}

	private void configureViewSize() {
		// determine the number of view
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// calc cell size and number of columns
		int desiredHPadding = getResources().getDimensionPixelSize(CollageResources.CollageDimenIds.view_padding);

		// On a 720 by 1280 screen with 30 px padding, 680 px of width is left. With a 96 px action
		// bar and 20 px bottom padding, 1144 px of height is left, so cellSize is min(170, 286) =
		// 170.
		int remainingWidth = metrics.widthPixels-desiredHPadding-10;
		int remainingHeight = metrics.heightPixels-
				getResources().getDimensionPixelSize(CollageResources.CollageDimenIds.abs__action_bar_default_height) -
				getResources().getDimensionPixelSize(CollageResources.CollageDimenIds.padding_bottom) -
				20;

		// determine vertical apsect ratio
		CollageConfig.screenHeight = metrics.heightPixels;
		CollageConfig.screenWidth = metrics.widthPixels;
		float vAspect = (float)CollageConfig.screenHeight / (float)CollageConfig.screenWidth;

		// Only screens taller than 1.5 times their width set 16 collages per page; otherwise the
		// existing CollageConfig value stays. 1280/720 is about 1.78, so that screen gets 16.
		if (vAspect > 1.5f)
		{
			// user portrait mode.
			CollageConfig.maxCollages = 16;
		}

		// Sizes a cell so that four fit across and four fit down in the remaining area.
		CollageConfig.cellSize = Math.min(remainingWidth / 4, remainingHeight / 4);
	}
	public class TemplatePagerAdapter extends FragmentPagerAdapter {
		public List<JsTemplate> templates;

		public TemplatePagerAdapter(FragmentManager fm, List<JsTemplate> templates) {
			super(fm);
			this.templates = templates;
		}

		public void setTemplates(List<JsTemplate> templates) {
			this.templates = templates;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment gets the activity and its page index.
			return CollagePageFragment.newInstance(BaseCollagesListActivity.this, position);
		}

		@Override
		public int getCount() {
			// One page more than the number of full pages: 20 templates at 16 per page give 2
			// pages, and an empty list gives 1.
			return templates.size() / CollageConfig.maxCollages + 1;
		}

		@Override
		public int getItemPosition(Object object) {
			// A page restored by the system before the templates loaded has no grid, so it is built
			// again from the current templates; other pages stay.
			return ((Fragment) object).getView() == null ? POSITION_NONE : POSITION_UNCHANGED;
		}
	};

	public void showTemplates() {
		// setup new page
		if (pagerAdapter != null) {
			// Reuses the adapter and points it at the newly loaded list.
			pagerAdapter.setTemplates(templates);
			pagerAdapter.notifyDataSetChanged();
		}
		else {
			pagerAdapter = new TemplatePagerAdapter(getSupportFragmentManager(), templates);
		}
		// The adapter is set on the pager on every call, since it only exists after the first load
		// has finished.
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		pager.setCurrentItem(CollageConfig.currentPage);
		pageIndicator.setViewPager(pager);
		pageIndicator.setFillColor(0xFF888888);
		pageIndicator.setCurrentItem(CollageConfig.currentPage);
	}

	public void loadTemplates(final int category) {
		// A request made while a load is running is dropped, not queued.
		if (loading) return;

		loading = true;
		loadingDialog = ProgressDialog.show(this, "Loading", "Please wait...");
		currentCategory = category;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Writes the shared templates field from the worker thread; the main thread reads
				// it only after the message arrives.
				templates = collageStore.queryByCategory(category);
				messageHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * ActionBar implementation
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Positions 0 to 3 map to categories 1 to 4, in the order of the list built in onCreate.
		loadTemplates(itemPosition+1);
		return true;
	}

	/**
	 * Hook for subclasses, called during onCreate before the templates are loaded
	 */
	public void onLoaded() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.init(this);
		// Recomputes sizes on each resume, so a changed screen size is picked up.
		configureViewSize();
	}
	
	public void openEditor(JsTemplate template, int curPage) {
		Intent i = new Intent(this, BaseEditActivity.class);
		Gson gson = new Gson();
		String json = gson.toJson(template, JsTemplate.class);
		// Sends the template as JSON under COLLAGE_DATA, with the current page under PageIdx.
		i.putExtra("COLLAGE_DATA", json);
		i.putExtra("PageIdx", curPage);
		startActivity(i);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()) {
		// Home finishes the activity, and every item is reported as handled.
		case android.R.id.home:
			finish();
			break;
		
		}
		return true;
	}
}
