/*
 * Shows a preview of an image with a selectable effect and overlay. The constructor lays out the
 * dialog and starts loadPreview on a timer thread; list clicks update params and start
 * applyEffects on a new thread. Both threads post message codes to a handler built on the
 * constructor's thread, which updates the views and clears busy. busy blocks clicks and the
 * buttons while a render runs, and prevParams records the last render so repeated picks do
 * nothing.
 */
package com.caldador.common.effect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.effect.EffectParams.EffectType;
import com.caldador.common.image.BitmapDecoder;
import com.caldador.common.view.HorizontalListView;

import java.util.Timer;
import java.util.TimerTask;

public class EffectDialog extends Dialog {
	OnApplyListener listener;
	/**
	 * The caller's own object when one is passed; clicks change it in place and OK hands it back.
	 */
	private EffectParams params;
	/**
	 * A separate object, so changes to params do not alter the record of the last render.
	 */
	private EffectParams prevParams;
	private int previewWidth;
	private int previewHeight;
	private Uri imageUri;
	/**
	 * The current preview; written by worker threads, shown by the handler and recycled by
	 * applyEffects and dismiss.
	 */
	private Bitmap bitmap;
	ProgressDialog progressDialog;
	Handler handler;
	ImageView previewImage;
	HorizontalListView effectList;
	HorizontalListView overlayList;
	EffectThumbAdapter effectAdapter;
	EffectThumbAdapter overlayAdapter;
	int[] effectThumbs;
	int[] overlayThumbs;
	/**
	 * Set by a click before its worker starts and cleared by the handler on any message.
	 */
	boolean busy = false;

	public EffectDialog(Context context, Uri imageUri, EffectParams params,
			OnApplyListener listener) {
		super(context);
		this.imageUri = imageUri;
		previewWidth = context.getResources().getDimensionPixelSize(
				ResourceIds.DimenIds.preview_width);
		previewHeight = context.getResources().getDimensionPixelSize(
				ResourceIds.DimenIds.preview_height);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.LayoutIds.effect_dlg);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		previewImage = (ImageView) findViewById(ResourceIds.ViewIds.ImgPreview);
		effectList = (HorizontalListView) findViewById(ResourceIds.ViewIds.EffectList);
		effectList.setOnItemClickListener(effectClickListener);
		overlayList = (HorizontalListView) findViewById(ResourceIds.ViewIds.OverlayList);
		overlayList.setOnItemClickListener(overlayClickListener);
		findViewById(ResourceIds.ViewIds.BtnCancel).setOnClickListener(buttonClickListener);
		findViewById(ResourceIds.ViewIds.BtnOK).setOnClickListener(buttonClickListener);

		this.params = params;
		// A null params starts with no effect and overlay -1.
		if (this.params == null) {
			this.params = new EffectParams();
			this.params.type = EffectType.NONE;
		}
		prevParams = new EffectParams();
		prevParams.type = this.params.type;
		prevParams.overlay = this.params.overlay;
		// Array index is the list position; effectClickListener maps position n to EFFECT_n, so
		// this order must match.
		effectThumbs = new int[] { ResourceIds.DrawableIds.effect_0, ResourceIds.DrawableIds.effect_1,
				ResourceIds.DrawableIds.effect_2, ResourceIds.DrawableIds.effect_3, ResourceIds.DrawableIds.effect_4,
				ResourceIds.DrawableIds.effect_5, ResourceIds.DrawableIds.effect_6, ResourceIds.DrawableIds.effect_7,
				ResourceIds.DrawableIds.effect_8, ResourceIds.DrawableIds.effect_9, ResourceIds.DrawableIds.effect_10,
				ResourceIds.DrawableIds.effect_11 };

