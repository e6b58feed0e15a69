/*
 * Feeds a horizontal list one thumbnail per drawable id, decoding each at the configured thumb
 * size whenever a row is drawn; the position serves as both item and id.
 */
package com.caldador.common.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldador.common.image.BitmapDecoder;

public class EffectThumbAdapter extends BaseAdapter {
	Context context;
	int thumbHeight;
	int thumbWidth;
	int[] patterns;

	public EffectThumbAdapter(Context context, int[] patterns) {
		// The application context is kept, not the caller's.
		this.context = context.getApplicationContext();
		this.patterns = patterns;
		thumbWidth = this.context.getResources().getDimensionPixelSize(
				ResourceIds.DimenIds.effect_thumb_width);
		thumbHeight = this.context.getResources().getDimensionPixelSize(
				ResourceIds.DimenIds.effect_thumb_height);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row view is reused; only a missing one is inflated.
		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					ResourceIds.LayoutIds.effect_thumb, null);
		}
		ImageView img = (ImageView) v.findViewById(ResourceIds.ViewIds.ImgPattern);
		try {
			// Decoded on every call with no cache; on failure a reused row keeps its earlier
			// image.
			Bitmap b = BitmapDecoder.decodeResourceScaled(
					context.getResources(), patterns[position], thumbWidth,
					thumbHeight);
			img.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public int getCount() {
		// Count equals the id array length, so positions run from 0 to length-1.
		return patterns.length;
	}
}
