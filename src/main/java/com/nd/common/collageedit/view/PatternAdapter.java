/*
 * Adapter over a fixed set of bundled pattern images, where each position is its own item and id.
 * getView decodes the matching JPEG from assets at AppConfig.scale on the calling thread every
 * time a row is bound.
 */
package com.nd.common.collageedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.common.collageedit.AppConfig;
import com.nd.common.collageedit.CollageResources.CollageLayoutIds;
import com.nd.common.collageedit.CollageResources.CollageViewIds;
import com.caldador.common.image.BitmapDecoder;

public class PatternAdapter extends BaseAdapter {
    /**
     * Must equal the number of pattern_N.jpg assets, numbered from 1; position 0 maps to
     * pattern_1.jpg and position 41 to pattern_42.jpg.
     */
    public static final int PATTERN_COUNT = 42;
    private Context context;

    public PatternAdapter(final Context context) {
	this.context = context;
    }

    @Override
    public int getCount() {
	return PATTERN_COUNT;
    }

    @Override
    public Object getItem(final int position) {
	return position;
    }

    @Override
    public long getItemId(final int position) {
	return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
	View view = convertView;
	if (view == null) {
	    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	    view = inflater.inflate(CollageLayoutIds.pattern_item, null);
	}

	final ImageView img = (ImageView) view.findViewById(CollageViewIds.ImgPattern);
	// If decoding fails, the error is only printed and a recycled view keeps its previous pattern
	// bitmap.
	try {
	    final Bitmap bm = BitmapDecoder.decodeAssetByScale(context, "patterns/pattern_" + (position + 1) + ".jpg", AppConfig.scale);
	    img.setImageBitmap(bm);
	} catch (final Exception e) {
	    e.printStackTrace();
	}

	return view;
    }

}