		// Position 0 is no overlay; position p selects overlay p-1, the file extractOverlays
		// writes from drawable overlay_p. Example: position 3 gives overlay 2, file overlay_2,
		// drawable overlay_3.
		overlayThumbs = new int[] { ResourceIds.DrawableIds.overlay_none,
				ResourceIds.DrawableIds.overlay_1, ResourceIds.DrawableIds.overlay_2, ResourceIds.DrawableIds.overlay_3,
				ResourceIds.DrawableIds.overlay_4, ResourceIds.DrawableIds.overlay_5, ResourceIds.DrawableIds.overlay_6,
				ResourceIds.DrawableIds.overlay_7, ResourceIds.DrawableIds.overlay_8, ResourceIds.DrawableIds.overlay_9,
				ResourceIds.DrawableIds.overlay_10, ResourceIds.DrawableIds.overlay_11, ResourceIds.DrawableIds.overlay_12,
				ResourceIds.DrawableIds.overlay_13, ResourceIds.DrawableIds.overlay_14, ResourceIds.DrawableIds.overlay_15,
				ResourceIds.DrawableIds.overlay_16, ResourceIds.DrawableIds.overlay_17, ResourceIds.DrawableIds.overlay_18,
				ResourceIds.DrawableIds.overlay_19, ResourceIds.DrawableIds.overlay_20, ResourceIds.DrawableIds.overlay_21,
				ResourceIds.DrawableIds.overlay_22, ResourceIds.DrawableIds.overlay_23, ResourceIds.DrawableIds.overlay_24,
				ResourceIds.DrawableIds.overlay_25};

