/*
 * Runs the collage editing screen. The template JSON from the launching intent is built into
 * shapes on a worker thread and handed to the editor view. On top of it, an objects layer holds
 * text, balloons and stamps, and a drawing layer holds strokes. Every toolbar button goes through
 * one click listener that swaps a panel into the bottom container and starts an action mode; when
 * that mode ends, the default bar comes back. The two selection listeners set editTarget, which
 * decides whether rotate, remove and the style button act on a region or an object. Saving
 * re-renders everything at output size on a worker thread and reports back through the shared
 * handler.
 */
package com.nd.common.collageedit;

import afzkl.development.mColorPicker.views.ColorPickerView;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nd.ballooncommon.BalloonData;
import com.nd.ballooncommon.editor.BalloonEditDialog;
import com.nd.common.collageedit.db.TemplateStore;
import com.nd.common.collageedit.js.JsTemplate;
import com.nd.common.collageedit.shape.CollageShape;
import com.nd.common.collageedit.shape.FillStyle;
import com.nd.common.collageedit.shape.PolygonShape;
import com.nd.common.collageedit.shape.RoundRectShape;
import com.nd.common.collageedit.shape.StarShape;
import com.nd.common.collageedit.shape.TemplateLoader;
import com.nd.common.collageedit.view.CollageParams;
import com.nd.common.collageedit.view.CollageRenderer;
import com.nd.common.collageedit.view.EditorView;
import com.nd.common.collageedit.view.PatternAdapter;
import com.caldador.common.animation.AnimationUtil;
import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.drawable.DrawableObject;
import com.caldador.common.drawable.ObjectSelectionListener;
import com.caldador.common.drawable.ObjectsView;
import com.caldador.common.drw.DrawingPanel;
import com.caldador.common.drw.DrawingView;
import com.caldador.common.drw.Stroke;
import com.caldador.common.effect.EffectDialog;
import com.caldador.common.effect.EffectParams;
import com.caldador.common.effect.EffectProcessor;
import com.caldador.common.io.FileUtils;
import com.caldador.common.image.BitmapDecoder;
import com.caldador.common.image.MediaSaver;
import com.caldador.common.stamps.PlacedStamp;
import com.caldador.common.stamps.StampManager;
import com.caldador.common.text.TextEditDialog;
import com.caldador.common.text.TextElement;
import com.caldador.common.update.AppHelper;
import com.caldador.common.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import org.acra.ACRA;

@SuppressLint("NewApi")
public class BaseEditActivity extends SherlockActivity {
	
	/**
	 * Draws the template regions and owns the selected-region index that rotate, remove, image,
	 * effect and style actions all read.
	 */
	EditorView editorView;
	RelativeLayout bottomContainer;
	View bottomBarWrapper;
	ActionMode actionMode = null;
	ActionMode actionModeBackup;
	View borderEditView;
	QuickAction backgroundMenu;
	QuickAction imageMenu, patternMenu;
	
	/**
	 * Shapes built from the template at editor size. Index i matches region i of the template and
	 * fillColors[i], and saving relies on this order to pair each editor shape with its
	 * full-size copy.
	 */
	List<CollageShape> polygons;
	/**
	 * Shared by template load, effect and save. Whichever dialog is current gets dismissed by the
	 * next handler message, whatever its code.
	 */
	ProgressDialog progressDialog;
	/**
	 * Worker threads post here so that view updates, dialog dismissal and error dialogs run on the
	 * UI thread.
	 */
	Handler handler;
	
