/*
 * Hosts a collage editor. onCreate parses the JSON template from the COLLAGE_INFO extra, gives its
 * data to the CollageEditorView, gets the TemplateStore and then calls the onDataReady hook.
 * Leaving goes through finishWithResult: OK returns result 1 with the edited template as JSON,
 * while Back or Cancel first asks whether to discard changes. Subclasses extend it through
 * onDataReady and onTeardown.
 */
package com.nd.common.collageedit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.js.JsTemplate;
import com.nd.common.collageedit.view.CollageEditorView;
import com.caldador.common.dialog.DialogUtils;

/**
 * Provide base collage editing functionality
 *
 */
public class BaseCollageEditActivity extends SherlockActivity {
	protected JsTemplate collageTemplate;
	private CollageEditorView editorView;
	TemplateStore collageStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CollageResources.CollageLayoutIds.collage_edit);
		
		// get the collage data
		String collageStr = getIntent().getStringExtra("COLLAGE_INFO");
		Gson gson = new Gson();
		collageTemplate = gson.fromJson(collageStr, JsTemplate.class);
		
		// start the view
		editorView = (CollageEditorView)findViewById(CollageResources.CollageViewIds.EditorView);
		// The editor size is read from AppConfig.maxImageSize at this point.
		editorView.setSize(AppConfig.maxImageSize);
		editorView.setData(collageTemplate.data);
		
		// get the template store
		collageStore = TemplateStore.getInstance(getApplicationContext());
		onDataReady();
	}
	
	protected void onDataReady() {
	}
	
	protected void onTeardown() {
		
	}
	
	protected void finishWithResult(boolean modified) {
		// Result 0 means no change; it is replaced by 1 with a MODIFIED_INFO extra only when
		// modified.
		setResult(0);
		if (modified) {
			JsTemplate newTemplate = new JsTemplate();
			// The returned template has type 2 and favorite 0, and carries only the editor's
			// modified data.
			newTemplate.templateType = 2;
			newTemplate.favorite	 = 0;
			newTemplate.data		 = editorView.getModifiedData();
			
			Gson gson = new Gson();
			String data = gson.toJson(newTemplate);
			
			Intent i = new Intent();
			i.putExtra("MODIFIED_INFO", data);
			
			setResult(1, i);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sends the back key to the discard prompt and consumes it, so that the superclass
			// does not prompt again on key-up.
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		DialogUtils.showMessage(this,
				"Discarding changes?", 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first button discards the changes: it finishes with result 0 and no
						// data.
						finishWithResult(false);
					}
				},
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing, keep staying
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel")
	        .setShowAsAction(5);
		
		menu.add(
				"OK")
	        .setShowAsAction(5);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean ret = true;
		// Items are matched by title, so these strings must stay equal to the ones added in
		// onCreateOptionsMenu.
		if ("Cancel".equals(item.getTitle())) {
			onBackPressed();
		}
		else if ("OK".equals(item.getTitle())) {
			finishWithResult(true);
		}
		else ret = false;
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs after the superclass teardown.
		onTeardown();
	}
}