		// Stays up until the handler receives the first message from loadPreview.
		progressDialog = ProgressDialog.show(context, "Loading...",
				"Please wait...");
		// The Handler takes the constructor thread's looper, so updates posted from worker threads
		// run there.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// -1 carries the exception in obj; 0 ends the first load and attaches the
				// adapters, so the lists stay empty until then; 1 shows a new preview; 2 only
				// closes the progress dialog.
				case -1:
					progressDialog.dismiss();
					showError((Exception) msg.obj);
					break;
				case 0:
					progressDialog.dismiss();
					previewImage.setImageBitmap(bitmap);
					effectList.setAdapter(effectAdapter);
					overlayList.setAdapter(overlayAdapter);
					break;
				case 1:
					progressDialog.dismiss();
					previewImage.setImageBitmap(bitmap);
					break;
				case 2:
					progressDialog.dismiss();
					break;
				}
				// Every code clears busy, the error included, so clicks work again after a
				// failure.
				busy = false;
				return false;
			}
		});

		//load preview
		final Timer timer = new Timer();
		// Runs loadPreview once off the main thread, then cancels the timer so its thread ends.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				loadPreview();
				timer.cancel();
			}
		}, 0l);
	}
	
	private AdapterView.OnItemClickListener overlayClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long index) {
			if (busy) return;
			//get overlay
			if (pos == 0){
				params.overlay = -1;
			}else{
				params.overlay = pos - 1;
			}
			// A render starts only on a change; busy is set before the thread starts, so a second
			// click before the handler runs is dropped.
			if (params.overlay != prevParams.overlay) {
				busy = true;
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = ProgressDialog.show(getContext(),
							"Processing...", "Please wait...");
				// Cleared first because applyEffects recycles the bitmap the view is still
				// showing.
				previewImage.setImageBitmap(null);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						applyEffects();
					}
				});
				t.start();
			}
		}
	};

	private AdapterView.OnItemClickListener effectClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long index) {
			if (busy) return;
			//get effect
			switch (pos) {
				case 0:
					params.type = EffectType.NONE;
					break;
				case 1:
					params.type = EffectType.EFFECT_1;
					break;
				case 2:
					params.type = EffectType.EFFECT_2;
					break;
				case 3:
					params.type = EffectType.EFFECT_3;
					break;
				case 4:
					params.type = EffectType.EFFECT_4;
					break;
				case 5:
					params.type = EffectType.EFFECT_5;
					break;
				case 6:
					params.type = EffectType.EFFECT_6;
					break;
				case 7:
					params.type = EffectType.EFFECT_7;
					break;
				case 8:
					params.type = EffectType.EFFECT_8;
					break;
				case 9:
					params.type = EffectType.EFFECT_9;
					break;
				case 10:
					params.type = EffectType.EFFECT_10;
					break;
				case 11:
					params.type = EffectType.EFFECT_11;
					break;
			}
			// Same gate as the overlay list: only a type different from the last rendered one
			// starts a worker.
			if (params.type != prevParams.type) {
				busy = true;
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = ProgressDialog.show(getContext(),
							"Processing...", "Please wait...");
				previewImage.setImageBitmap(null);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						applyEffects();
					}
				});
				t.start();
			}
		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Neither button acts while a worker is running.
			if (busy) return;
			if (v.getId() == ResourceIds.ViewIds.BtnCancel) {
				dismiss();
			} else if (v.getId() == ResourceIds.ViewIds.BtnOK) {
				if (listener != null) {
					// The same params object is passed, not a copy.
					listener.onApply(params);
				}
				dismiss();
			}
		}
	};

	@Override
	public void dismiss() {
		// The view is cleared before the recycle so it no longer draws the released bitmap.
		previewImage.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.dismiss();
	}

	protected void showError(Exception e) {
		e.printStackTrace();
		try {
			// The alert's only button, OK, also closes this dialog; a RuntimeException from
			// showing the alert is swallowed.
			DialogUtils.showMessage(getContext(), "Error",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
						}
					}, null);
		} catch (RuntimeException e2) {
			return;
		}
	}

	/**
	 * Runs on a worker thread: decodes the preview with the params' effect and overlay, then builds
	 * both adapters and posts 0 to install them.
	 */
	private void loadPreview(){
		try{
			bitmap = BitmapDecoder.decodeUriFill(getContext(), imageUri,
					previewHeight, previewWidth);
			bitmap = EffectProcessor.applyEffect(bitmap, params);
			// Posted as soon as the preview exists, so it shows before the lists; the adapters
			// follow with 0 below.
			handler.sendEmptyMessage(1);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = handler.obtainMessage(-1);
			msg.obj = e;
			handler.sendMessage(msg);
			return;
		}

		// On failure only the error (-1) is posted.
		if (bitmap == null) {
			Exception ex = new Exception("Unable to load bitmap");
			Message msg = handler.obtainMessage(-1);
			msg.obj = ex;
			handler.sendMessage(msg);
			return;
		}
	
		// Adapters are built on this worker thread and only attached by the handler.
		effectAdapter = new EffectThumbAdapter(getContext(), effectThumbs);
		overlayAdapter = new EffectThumbAdapter(getContext(), overlayThumbs);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Decodes a fresh preview from the URI each time, so effects never stack on an earlier result.
	 */
	private void applyEffects() {
		final Bitmap srcBitmap;
		// The previous preview is freed first; the click listener has already taken it off the
		// view.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		try{
			bitmap = BitmapDecoder.decodeUriFill(getContext(), imageUri,
					previewHeight, previewWidth);
		}catch(Exception e){
			e.printStackTrace();
			Message msg = handler.obtainMessage(-1);
			msg.obj = e;
			handler.sendMessage(msg);
			return;
		}
		// With no effect and no overlay, the plain decode is the preview.
		if (params.type != EffectType.NONE || params.overlay != -1) {
			srcBitmap = bitmap;
			bitmap = EffectProcessor.applyEffect(bitmap, params);
			// When processing returns a different bitmap, the decoded one is freed.
			if (srcBitmap != bitmap)
				srcBitmap.recycle();
		}
		// prevParams is updated before posting 1, so a click after busy clears compares against
		// the params just rendered.
		prevParams.type = params.type;
		prevParams.overlay = params.overlay;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Receives the chosen params when OK is pressed.
	 */
	public interface OnApplyListener {
		public void onApply(EffectParams params);
	}
}
