/*
 * Entry screen that prepares shared state before the menu is shown. onCreate runs AppConfig.init
 * first. If external storage is not mounted, it shows a message that finishes the activity and
 * skips everything else. Otherwise it shows a progress dialog and seeds the TemplateStore from a
 * JSON asset on a worker thread, then initializes stamps and effect overlays. The worker posts 0
 * on success or -1 on failure, and the handler then dismisses the dialog and calls the onRootReady
 * hook. Because the worker starts inside onCreate, subclasses must set templateAssetPath and
 * compressedTemplates before onCreate runs.
 */
package com.nd.common.collageedit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.nd.common.collageedit.CollageResources.CollageViewIds;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.shape.TemplateLoader;
import com.nd.common.collageedit.js.JsTemplate;
import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.effect.EffectProcessor;
import com.caldador.common.io.FileUtils;
import com.caldador.common.stamps.StampManager;

import java.io.InputStream;

public class BaseMenuActivity extends SherlockActivity {
	private ProgressDialog progressDialog;	
	private Handler handler;
	TemplateStore templateStore;

	/**
	 * Passed to TemplateLoader.load together with the asset text.
	 */
	protected boolean compressedTemplates = false;
	protected String templateAssetPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CollageResources.CollageLayoutIds.abs_menu);		
		// Runs before the storage check, so directory paths and bitmap limits exist for everything
		// below.
		AppConfig.init(BaseMenuActivity.this);
		handler = new Handler(new Handler.Callback(){

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
    			// Message 0 is a successful load, -1 a failed one; both end the progress dialog
    			// and reach onRootReady, so the menu still shows.
    			case -1:
    			case 0:
    				try {
    					if (!isFinishing())
    						progressDialog.dismiss();
    				}
    				catch (Exception e) {}
    				onRootReady((ViewGroup)findViewById(CollageViewIds.RootView));
    				break;
    			}
				return false;
			}});
				
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			DialogUtils.showMessage(BaseMenuActivity.this, "This app need to access your sdcard for storing photos. \nPlease insert your sdcard and restart the app!", 
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BaseMenuActivity.this.finish();
						}
					}, null);
			// Returning here skips the dialog, template loading, stamp and overlay setup, and
			// onAfterInit.
			return;
		}

		progressDialog = ProgressDialog.show(BaseMenuActivity.this, "Initializing", "Please wait...");
		
		// init stuff
		templateStore = TemplateStore.getInstance(getApplicationContext());
			
	    Thread splashThread = new Thread() {
	        @Override
	        public void run() {
	        	loadTemplates();        	
	        }
	    };
	    splashThread.start();
	    
	    StampManager.init(BaseMenuActivity.this);
	    EffectProcessor.extractOverlays(getResources());
	    
	    onAfterInit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the configuration on each resume, so it also runs a second time right after
		// onCreate.
		AppConfig.init(BaseMenuActivity.this);
	}

    public void loadTemplates() {    	    	
    	 try {
             InputStream inputStream = getAssets().open(templateAssetPath);

             String json = FileUtils.readText(inputStream);
             
             TemplateLoader loader = new TemplateLoader();
             loader.load(json, compressedTemplates);
             
             // Seeding happens only when the store holds fewer defaults than the asset. Each
             // template is saved only if it is not already there; for example, with 10 stored and
             // 12 in the asset, all 12 are checked and the 2 missing ones are saved.
             if (templateStore.countDefaultTemplates() < loader.templates.size()) {
    			 for (int i=0; i<loader.templates.size(); i++) {
    				 JsTemplate jst = loader.templates.get(i);
    				 if (!templateStore.exists(jst, 1))
    					 templateStore.save(jst, 1);
    			 }
             }
             
             handler.sendEmptyMessage(0);
         } catch (Exception e) {
             e.printStackTrace();
             handler.sendEmptyMessage(-1);
         }
    }

	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
		onReleaseResources();
	}

	protected void onRootReady(ViewGroup rootView) {
		
	}
	
	protected void onAfterInit() {
		
	}
	
	protected void onReleaseResources() {
		
	}
}