	/**
	 * Collage-wide background and outer border settings at editor size. Each background chooser
	 * clears the other kinds, so a pattern, a gradient or the plain fillColor shows, never a
	 * mix.
	 */
	private CollageParams collageParams;
	ObjectsView objectsView;
	DrawingView drawingView;
	private PatternAdapter patternAdapter;
	/**
	 * Recycled and dropped whenever an action mode ends.
	 */
	List<Bitmap> bitmaps;
	/**
	 * Default fill colors, all with alpha 200. Shape i gets entry i when a template is built or
	 * rebuilt.
	 */
	private int[] fillColors = {
		Color.argb(200, 247, 232, 170),
		Color.argb(200, 244, 219, 170),
		Color.argb(200, 249, 198, 170),
		Color.argb(200, 249, 178, 183),
		Color.argb(200, 244, 201, 201),
		Color.argb(200, 249, 175, 211),
		Color.argb(200, 229, 196, 214),
		Color.argb(200, 209, 206, 221),
		Color.argb(200, 196, 216, 226),
		Color.argb(200, 186, 234, 214),
		Color.argb(200, 221, 219, 209),
		Color.argb(200, 232, 163, 201),
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must run before anything below reads AppConfig sizes, scale or bitmap config.
		AppConfig.init(this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Effect processing uses the same bitmap config as the rest of the editor.
		EffectProcessor.setConfig(AppConfig.bitmapConfig);
		
		editorView = (EditorView) findViewById(R.id.EditorView);
		objectsView = (ObjectsView) findViewById(R.id.ObjecsView);
		// Object selections go to objectListener, which sets editTarget to Objects and configures
		// the top bar.
		objectsView.setOnObjectSelected(objectListener);
		drawingView = (DrawingView) findViewById(R.id.DrawingView);
		
		bottomBarWrapper = findViewById(R.id.BottomBarWrapper);
		bottomContainer = (RelativeLayout) findViewById(R.id.BottomContainer);
		
		// All bar buttons share buttonListener, which dispatches on the view id.
		findViewById(R.id.BtnBorder).setOnClickListener(buttonListener);
		findViewById(R.id.BtnBackground).setOnClickListener(buttonListener);
		findViewById(R.id.BtnCustomize).setOnClickListener(buttonListener);
		findViewById(R.id.BtnEditCollage).setOnClickListener(buttonListener);
		findViewById(R.id.BtnDecorate).setOnClickListener(buttonListener);
		findViewById(R.id.BtnBack).setOnClickListener(buttonListener);
		findViewById(R.id.BtnBack2).setOnClickListener(buttonListener);
		findViewById(R.id.BtnAddText).setOnClickListener(buttonListener);
		findViewById(R.id.BtnAddBalloon).setOnClickListener(buttonListener);
		findViewById(R.id.BtnAddStamps).setOnClickListener(buttonListener);
		findViewById(R.id.BtnDraw).setOnClickListener(buttonListener);
		
		findViewById(R.id.BtnAddImage).setOnClickListener(buttonListener);
		findViewById(R.id.BtnRotateLeft).setOnClickListener(buttonListener);
		findViewById(R.id.BtnRotateRight).setOnClickListener(buttonListener);
		findViewById(R.id.BtnRemove).setOnClickListener(buttonListener);
		findViewById(R.id.BtnPolyBg).setOnClickListener(buttonListener);
		findViewById(R.id.BtnEffect).setOnClickListener(buttonListener);
	
		
		// Editor-size defaults. size is the square edge in pixels and cornerRadius is 5 size
		// units; both get scaled up when saving.
		collageParams = new CollageParams();
		collageParams.size = AppConfig.maxImageSize;
		collageParams.cornerRadius = AppConfig.sizeUnit * 5;
		collageParams.opacity = 1.0f;
		// The first pattern asset is the starting background. A decode failure is swallowed and
		// leaves the plain fillColor.
		try{
			Bitmap bitmap = BitmapDecoder.decodeAssetByScale(this, "patterns/pattern_1.jpg", AppConfig.scale);
			collageParams.patternBitmap = bitmap;
			collageParams.patternIndex = 0;
		}catch(Exception ex){}
		
		
		
		// The TimerTask runs on the timer's own thread, so hiding the top bar 10 ms after start is
		// posted back to the UI thread; the task then ends that thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						hideTopBar(50);
					}
				});
			}
		}, 10);
		
		
		// Message codes: 10 after an effect was applied, 20 after the template loaded, -1 with an
		// Exception in obj after a failure, 0 after a save. Any code also dismisses the progress
		// dialog unless the activity is finishing. Returning false lets the Handler's own
		// handleMessage run as well.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {			
				if(msg.what ==10){//apply effect
					editorView.invalidate();
				}
				
				if(msg.what==20){//load template
					// Hands the shapes and parameters to the editor. The object and drawing layers
					// get the same square size so that all three share one coordinate space.
					editorView.setPolygons(polygons);
					editorView.setCollageParams(collageParams);
					editorView.setOnPolygonSelected(polygonListener);
					objectsView.setSize(AppConfig.maxImageSize, AppConfig.maxImageSize);
					drawingView.setSize(AppConfig.maxImageSize, AppConfig.maxImageSize);
					editorView.invalidate();
				}
				
				// Skipped while finishing; onDestroy dismisses the dialog in that case.
				if(!isFinishing()){
					if(progressDialog!=null)
						progressDialog.dismiss();
				}
				
				// The error is shown after the dialog is dismissed, so the message dialog is not
				// covered by the spinner.
				if(msg.what==-1)
					handleError((Exception)msg.obj);
				return false;
			}
		});
		
		// Returns at once; shapes arrive later through message 20. So onInitialize runs while
		// polygons is still null.
		loadTemplate();
		
		onInitialize();
		
		// Only needed at save time, which cannot happen before the template has loaded.
		templateStore = TemplateStore.getInstance(getApplicationContext());
	}
	
	/**
	 * Parsed template. Its data is rebuilt into shapes at editor size, at output size when saving,
	 * and at 128 px for the thumbnail.
	 */
	protected JsTemplate template;
	Gson gson = new Gson();
	/**
	 * Shows a spinner, then parses the intent's JSON and builds shapes on a worker thread; the
	 * UI-thread part is finished by message 20.
	 */
	private void loadTemplate(){
		
		progressDialog = ProgressDialog.show(BaseEditActivity.this, "",
				"Initializing...", true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the extra is absent, fromJson gives null, and reading template.data below
				// throws inside the try.
				String json = getIntent().getStringExtra("COLLAGE_DATA");
				template = gson.fromJson(json, JsTemplate.class);
				
				try{
					polygons = TemplateLoader.buildShapes(template.data, AppConfig.maxImageSize);
					// Each shape gets its own FillStyle, so later color edits on one region leave
					// the others unchanged.
					for(int i=0;i<polygons.size();i++){
						FillStyle style = new FillStyle();
						style.color = fillColors[i];
						polygons.get(i).setFillStyle(style);
					}
					// The camera probe runs here with the rest of loading, and pickImage later
					// reads its result.
					hasCamera = checkCameraAvailable();
					// Message 20 wires the finished shapes into the views on the UI thread.
					Message msg = handler.obtainMessage(20);
					handler.sendMessage(msg);
				}catch(Exception ex){
					// Message -1 dismisses the spinner and shows the error on the UI thread.
					handler.sendMessage(handler.obtainMessage(-1, ex));
				}
			}
		}).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-run on every return to the foreground, including coming back from the gallery, camera
		// or crop screens.
		AppConfig.init(this);
		StampManager.init(this);
	}
	
	/**
	 * An IOException gets a storage message. Anything else is reported through ACRA and gets a
	 * general memory message. Acknowledging either dialog finishes the activity, and if a dialog
	 * cannot be shown the activity finishes immediately.
	 */
	public void handleError(Exception ex){
		if(ex instanceof IOException){
			try{
				DialogUtils.showMessage(this, "Error accessing memory. Please check your sdcard!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, null);
			}catch(Exception e){
				finish();
			}
			
		}else{
			ACRA.getErrorReporter().handleException(ex);
			ex.printStackTrace();
			try{
				DialogUtils.showMessage(this, "It is ashamed! There may be errors if your device does not have enough internal memory. \nPlease restart app to see if it works. Thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, null);
			}catch(Exception e){
				finish();
			}
			
			

		}
				
	}
	
	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
	 * 0.5 = 5.0, so 5 px.
	 */
	public float dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int pixels = (int) (dp * displayMetrics.density + 0.5f);
		return pixels;
	}
	
	/**
	 * Hook for subclasses. It runs at the end of onCreate, after template loading has started but
	 * before shapes exist.
	 */
	protected void onInitialize() {
		
	}
	
	/**
	 * Single exit for the back key, back press and home button. The default finish also releases
	 * bitmaps and deletes the editor's temporary region image files.
	 */
	protected void exitEditor(){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through exitEditor and is consumed, so that the superclass does not call
		// onBackPressed on key-up and exit a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitEditor();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		exitEditor();
	}
	
	//**********Option Menu********************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Save item carries no id; onMenuItemSelected recognises it by its title.
		menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);		
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()){
		case android.R.id.home:
			exitEditor();
			break;
		default:
			// Any item other than home is matched by title, so this string must stay identical to
			// the one added in onCreateOptionsMenu.
			if ("Save".equals(item.getTitle())) {
				saveCollage();
			}else{
				handled = false;
			}
			break;		
		}
		
		return handled;
	}

	
	//***********Activity Result*****************//	
	public static final int REQUEST_GALLERY = 1;
	public static final int REQUEST_CAMERA = 2;
	public static final int REQUEST_CROP = 3;
	public static final int REQUEST_EDIT = 99;
	/**
	 * Last image handed to the crop step.
	 */
	private Uri sourceUri;
	/**
	 * Target file for the next gallery pick, camera shot or crop. It is replaced before each of
	 * these starts, so a crop result is read from the value startCrop set.
	 */
	private Uri targetUri;
		
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GALLERY:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = null;
				// Below API 19 the picked Uri comes from getData, or, if that is null, from
				// parsing the intent's action string.
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
					uri = data.getData();
					if(uri == null){
						try{
							uri = Uri.parse(data.getAction());	
						}catch(Exception ex){ex.printStackTrace();}					
					}
				}else if(data.getData() != null){
					uri = data.getData();
					// From API 19 the read/write grant from the result flags is made persistable,
					// then the Uri is turned into a plain file Uri through FileUtils, because
					// shapes load images by file path.
					int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);					
					getContentResolver().takePersistableUriPermission(uri, flags);
					String path = FileUtils.getPath(getApplicationContext(), uri);
					uri = Uri.fromFile(new File(path));
				}
				
								
				
				if(uri==null)
					return;
				// startCrop returns false when no crop screen could be started; the image is then
				// applied uncropped. Firing polygonListener again refreshes the top bar now that
				// the region has an image.
				if(!startCrop(uri)){
					applyImageToPolygon(uri);
					polygonListener.onObjectSelected(editorView.getSelectedPolygonIdx());
				}
				
				
			}
			break;
		case REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera wrote its photo to the targetUri given when it was launched.
				Uri uri = targetUri;
				if(!startCrop(uri)){
					applyImageToPolygon(uri);
					polygonListener.onObjectSelected(editorView.getSelectedPolygonIdx());
				}
			}
			break;
		case REQUEST_CROP:
			if (resultCode == RESULT_OK) {
				// The cropped image went to the targetUri that startCrop created. The top bar is
				// refreshed only if the image was actually applied.
				if(applyImageToPolygon(targetUri)){
					polygonListener.onObjectSelected(editorView.getSelectedPolygonIdx());
				}
			}
			break;
		case REQUEST_EDIT:
			// Result code 1 from the collage editor carries the changed template as JSON.
			if(resultCode == 1){
				String json = data.getStringExtra("MODIFIED_INFO");
				template = gson.fromJson(json, JsTemplate.class);
				
				// Selection is cleared before the list is swapped, because the selected index
				// refers to the old shapes.
				editorView.clearSelection();
				if(polygons!=null){
					// The old shapes get setFullRelease(false), unlike removePolygon; their image
					// paths and effect settings are carried over below.
					for(int i=0;i<polygons.size();i++)
						polygons.get(i).setFullRelease(false);
				}
				// New shapes are built at editor size with default fills. The image and effect of
				// old region i move to new region i, matched purely by index.
				List<CollageShape> poly = TemplateLoader.buildShapes(template.data, AppConfig.maxImageSize);
				for(int i=0;i<poly.size();i++){
					FillStyle style = new FillStyle();
					style.color = fillColors[i];
					poly.get(i).setFillStyle(style);
										
					if(polygons.get(i).imagePath!=null){
						poly.get(i).effectParams = polygons.get(i).effectParams;
						
						poly.get(i).setImage(polygons.get(i).imagePath, true);
					}
				}
				polygons = poly;
				
				// The editor gets the new list and redraws.
				editorView.setPolygons(polygons);
				editorView.invalidate();
			}
			break;
		}
	}

	/**
	 * Sends the current template as COLLAGE_INFO; the edited version comes back under REQUEST_EDIT
	 * as MODIFIED_INFO.
	 */
	public void openCollageEditor(){
		Intent intent = new Intent(this, BaseCollageEditActivity.class);
		String infoJson = new Gson().toJson(template, JsTemplate.class);
		intent.putExtra("COLLAGE_INFO", infoJson);
		startActivityForResult(intent, REQUEST_EDIT);
	}
	
	/**
	 * Returns true only when a region is selected, the Uri's path is a valid file and setImage
	 * succeeds. preparePolygon runs as soon as a region is selected, even if the Uri then proves
	 * unusable.
	 */
	private boolean applyImageToPolygon(Uri uri){
		
		int idx = editorView.getSelectedPolygonIdx();
		if(idx<0)
			return false;
		
		editorView.preparePolygon(editorView.getSelectedPolygonIdx());
		if(uri==null)
			return false;
		String path = uri.getPath();
		if(!FileUtils.isValidFile(path))
			return false;

		try{
			// setImage failures go to handleError, and the method reports false.
			polygons.get(idx).setImage(path, true);
			Log.d("XXXXXX","Finished setting bitmap to shape");
			editorView.invalidate();
			return true;
			
		}catch(Exception ex){
			handleError(ex);
			return false;
		}
		
	}


	//*****************Background**********************************/
	private void showColorPicker() {
		
		
		// The pattern and gradient are dropped first, so refresh immediately shows the
		// plain fillColor. Recycling frees the pattern's pixels before the gc request.
		if(collageParams.patternBitmap!=null){
			if(!collageParams.patternBitmap.isRecycled()){
				collageParams.patternBitmap.recycle();
				collageParams.patternBitmap = null;
				Runtime.getRuntime().gc();
			}
		}
		collageParams.gradient = null;
		
		editorView.refresh();
		

		
		afzkl.development.mColorPicker.ColorPickerDialog pickerDialog = new afzkl.development.mColorPicker.ColorPickerDialog(this, collageParams.fillColor, new ColorPickerView.OnColorChangedListener(){
			// Every color the callback reports goes straight into fillColor and is redrawn.
			public void onColorChanged(int color) {
				collageParams.fillColor =color;
				editorView.refresh();
			}		
		});
		
		pickerDialog.setHexValueVisibility(View.GONE);
		pickerDialog.show();
	}
	
	
	//********************Border**************************************/
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		// Rotate steps 5 degrees on whatever editTarget names. With editTarget null, rotate,
		// remove and style do nothing.
		public void onClick(View v) {
			int id = v.getId();
			if(id==R.id.BtnBorder){
				showBorderEditor();
			}else if(id == R.id.BtnBackground){
				showBackgroundMenu();
			}else if(id==R.id.BtnAddImage){
				pickImage();
			}else if(id==R.id.BtnRotateLeft){
				if(editTarget==EditTarget.Region)
					editorView.rotatePolygon(editorView.getSelectedPolygonIdx(), -5.0f);
				else if(editTarget == EditTarget.Objects)
					objectsView.rotateObject(objectsView.getSelectedObjectIdx(), -5.0f);
			}else if(id==R.id.BtnRotateRight){
				if(editTarget==EditTarget.Region)
					editorView.rotatePolygon(editorView.getSelectedPolygonIdx(), 5.0f);
				else if(editTarget == EditTarget.Objects)
					objectsView.rotateObject(objectsView.getSelectedObjectIdx(), 5.0f);
			}else if(id==R.id.BtnRemove){
				if(editTarget==EditTarget.Region)
					removePolygon();
				else if(editTarget == EditTarget.Objects)
					removeObject();
			}else if(id==R.id.BtnPolyBg){
				// For a region this opens the per-shape style panel; for a selected text or
				// balloon it opens the matching edit dialog with isNew false. Stamps never reach
				// this, because objectListener hides the button for them.
				if(editTarget == EditTarget.Region)
					showPolygonEditor();
				else if(editTarget == EditTarget.Objects){
					DrawableObject obj = objectsView.getObjects().get(objectsView.getSelectedObjectIdx());
					if(obj.getType() == DrawableObject.ObjectType.Text)
						editText((TextElement)obj, false);
					else if(obj.getType()== DrawableObject.ObjectType.Balloon)
						editBalloon((BalloonData)obj, false);
				}
			}else if(id==R.id.BtnDecorate){ 
				// The second argument picks the bar: 1 is the decor bar and 2 is the customize
				// bar.
				switchBottomBar(true, 1);
			}else if(id==R.id.BtnCustomize){
				switchBottomBar(true, 2);
			}else if(id==R.id.BtnBack){
				switchBottomBar(false, 1);
			}else if(id==R.id.BtnBack2){
				switchBottomBar(false, 2);
			}else if(id==R.id.BtnEffect){
				applyEffect();
			}else if(id==R.id.BtnEditCollage){
				openCollageEditor();
			}else if(id==R.id.BtnAddText){
				addText();
			}else if(id==R.id.BtnAddStamps){
				showStampPicker();
			}else if(id==R.id.BtnAddBalloon){
				addBalloon();
			}else if(id==R.id.BtnDraw){
				showDrawEditor();
			}
		}
	};
	
	
	/**
	 * Same pattern as every panel: hide the default bar, replace the bottom container's content,
	 * clear selections and start an action mode, whose end restores the bar. The border view is
	 * inflated once and reused, so its controls are re-seeded from collageParams and their
	 * listeners reattached each time.
	 */
	private void showBorderEditor() {
		bottomBarWrapper.setVisibility(View.INVISIBLE);
		bottomContainer.removeAllViews();
		if (borderEditView == null)
			borderEditView = getLayoutInflater().inflate(R.layout.borders_edit, null);
		bottomContainer.addView(borderEditView);
		
		
		
		SeekBar cornerBar = (SeekBar) borderEditView.findViewById(R.id.OutCornerSeekBar);
		// Progress holds cornerRadius directly in pixels, unlike stroke width, which the bar shows
		// in size units.
		cornerBar.setProgress((int)collageParams.cornerRadius);
		cornerBar.setOnSeekBarChangeListener(cornerSeekListener);
		
		
		((CheckBox) borderEditView.findViewById(R.id.ChkDrawStroke)).setChecked(collageParams.borderEnabled);
		// The stroke color swatch and Row3 appear only while the collage stroke is enabled.
		if(collageParams.borderEnabled){
			borderEditView.findViewById(R.id.ImgStrokeColor).setVisibility(View.VISIBLE);
			borderEditView.findViewById(R.id.Row3).setVisibility(View.VISIBLE);
			borderEditView.findViewById(R.id.ImgStrokeColor).setBackgroundColor(collageParams.borderColor);
		}else{
			borderEditView.findViewById(R.id.ImgStrokeColor).setVisibility(View.INVISIBLE);
			borderEditView.findViewById(R.id.Row3).setVisibility(View.GONE);
		}
		
		((CheckBox) borderEditView.findViewById(R.id.ChkDrawStroke)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				collageParams.borderEnabled =isChecked;
				if(isChecked){
					borderEditView.findViewById(R.id.ImgStrokeColor).setVisibility(View.VISIBLE);
					borderEditView.findViewById(R.id.Row3).setVisibility(View.VISIBLE);
					borderEditView.findViewById(R.id.ImgStrokeColor).setBackgroundColor(collageParams.borderColor);
				}else{
					borderEditView.findViewById(R.id.ImgStrokeColor).setVisibility(View.INVISIBLE);
					borderEditView.findViewById(R.id.Row3).setVisibility(View.GONE);
				}
				editorView.refresh();editorView.invalidate();
			}
		});
		borderEditView.findViewById(R.id.ImgStrokeColor).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				afzkl.development.mColorPicker.ColorPickerDialog pickerDialog = new afzkl.development.mColorPicker.ColorPickerDialog(BaseEditActivity.this,
						collageParams.borderColor, new ColorPickerView.OnColorChangedListener() {
							public void onColorChanged(int color) {
								borderEditView.findViewById(R.id.ImgStrokeColor).setBackgroundColor(color);
								collageParams.borderColor = color;
								editorView.refresh();
								editorView.invalidate();
							}
						});

				pickerDialog.setHexValueVisibility(View.GONE);
				pickerDialog.show();
			}
		});
		
		// Stroke width is stored in pixels but shown in size units. With sizeUnit 3, a width of 12
		// shows as 4 and progress 4 writes back 12; integer division makes a width of 13 also show
		// as 4.
		int inWidth = collageParams.borderWidth / AppConfig.sizeUnit;
		// Looked up through the activity. bottomContainer was emptied before this panel was added,
		// so the only bar with this id attached is the one in this panel.
		SeekBar strokeWidthBar = (SeekBar)findViewById(R.id.StrokeWidthSeekBar);
		strokeWidthBar.setProgress(inWidth);
		strokeWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				collageParams.borderWidth = progress * AppConfig.sizeUnit;
				editorView.refresh();
				editorView.invalidate();
			}
		});
		
		// Selections are cleared so the panel clearly edits the whole collage rather than one
		// item.
		editorView.clearSelection();
		objectsView.clearSelection();
		
		// actionMode is kept so that a later selection can finish it and close the panel.
		actionMode = startActionMode(new ActionModeCallback());
		
	}

	/**
	 * Only the outer corner bar is handled; its progress becomes the corner radius in pixels.
	 */
	private SeekBar.OnSeekBarChangeListener cornerSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			int targetId = seekBar.getId();
			if(targetId == R.id.OutCornerSeekBar){
				collageParams.cornerRadius = progress;
				editorView.refresh();
			}		
		}
	};
	
	/**
	 * Opening this panel already switches the background to a gradient. It reuses the previous
	 * colors if a gradient exists, otherwise white to black, and recycles any pattern, setting
	 * patternIndex to -1.
	 */
	private void showGradientEditor(){
		bottomBarWrapper.setVisibility(View.INVISIBLE);
		bottomContainer.removeAllViews();
		View v = getLayoutInflater().inflate(R.layout.gradient_edit, null);
		bottomContainer.addView(v);
		
		int startColor = Color.WHITE, endColor = Color.BLACK;
		if(collageParams.gradient!=null){
			startColor = collageParams.gradientStartColor;
			endColor = collageParams.gradientEndColor;
		}
		v.findViewById(R.id.ImgStartColor).setBackgroundColor(startColor);
		v.findViewById(R.id.ImgEndColor).setBackgroundColor(endColor);
		
		if(collageParams.patternBitmap!=null){
			if(!collageParams.patternBitmap.isRecycled()){
				collageParams.patternBitmap.recycle();
				collageParams.patternBitmap = null;
				collageParams.patternIndex = -1;
				Runtime.getRuntime().gc();
			}
		}
		
		collageParams.gradientStartColor = startColor;
		collageParams.gradientEndColor = endColor;
		// Vertical gradient running from the top of the collage to its bottom edge at
		// collageParams.size.
		collageParams.gradient = new LinearGradient(0, 0, 0, collageParams.size, startColor, endColor, Shader.TileMode.REPEAT);
		editorView.refresh();
		
		v.findViewById(R.id.ImgStartColor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 edits the start color, 2 the end color; pickGradientColor branches on this
				// value.
				pickGradientColor(1);
			}
		});
		
		v.findViewById(R.id.ImgEndColor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickGradientColor(2);
				
			}
		});
		
		editorView.clearSelection();
		objectsView.clearSelection();
		
		actionMode = startActionMode(new ActionModeCallback());
	}
	
	/**
	 * StampManager fills the bottom container with its picker, and every pick adds one stamp. The
	 * picker is hidden again in releaseBitmaps.
	 */
	private void showStampPicker(){
		bottomBarWrapper.setVisibility(View.INVISIBLE);
		bottomContainer.removeAllViews();
		
		StampManager.show(this, bottomContainer, new StampManager.OnStampSelectedListener() {			
			@Override
			public void onStampSelected(StampManager.StampItem item) {				
				addStamp(item);
			}
		});
			
		editorView.clearSelection();
		objectsView.clearSelection();
		
		actionMode = startActionMode(new ActionModeCallback());
	}
	
	private void addStamp(StampManager.StampItem item){
		PlacedStamp stamp = new PlacedStamp();
		stamp.setStamp(item);
		stamp.loadStamp(AppConfig.scale);
		// Each axis draws from a separate Random. With maxImageSize 600, nextInt(420) + 50 places
		// the stamp between 50 and 469.
		stamp.setPosition(new Random().nextInt(AppConfig.maxImageSize*2/3+20)+50, new Random().nextInt(AppConfig.maxImageSize*2/3+20)+50);
		stamp.updateBounds();
		objectsView.addObject(stamp);
	}
	
	/**
	 * The adapter is created once. Tapping position p loads asset pattern_(p+1).jpg, so position 0
	 * is the startup pattern. patternIndex is stored so saving can reload the same asset at full
	 * scale.
	 */
	private void showPatternPicker() {
		bottomBarWrapper.setVisibility(View.INVISIBLE);
		bottomContainer.removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.patterns, null);
		bottomContainer.addView(view);

		if (patternAdapter == null)
			patternAdapter = new PatternAdapter(this);

		HorizontalListView patternList = (HorizontalListView)view.findViewById(R.id.PatternList);
		patternList.setAdapter(patternAdapter);
		patternList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// The old pattern is recycled before the new one is decoded, so the two are never
				// held together.
				if(collageParams.patternBitmap!=null){
					if(!collageParams.patternBitmap.isRecycled()){
						collageParams.patternBitmap.recycle();
						collageParams.patternBitmap = null;
						Runtime.getRuntime().gc();
					}
				}
				collageParams.gradient = null;
				
				try{
					Bitmap bitmap = BitmapDecoder.decodeAssetByScale(BaseEditActivity.this, "patterns/pattern_" +(position+1)+".jpg", AppConfig.scale);
					collageParams.patternBitmap = bitmap;
					collageParams.patternIndex = position;
					
					editorView.refresh();
				}catch(Exception ex){
					handleError(ex);
				}
				

			}
		});

		editorView.clearSelection();
		objectsView.clearSelection();
		
		actionMode = startActionMode(new ActionModeCallback());
	}

	/**
	 * Giving drawingView focus routes touches to drawing. The panel sits at the bottom with a
	 * margin of 4 size units, and ending the action mode removes the focus again.
	 */
	private void showDrawEditor(){
		bottomBarWrapper.setVisibility(View.INVISIBLE);
		bottomContainer.removeAllViews();
		drawingView.setFocusing(true);
		
		DrawingPanel drawingPanel = new DrawingPanel(this);
		RelativeLayout.LayoutParams rprams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rprams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rprams.setMargins(0, 0, 0, AppConfig.sizeUnit * 4);
		drawingPanel.setLayoutParams(rprams);
		drawingPanel.setDrawingView(drawingView);
		bottomContainer.addView(drawingPanel);
		
		editorView.clearSelection();
		objectsView.clearSelection();
		
		actionMode = startActionMode(new ActionModeCallback());
		
	}
	
	/**
	 * Whichever color changes, the LinearGradient is rebuilt from both stored colors, so the other
	 * end stays as it was.
	 */
	private void pickGradientColor(final int target) {

		afzkl.development.mColorPicker.ColorPickerDialog pickerDialog = new afzkl.development.mColorPicker.ColorPickerDialog(this,
				collageParams.fillColor, new ColorPickerView.OnColorChangedListener() {
					public void onColorChanged(int color) {
						switch (target) {
						case 1:							
							bottomContainer.findViewById(R.id.ImgStartColor).setBackgroundColor(color);
							collageParams.gradientStartColor = color;
							collageParams.gradient = new LinearGradient(0, 0, 0,
									collageParams.size, color, collageParams.gradientEndColor,
									Shader.TileMode.REPEAT);
							editorView.refresh();
							break;
						case 2:
							bottomContainer.findViewById(R.id.ImgEndColor).setBackgroundColor(color);
							collageParams.gradientEndColor = color;
							collageParams.gradient = new LinearGradient(0, 0, 0,
									collageParams.size, collageParams.gradientStartColor, collageParams.gradientEndColor,
									Shader.TileMode.REPEAT);
							editorView.refresh();
							break;
						}
					}
				});
		
		pickerDialog.setHexValueVisibility(View.GONE);
		pickerDialog.show();
	}
	
	
	/**
	 * The menu is built once and reused. Action ids 1, 2 and 3 map to solid color, gradient and
	 * patterns.
	 */
	private void showBackgroundMenu(){
		if(backgroundMenu==null){
			backgroundMenu = new QuickAction(this);
			
			ActionItem itemSolidColor = new ActionItem(1, "Solid Color");
			ActionItem itemGradient = new ActionItem(2, "Gradient");
			ActionItem itemPattern = new ActionItem(3, "Patterns");
			backgroundMenu.addActionItem(itemSolidColor);
			backgroundMenu.addActionItem(itemGradient);
			backgroundMenu.addActionItem(itemPattern);
			
			backgroundMenu
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {					
						@Override
						public void onItemClick(QuickAction quickAction,
								int pos, int actionId) {
								switch(actionId){
									case 1:
										showColorPicker();
										
										break;
									case 2: 									
										showGradientEditor();
										break;
									case 3:
										showPatternPicker();
										break;
								}
						}
					});
			
		}
		
		backgroundMenu.show(findViewById(R.id.BtnBackground));
		editorView.clearSelection();
		objectsView.clearSelection();
	}
	
	
	
	/**
	 * Needs a selected region, which holds because the style button reaches here only while
	 * editTarget is Region. All listeners capture this shape, so later selection changes do not
	 * redirect them.
	 */
	private void showPolygonEditor() {
		bottomBarWrapper.setVisibility(View.INVISIBLE);
		bottomContainer.removeAllViews();
		
		final View view = getLayoutInflater().inflate(R.layout.polygon_color, null);
		
		bottomContainer.addView(view);		
		

		final CollageShape shape = polygons.get(editorView.getSelectedPolygonIdx());
		
		
		
		SeekBar borderBar = (SeekBar)view.findViewById(R.id.BorderSizeSeekBar);		
		// Border size is stored in pixels and shown in size units, the same conversion as the
		// stroke width bars.
		borderBar.setProgress((int)(shape.getMargin() /AppConfig.sizeUnit));
		borderBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				shape.setMargin(progress * AppConfig.sizeUnit);
				editorView.invalidate();
			}
			
		});
		
		// The inner corner control appears only for polygon, star and rounded-rectangle shapes,
		// and only when AppConfig.largeMemory is set; otherwise Row6 is hidden.
		if(AppConfig.largeMemory 
				&& (shape instanceof PolygonShape || shape instanceof StarShape || shape instanceof RoundRectShape)){
			SeekBar inCornerBar = (SeekBar)view.findViewById(R.id.InCornerSeekBar);
			inCornerBar.setProgress(shape.getInnerCorner());
			inCornerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					shape.setInnerCorner(progress);
					editorView.invalidate();
				}
				
			});	
		}else{
			view.findViewById(R.id.Row6).setVisibility(View.GONE);
		}

		
		
		
		
		
		// This is the shape's own FillStyle object, so the listeners change it in place, and
		// shape.refresh applies the change.
		final FillStyle fillStyle = shape.getFillStyle();
		// The color swatch row, Row3, is hidden while the fill is transparent.
		if(fillStyle.fillType == FillStyle.FillType.TRANSPARENT){
			((RadioButton)view.findViewById(R.id.RdTransparent)).setChecked(true);
			view.findViewById(R.id.Row3).setVisibility(View.GONE);
		}else{			
			((RadioButton)view.findViewById(R.id.RdColor)).setChecked(true);
		}
		view.findViewById(R.id.ImgColor).setBackgroundColor(fillStyle.color);		
		
		view.findViewById(R.id.RdTransparent).setOnClickListener(new View.OnClickListener() {
				

			@Override
			public void onClick(View v) {
				view.findViewById(R.id.Row3).setVisibility(View.GONE);
				fillStyle.fillType = FillStyle.FillType.TRANSPARENT;
				shape.updateFill();
				editorView.invalidate();
			}
		});
		view.findViewById(R.id.RdColor).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						view.findViewById(R.id.Row3).setVisibility(View.VISIBLE);
						fillStyle.fillType = FillStyle.FillType.SOLID_COLOR;
						shape.updateFill();
						editorView.invalidate();
					}
				});
		
		
		view.findViewById(R.id.ImgColor).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							afzkl.development.mColorPicker.ColorPickerDialog pickerDialog = new afzkl.development.mColorPicker.ColorPickerDialog(BaseEditActivity.this,
									fillStyle.color, new ColorPickerView.OnColorChangedListener() {
										@Override
										public void onColorChanged(int color) {
											fillStyle.color = color;
											view.findViewById(R.id.ImgColor).setBackgroundColor(color);
											shape.updateFill();
											editorView.invalidate();
										}
									});

							pickerDialog.setHexValueVisibility(View.GONE);
							pickerDialog.show();
						}
			
				});
		
		
		// Per-region stroke, separate from the collage-wide stroke in the border panel.
		boolean isDrawStroke = shape.isDrawStroke();
		((CheckBox)view.findViewById(R.id.ChkDrawStroke)).setChecked(isDrawStroke);
		if(isDrawStroke){
			view.findViewById(R.id.ImgStrokeColor).setVisibility(View.VISIBLE);
			view.findViewById(R.id.Row5).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ImgStrokeColor).setBackgroundColor(shape.getBorderColor());
		}else{
			view.findViewById(R.id.ImgStrokeColor).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.Row5).setVisibility(View.GONE);
		}
		
		((CheckBox)view.findViewById(R.id.ChkDrawStroke)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						shape.setDrawStroke(isChecked);
						if(isChecked){
							view.findViewById(R.id.ImgStrokeColor).setVisibility(View.VISIBLE);
							view.findViewById(R.id.Row5).setVisibility(View.VISIBLE);
							view.findViewById(R.id.ImgStrokeColor).setBackgroundColor(shape.getBorderColor());
						}else{
							view.findViewById(R.id.ImgStrokeColor).setVisibility(View.INVISIBLE);
							view.findViewById(R.id.Row5).setVisibility(View.GONE);
						}
						
						editorView.invalidate();
					}
				});
		
		view.findViewById(R.id.ImgStrokeColor).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							afzkl.development.mColorPicker.ColorPickerDialog pickerDialog = new afzkl.development.mColorPicker.ColorPickerDialog(BaseEditActivity.this,
									shape.getBorderColor(), new ColorPickerView.OnColorChangedListener() {
										public void onColorChanged(int color) {
											view.findViewById(R.id.ImgStrokeColor).setBackgroundColor(color);
											shape.setBorderColor(color);
											editorView.invalidate();
										}
									});

							pickerDialog.setHexValueVisibility(View.GONE);
							pickerDialog.show();
						}
				});
		
		
		int inWidth = shape.getBorderWidth() / AppConfig.sizeUnit;
		// bottomContainer holds only this panel, so the id resolves to this panel's stroke bar.
		SeekBar strokeWidthBar = (SeekBar)findViewById(R.id.StrokeWidthSeekBar);
		strokeWidthBar.setProgress(inWidth);
		strokeWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				shape.setBorderWidth(progress * AppConfig.sizeUnit);
				editorView.invalidate();
			}
		});
		
		
		

		editorView.clearSelection();

		actionMode = startActionMode(new ActionModeCallback());

	}
	
	
	
	
	
	
	


	
	

	/**
	 * Any open panel is closed first. A negative index hides the top bar and clears editTarget.
	 * Otherwise the object selection is dropped, the bar is reset and configured by whether the
	 * region has an image, then slid in over 300 ms.
	 */
	private ObjectSelectionListener polygonListener = new ObjectSelectionListener() {
		public void onObjectSelected(int idx) {
			if (actionMode != null)
				actionMode.finish();		

			if (idx < 0) {
				hideTopBar(300);				
				editTarget =null;
			} else {

				objectsView.deselectObject(objectsView.getSelectedObjectIdx(),
						true);

				View topBar = findViewById(R.id.TopBar);
				// Hiding at once and marking the bar INVISIBLE lets showTopBar, which returns
				// early while the bar is visible, replay the slide-in with the new buttons.
				if (topBar.getVisibility() == View.VISIBLE) {
					hideTopBar(0);
					topBar.setVisibility(View.INVISIBLE);
				}

				editTarget = EditTarget.Region;

				// A region with an image offers remove, rotate and effect; an empty region offers
				// only add image.
				if (polygons.get(idx).imagePath != null) {
					topBar.findViewById(R.id.BtnRemove).setVisibility(View.VISIBLE);
					topBar.findViewById(R.id.BtnAddImage).setVisibility(View.GONE);

					topBar.findViewById(R.id.BtnRotateLeft).setVisibility(View.VISIBLE);
					topBar.findViewById(R.id.BtnRotateRight).setVisibility(View.VISIBLE);
					topBar.findViewById(R.id.BtnEffect).setVisibility(View.VISIBLE);
				} else {
					topBar.findViewById(R.id.BtnRemove).setVisibility(View.GONE);
					topBar.findViewById(R.id.BtnAddImage).setVisibility(View.VISIBLE);

					topBar.findViewById(R.id.BtnRotateLeft).setVisibility(View.GONE);
					topBar.findViewById(R.id.BtnRotateRight).setVisibility(View.GONE);
					topBar.findViewById(R.id.BtnEffect).setVisibility(View.GONE);
				}
				topBar.findViewById(R.id.BtnPolyBg).setVisibility(View.VISIBLE);

				showTopBar(300);
			}

		}
	};
	
	/**
	 * Mirrors polygonListener for the object layer. Only text, stamps and balloons bring up the
	 * bar; stamps get no style button because no edit dialog exists for them.
	 */
	private ObjectSelectionListener objectListener = new ObjectSelectionListener() {
		@Override
		public void onObjectSelected(int idx) {
			if(actionMode!=null)
				actionMode.finish();
			if (idx < 0) {
				hideTopBar(300);
				editTarget =null;
			} else {				
				editorView.clearSelection();

				View topBar = findViewById(R.id.TopBar);
				if (topBar.getVisibility() == View.VISIBLE) {
					hideTopBar(0);
					topBar.setVisibility(View.INVISIBLE);
				}

				editTarget = EditTarget.Objects;
				DrawableObject obj = objectsView.getObjects().get(idx);
				if (obj.getType() == DrawableObject.ObjectType.Text 
						|| obj.getType() == DrawableObject.ObjectType.Stamp
						|| obj.getType() == DrawableObject.ObjectType.Balloon) {
					topBar.findViewById(R.id.BtnRemove).setVisibility(View.VISIBLE);
					topBar.findViewById(R.id.BtnAddImage).setVisibility(View.GONE);

					topBar.findViewById(R.id.BtnRotateLeft).setVisibility(View.VISIBLE);
					topBar.findViewById(R.id.BtnRotateRight).setVisibility(View.VISIBLE);
					topBar.findViewById(R.id.BtnEffect).setVisibility(View.GONE);
					
					if(obj.getType()== DrawableObject.ObjectType.Stamp)
						topBar.findViewById(R.id.BtnPolyBg).setVisibility(View.GONE);
					else
						topBar.findViewById(R.id.BtnPolyBg).setVisibility(View.VISIBLE);
					
					showTopBar(300);
				}

			}
		}
	};
	
	/**
	 * Clears the selected region's image but keeps the region: bitmaps are released, the effect is
	 * reset and a temporary image file is deleted. Reselecting the same index switches the bar to add
	 * image.
	 */
	private void removePolygon(){
		int selectedIdx = editorView.getSelectedPolygonIdx();
		if(selectedIdx>=0){
			final CollageShape shape = polygons.get(selectedIdx);
			shape.setFullRelease(true);
			shape.releaseBitmaps();
			shape.effectParams = null;
			
			deleteTempImage(shape.imagePath);
			shape.imagePath = null;
			shape.updateFill();
			
			editorView.invalidate();
			this.polygonListener.onObjectSelected(selectedIdx);
		}
	}
	
	/**
	 * Deletes only the editor's own copies in tmpDir (camera shots, crops); a gallery photo used
	 * uncropped is the user's original and stays.
	 */
	private static void deleteTempImage(String path){
		if(path!=null && path.startsWith(AppConfig.tmpDir))
			FileUtils.deleteFile(path);
	}
	
	/**
	 * The object is deselected before removal. Passing -1 to the listener then hides the bar and
	 * clears editTarget.
	 */
	private void removeObject(){
		int idx = objectsView.getSelectedObjectIdx();
		if(idx>=0){
			objectsView.deselectObject(idx, false);
			objectsView.removeObject(idx);
			this.objectListener.onObjectSelected(-1);
		}
	}
	
	
	//***********Balloons**************************************/
	
	private void addBalloon(){
		// The new balloon is added only if the dialog returns OK; cancelling leaves no trace.
		BalloonData data = new BalloonData();
		data.setText("Your Text");
		data.setTypeface(Typeface.DEFAULT);
		
		objectsView.clearSelection();
		editBalloon(data, true);
	}
	
	
	/**
	 * Result 0 means OK. A new balloon is copied and placed at random. An existing one gets the
	 * edited fields copied onto the selected object, and computeLayout and updatePath rebuild it.
	 */
	private void editBalloon(final BalloonData data, final boolean isNew){
		BalloonEditDialog dlg = new BalloonEditDialog(this, data, new BalloonEditDialog.EditResultListener() {			
			@Override
			public void onResult(int result, final BalloonData data) {
				if(result==0){ //Ok
					if(isNew){
						BalloonData newData = data.copy();
						// With maxImageSize 600, nextInt(320) places x between 10 and 329 and y
						// between 60 and 379.
						int startX = new Random().nextInt(AppConfig.maxImageSize/2+20)+10;
						int startY = new Random().nextInt(AppConfig.maxImageSize/2+20)+60;
						newData.setStartX(startX);
						newData.setStartY(startY);
						newData.computeLayout();
						newData.updatePath();
						objectsView.addObject(newData);
						objectsView.invalidate();						
					}else{
						BalloonData target = (BalloonData)objectsView.getObjects().get(objectsView.getSelectedObjectIdx());			
						target.setText(data.getText());
						target.setTextColor(data.getTextColor());
						target.setBalloonColor(data.getBalloonColor());
						target.setTypeface(data.typeface);
						target.setBalloonStyle(data.balloonStyle);
						target.setStrokeColor(data.getStrokeColor());
						target.setTextSize(data.getTextSize()*1.0f);
						target.setStrokeWidth(data.getStrokeWidth()*1.0f);
						target.setTailLength(data.getTailLength());
						target.setTailWidth(data.getTailWidth());
						target.setTailAngle(data.getTailAngle());
						target.setFontName(data.getFontName());
						target.computeLayout();
						target.updatePath();
						objectsView.invalidate();
					}
				}	
			}
		});
		
		dlg.show();
		
	}
	

	
	//*******************Texts*************************************************/
	private void addText(){
		// Defaults for a new text; it joins the layer only if the dialog returns OK.
		TextElement elem = new TextElement();
		elem.setText("Your Text");
		elem.setColor(Color.BLACK);
		elem.setBorderColor(Color.LTGRAY);
		elem.setBorderSize(2);
		elem.setTypeface(Typeface.DEFAULT);
		objectsView.clearSelection();
		editText(elem, true);
	}
	
	
	private void editText(final TextElement element, final boolean isNew){
		TextEditDialog dlg = new TextEditDialog(this, element, new TextEditDialog.OnTextEditListener() {			
			@Override
			public void onTextEdited(int result, TextElement elem) {
				if(result == 0){
					if(isNew){
						// A fresh element is built from the dialog's result, placed at random like
						// balloons, and given a fixed size of 35 size units.
						TextElement newElem = new TextElement();
						newElem.setText(elem.getText());
						newElem.setColor(elem.getColor());
						newElem.setBorderColor(elem.getBorderColor());
						newElem.setBorderSize(elem.getBorderSize());
						newElem.setTypeface(elem.getTypeface());
						int startX = new Random().nextInt(AppConfig.maxImageSize/2+20)+10;
						int startY = new Random().nextInt(AppConfig.maxImageSize/2+20)+60;
						newElem.setPosition(startX, startY);
						newElem.setTextSize(AppConfig.sizeUnit*35);
						newElem.updateLayout();
						
						objectsView.addObject(newElem);
						objectsView.invalidate();
					}else{
						// Edits are copied onto the currently selected object, which is assumed to
						// be the text the dialog was opened for.
						TextElement target = (TextElement)objectsView.getObjects().get(objectsView.getSelectedObjectIdx());
						target.setText(elem.getText());
						target.setColor(elem.getColor());
						target.setBorderColor(elem.getBorderColor());
						target.setBorderSize(elem.getBorderSize());
						target.setTypeface(elem.getTypeface());
						target.updateLayout();
						objectsView.invalidate();
					}
				}
				
			}
		});
		dlg.show();
	}
	

	@Override
	public void finish() {
		// Bitmaps are released and every region's temporary image file is deleted before the activity
		// finishes. Exits and successful saves both pass through here.
		this.releaseBitmaps();
		if(polygons!=null){
			for(int i=0;i<polygons.size();i++)
				deleteTempImage(polygons.get(i).imagePath);
		}
		super.finish();
	}
	
	/**
	 * Frees region bitmaps with setFullRelease(false), recycles the bitmap of every placed stamp,
	 * and hides the stamp picker.
	 */
	public void releaseBitmaps(){
		if(polygons!=null){
			for(int i=0;i<polygons.size();i++){
				CollageShape shape = polygons.get(i);
				shape.setFullRelease(false);
				shape.releaseBitmaps();
			}
		}
		
		List<DrawableObject> objects = objectsView.getObjects();
		for(int i=0;i<objects.size();i++){
			DrawableObject obj = objects.get(i);
			if(obj.getType()==DrawableObject.ObjectType.Stamp){
				Bitmap stampBmp = ((PlacedStamp)obj).getBitmap();
				if(stampBmp!=null)
					stampBmp.recycle();
			}
		}
		
		StampManager.hide();
	}
	
	/**
	 * Folder handed to MediaSaver when saving. It is protected so subclasses can set it.
	 */
	protected String outputPath = "";
	/**
	 * Requires a selected region with an image; the effect button is shown only in that state. The
	 * dialog works on the region's own image file.
	 */
	private void applyEffect() {
		
		int selectedIdx = editorView.getSelectedPolygonIdx();
		if (selectedIdx<0 || selectedIdx>=polygons.size())
			return;
		CollageShape shape = polygons.get(editorView.getSelectedPolygonIdx());
		
		Uri uri = Uri.fromFile(new File(shape.imagePath));
		if (uri == null)
			return;
	
		EffectDialog effectDialog = new EffectDialog(BaseEditActivity.this, uri, null, new EffectDialog.OnApplyListener() {			
			@Override
			public void onApply(EffectParams params) {
				applyEffectParams(params);
			}
		});
		effectDialog.show();
	}
	
	/**
	 * Bitmaps are released on the UI thread. The worker then stores the params and runs
	 * applyEffect, and message 10 redraws and dismisses the spinner.
	 */
	private void applyEffectParams(final EffectParams params){
		progressDialog = ProgressDialog.show(BaseEditActivity.this, "Applying Effect",
				"Please wait...", true);
		
		final CollageShape shape = polygons.get(editorView.getSelectedPolygonIdx());
		shape.setFullRelease(false);
		shape.releaseBitmaps();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(10);
				shape.effectParams = params;
				shape.applyEffect();
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	

	
	
	private void saveCollage() {
		progressDialog = ProgressDialog.show(BaseEditActivity.this, "Saving",
				"Please wait...", true);
		// Editor bitmaps are freed before rendering at output size.
		releaseBitmaps();
		Runtime.getRuntime().gc();
		new Thread(new Runnable() {
			public void run() {

				try {
			
					String timeStamp = "photo_"
							+ (new SimpleDateFormat("yyyyMMdd_HHmmss",
									Locale.US).format(new Date()));
					
					int resultSize = AppConfig.maxBitmapSize;
					// Editor-to-output factor: an editor size of 600 and output of 1800 give 3. It
					// scales corner radius, stroke widths, image offsets and object positions
					// below.
					float scale = resultSize /collageParams.size;
					CollageRenderer renderer = new CollageRenderer();
					// New full-size shapes from the same template, index-aligned with polygons.
					List<CollageShape> resultShapes = TemplateLoader.buildShapes(template.data, resultSize);
					renderer.setPolygons(resultShapes);
					
					CollageParams params = new CollageParams();
					params.fillColor = collageParams.fillColor;
					params.gradient = collageParams.gradient;
					params.gradientStartColor = collageParams.gradientStartColor;
					params.gradientEndColor = collageParams.gradientEndColor;
					// The editor's pattern is recycled and the same asset reloaded at scale 1.0
					// for the output. It is recycled again once drawBackground has used it.
					if(collageParams.patternBitmap!=null){
						collageParams.patternBitmap.recycle();
						collageParams.patternBitmap = null;
						Runtime.getRuntime().gc();
						params.patternBitmap = BitmapDecoder.decodeAssetByScale(BaseEditActivity.this, "patterns/pattern_" + (collageParams.patternIndex +1) +".jpg", 1.0f);
					}
					params.cornerRadius = collageParams.cornerRadius * scale;
					params.gradientEndColor = collageParams.gradientEndColor;
					params.gradientStartColor = collageParams.gradientStartColor;
					params.borderEnabled = collageParams.borderEnabled;
					params.borderColor = collageParams.borderColor;
					params.borderWidth = (int)(collageParams.borderWidth * scale);
					params.size = resultSize;
					renderer.setParams(params);
					renderer.updateStyle();
					
					Bitmap bmp = Bitmap.createBitmap(resultSize, resultSize, AppConfig.bitmapConfig);					
					Canvas canvas = new Canvas(bmp);
					renderer.drawBackground(canvas);
					if(params.patternBitmap!=null){
						params.patternBitmap.recycle();
						params.patternBitmap = null;
					}
					
					for(int i=0;i<resultShapes.size();i++){						
						CollageShape shape = resultShapes.get(i);
						CollageShape srcShape = polygons.get(i);
						// For each shape, the composite's pixels are copied into a memory-mapped
						// temp file and the bitmap is recycled while the shape decodes its image.
						// A new bitmap is then filled back from the file, so the composite is not
						// held during that decode.
						File f = new File(AppConfig.tmpDir, timeStamp);	
						RandomAccessFile rs = new RandomAccessFile(f, "rw");
						int width = bmp.getWidth();
						int height = bmp.getHeight();
						Bitmap.Config conf = bmp.getConfig();
						
						FileChannel fc = rs.getChannel();
						// The mapped length, rowBytes × height, matches the pixel buffer that
						// copyPixelsToBuffer writes.
						MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, bmp.getRowBytes() * height);
						// Now we can directly write to the file
					    bmp.copyPixelsToBuffer(mbb);
					    bmp.recycle();
						if(srcShape.imagePath!=null && !"".equals(srcShape.imagePath)){
							shape.effectParams = srcShape.effectParams;
							
							// The image is loaded for the output shape. Only the translation of
							// the editor matrix is scaled: MTRANS_X 40 with scale 3 gets
							// postTranslate(80), ending at 120.
							shape.setImage(srcShape.imagePath, false);							
							Matrix m = polygons.get(i).getImageMatrix();
							float[] matrixValues = new float[9];
							m.getValues(matrixValues);							
							float x = matrixValues[Matrix.MTRANS_X] *scale;
							float y = matrixValues[Matrix.MTRANS_Y] *scale;
							m.postTranslate(x-matrixValues[Matrix.MTRANS_X], y-matrixValues[Matrix.MTRANS_Y]);
							shape.setImageMatrix(m);
						}		
						
						shape.setFillStyle(srcShape.getFillStyle());
						shape.setDrawStroke(polygons.get(i).isDrawStroke());
						shape.setBorderColor(polygons.get(i).getBorderColor());
						shape.setInnerCorner((int) (polygons.get(i).getInnerCorner() * scale));
						shape.setBorderWidth((int) (polygons.get(i).getBorderWidth() * scale));
						// Inner corner and stroke width are multiplied by scale; border size is
						// copied unchanged.
						shape.setMargin(polygons.get(i).getMargin());
						
						bmp = Bitmap.createBitmap(width, height, conf);
					    ((Buffer) mbb).position(0);
					    bmp.copyPixelsFromBuffer(mbb);					    
					    fc.close();
					    rs.close();
					    FileUtils.deleteFile(AppConfig.tmpDir + timeStamp);
					    
						canvas = new Canvas(bmp);												
						shape.draw(canvas);					
						// After drawing, the output shape's bitmaps are released and the file at
						// its imagePath is deleted if it is a temporary copy.
						shape.setFullRelease(true);
						shape.releaseBitmaps();
						
						deleteTempImage(shape.imagePath);
						
												
					}
					
					// Objects are drawn over the regions in list order. Translating by x×scale−x
					// moves a point at x=100 with scale 3 by 200, to 300. Text and balloons are
					// scaled by the factor; stamps are reset to scale 1.0, and their bitmaps are
					// released after drawing.
					List<DrawableObject> objects = objectsView.getObjects();
					for(int i=0;i<objects.size();i++){						
						DrawableObject obj = objects.get(i);
						if(obj.getType()== DrawableObject.ObjectType.Text){
							obj.scale(scale);
							obj.setSelected(false);
							float startx = obj.getX();
							float starty = obj.getY();
							obj.move(startx*scale-startx, starty*scale-starty);
							obj.draw(canvas);
						}else if(obj.getType() == DrawableObject.ObjectType.Stamp){
							PlacedStamp stamp = (PlacedStamp)obj;
							stamp.loadStamp(1.0f);
							stamp.setSelected(false);
							float startx = stamp.getX();
							float starty = stamp.getY();
							stamp.move(startx*scale - startx, starty*scale-starty);
							stamp.draw(canvas);
							stamp.recycleBitmap();
						}else if(obj.getType() == DrawableObject.ObjectType.Balloon){
							obj.scale(scale);
							obj.setSelected(false);
							float startx = obj.getX();
							float starty = obj.getY();
							obj.move(startx*scale-startx, starty*scale-starty);
							obj.draw(canvas);
						}
					}
					
					// Strokes come after the objects, then the renderer's overlay; the corner clip
					// is last.
					List<Stroke> drawings = drawingView.getDrawingObjs();
					for(int i=0;i<drawings.size();i++){
						Stroke stroke = drawings.get(i);
						stroke.scale(scale);
						stroke.draw(canvas);
						
					}
					
					renderer.drawBorder(canvas);
					
					Bitmap output = bmp;
					// Rounded corners need a second bitmap drawn through the renderer with the
					// scaled radius; the unclipped one is recycled.
					if(collageParams.cornerRadius>0){
						output = Bitmap.createBitmap(resultSize, resultSize, AppConfig.bitmapConfig);
						Canvas ncanvas = new Canvas(output);
						renderer.drawBitmapClipped(bmp, ncanvas, params);
						bmp.recycle();
					}
					
					String file = "photo_"
							+ (new SimpleDateFormat("yyyyMMdd_HHmmss",
									Locale.US).format(new Date()));
					
					// Stored as PNG; the returned path goes to the result screen.
					String saveFile = MediaSaver.saveAsPng(output, outputPath, file, outputPath, getContentResolver());
					output.recycle();

					// The condition reduces to templateType 2 with id 0. Only then is a thumbnail
					// made and the template stored before being marked used.
					if(template.templateType == 2 && (template.templateType ==2 && template.id==0)){
						saveThumbnail();
						templateStore.markUsed(template);
					}else{
						templateStore.markUsed(template);
					}
					openResult(saveFile);
					
					// finish deletes the remaining region files, and message 0 dismisses the
					// spinner.
					finish();
					handler.sendEmptyMessage(0);	
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	TemplateStore templateStore;
	/**
	 * Renders a 128 px outline preview: transparent fills, gray strokes of width 20 and corner
	 * radius 8. It is written as PNG with a .thb extension to thumbsDir, then recorded on the
	 * template, which is saved to the store with type 2.
	 */
	private void saveThumbnail(){
	
		CollageRenderer renderer = new CollageRenderer();
		List<CollageShape> shapes = TemplateLoader.buildShapes(template.data, 128.0f);
		for( int i=0;i<shapes.size();i++){
			CollageShape shape = shapes.get(i);
			shape.setDrawStroke(true);
			shape.setBorderWidth(20);
			shape.setBorderColor(Color.GRAY);
			
			FillStyle fillStyle = new FillStyle();
			fillStyle.fillType = FillStyle.FillType.TRANSPARENT;
			shape.setFillStyle(fillStyle);
		}

		renderer.setPolygons(shapes);
		
		CollageParams param = new CollageParams();
		param.cornerRadius = 8;
		param.borderEnabled = true;
		param.borderColor = Color.GRAY;
		param.borderWidth = 20;
		
		
		param.size = 128.0f;
		renderer.setParams(param);
		renderer.updateStyle();
		
		Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		renderer.drawPolygonsOnly(canvas);
		
		FileUtils.makeDirs(AppConfig.thumbsDir);		
		String timeStamp = "thumb_" + (new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US).format(new Date()));
		String path = AppConfig.thumbsDir +  timeStamp + ".thb";
		
		try{
			FileOutputStream fos = new FileOutputStream(path);
			// PNG is lossless, so the quality value 90 has no effect. A write failure is
			// swallowed, and the path is recorded anyway.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		}catch(Exception ex){}
		
		bitmap.recycle();
		
		template.thumbImg = path;
		template.thumbSrc = "file";
		this.templateStore.save(template, 2);
	}
	
	
	
	/**
	 * Slides the bar up by its measured height over the given duration, then marks it INVISIBLE.
	 * It does nothing if the bar is already invisible.
	 */
	private void hideTopBar(long duration) {
		if (findViewById(R.id.TopBar).getVisibility() == View.INVISIBLE) {
			return;
		}
		
		final View topBar = findViewById(R.id.TopBar);
		final int startX = 0;
		final int endX = 0;
		final int startY = 0;
		final int endY = -topBar.getMeasuredHeight();
		
		AnimationUtil.AnimationCallback callback = new AnimationUtil.AnimationCallback() {
			@Override
			public void onComplete() {
				topBar.setVisibility(View.INVISIBLE);					
			}
		};
		
		AnimationUtil.animateTranslation(topBar, startX, endX, startY, endY, duration, null, callback);
	}

	/**
	 * Slides the bar down from above its own height. It returns early while the bar is VISIBLE,
	 * which is why callers force it INVISIBLE to replay the slide-in.
	 */
	public void showTopBar(long duration) {
		if (findViewById(R.id.TopBar).getVisibility() == View.VISIBLE) {
			return;
		}	
		
		final View topBar = findViewById(R.id.TopBar);
		final int startX = 0;
		final int endX = 0;
		final int startY = -topBar.getMeasuredHeight();
		final int endY = 0;
		
		AnimationUtil.AnimationCallback callback = new AnimationUtil.AnimationCallback() {
			@Override
			public void onComplete() {
				topBar.setVisibility(View.VISIBLE);
			}
		};
		
		AnimationUtil.animateTranslation(topBar, startX, endX, startY, endY, duration, callback, null);
	}
	
	/**
	 * Showing slides the main bar out and the chosen secondary bar in. Hiding ignores barType: it
	 * slides out whichever secondary bar is visible, taking decor if visible, else customize, and
	 * slides the main bar back in.
	 */
	private void switchBottomBar(boolean show, int barType){
		View sourceBar = findViewById(R.id.BottomBar);
		if(show){
			
			View barToShow;
			if(barType==1){
				barToShow = findViewById(R.id.DecorBar);
			}else{
				barToShow = findViewById(R.id.CustomizeBar);
			}
			
			AnimationUtil.animateWithResource(BaseEditActivity.this, R.anim.slide_out_1, sourceBar,
					-1, null, null);
			final View finalBarToShow = barToShow;
			AnimationUtil.animateWithResource(BaseEditActivity.this, R.anim.slide_in_1, barToShow, -1,
					new AnimationUtil.AnimationCallback() {
						@Override
						public void onComplete() {
							finalBarToShow.setVisibility(View.VISIBLE);							
						}
					}, null);
			
		}else{
			View barToHide = findViewById(R.id.DecorBar);
			View barToShow = findViewById(R.id.CustomizeBar);
			if(barToHide.getVisibility()!=View.VISIBLE){
				View tmp = barToHide;
				barToHide = barToShow;
				barToShow = tmp;
			}
			
			final View finalBarToHide = barToHide;
			AnimationUtil.animateWithResource(BaseEditActivity.this, R.anim.slide_out_2, barToHide, -1,
					null, new AnimationUtil.AnimationCallback() {
						@Override
						public void onComplete() {
							finalBarToHide.setVisibility(View.INVISIBLE);
						}
					});
			AnimationUtil.animateWithResource(BaseEditActivity.this, R.anim.slide_in_2, sourceBar, -1, null, null);
			
		}
	}
	
	
			
	/**
	 * Adds no menu items; it exists so that ending the mode restores the default bottom bar. That
	 * happens through the done button or a selection listener calling finish.
	 */
	private final class ActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing the container removes whatever panel was shown, and clearing actionMode
			// keeps listeners from finishing a mode that has already ended.
			bottomBarWrapper.setVisibility(View.VISIBLE);
			bottomContainer.removeAllViews();
			if (bitmaps != null && bitmaps.size() > 0) {
				for (int i = 0; i < bitmaps.size(); i++)
					if (!bitmaps.get(i).isRecycled())
						bitmaps.get(i).recycle();
				bitmaps.clear();
				bitmaps = null;
			}

			if(drawingView.getFocusing()){
				drawingView.setFocusing(false);
			}
			
			actionMode = null;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so no dialog window outlives the activity.
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		super.onDestroy();
		onReleaseResources();
	}
	
	protected void onReleaseResources(){
		
	}


	
	//*****************ImagePicker****************************
	private void pickImage(){
		// The gallery/camera menu appears only if the camera probe during loading succeeded;
		// otherwise the gallery opens directly. The menu is built once.
		if(hasCamera){
			if (imageMenu == null) {
				imageMenu = new QuickAction(this, QuickAction.VERTICAL);

				ActionItem gallery = new ActionItem(1, "Gallery", getResources()
						.getDrawable(R.drawable.galleryicon));
				ActionItem camera = new ActionItem(2, "Camera", getResources()
						.getDrawable(R.drawable.cameraicon));
				imageMenu.addActionItem(gallery);
				imageMenu.addActionItem(camera);
				

				imageMenu
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction source,
									int pos, int actionId) {
								switch (actionId) {
								case 1: // Gallery
									openGallery();
									break;
								case 2: // Camera
									openCamera();
									break;
								}
								
								
							}
						});
				
				imageMenu.setOnDismissListener(new QuickAction.OnDismissListener() {				
					@Override
					public void onDismiss() {
					}
				});

			}
			imageMenu.show(findViewById(R.id.BtnAddImage));
		}else{		
			openGallery();
		}

	}
	
	/**
	 * A timestamped temp file in tmpDir is the target for the picked image; the file name changes
	 * with every call.
	 */
	private void openGallery() {
		targetUri = Uri.fromFile(new File(AppConfig.tmpDir, "tmp_photo_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));

		AppHelper.startImagePicker(BaseEditActivity.this, targetUri , false, REQUEST_GALLERY);
	}

	private void openCamera() {
		targetUri = Uri.fromFile(new File(AppConfig.tmpDir, "tmp_photo_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
		AppHelper.startCamera(BaseEditActivity.this, targetUri, REQUEST_CAMERA);
	}
	
	/**
	 * Opening and releasing the default camera is the test; a null result or any exception counts
	 * as no camera.
	 */
	private boolean checkCameraAvailable(){
		try{
			Camera cam = Camera.open();
			if(cam==null)
				return false;
			cam.release();
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
	}
	
	protected boolean hasCamera = false;
	
	/**
	 * Creates a fresh target file for the crop output and returns whether the crop screen started.
	 * On false, callers apply the uncropped image.
	 */
	public boolean startCrop(Uri uri){
		sourceUri = uri;
		targetUri = Uri.fromFile(new File(AppConfig.tmpDir, "tmp_photo_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
		return AppHelper.startCrop(this, sourceUri, targetUri, REQUEST_CROP);
	}

	/**
	 * Which layer the top bar buttons act on; it is null when nothing is selected.
	 */
	private enum EditTarget{
		Region,
		Objects
	}
	
	private EditTarget editTarget = null;
	
	/**
	 * Hands the saved file path to the result screen as IMAGE_DATA.
	 */
	protected void openResult(String path){
		Intent intent = new Intent(this, BaseResultActivity.class);
		intent.putExtra("IMAGE_DATA", path);
		startActivity(intent);
	}
}
