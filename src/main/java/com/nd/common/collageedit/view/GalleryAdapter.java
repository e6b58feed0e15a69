/*
 * Adapter that shows one square thumbnail per file path, loading each through a shared ImageLoader
 * sized to the tile. Item ids are positions, and items must not be null because getCount reads its
 * length.
 */
package com.nd.common.collageedit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.common.collageedit.CollageResources.CollageDrawableIds;
import com.nd.common.collageedit.CollageResources.CollageLayoutIds;
import com.nd.common.collageedit.CollageResources.CollageViewIds;
import com.caldador.common.image2.ImageLoader;
import com.caldador.common.image2.ImageLoader.ImageSource;

public class GalleryAdapter extends BaseAdapter {

    ImageLoader imageLoader;
    String[] items;
    Context context;
    int tileSize;

    /**
     * The loader is obtained with tileSize for both dimensions, the same square each cell is given
     * in getView.
     */
    public GalleryAdapter(final Context context, final String[] items, final int tileSize) {
	this.context = context;
	this.items = items;
	this.tileSize = tileSize;

	// Create ImageLoader instance.
	imageLoader = ImageLoader.getInstance(context, tileSize, tileSize);
    }

    @Override
    public int getCount() {
	return items.length;
    }

    @Override
    public Object getItem(final int position) {
	return items[position];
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
	    view = inflater.inflate(CollageLayoutIds.gallery_item, null);
	}

	final String imagePath = items[position];

	final ImageView imageView = (ImageView) view.findViewById(CollageViewIds.GalleryItem);
	// Params are set on every bind, so new and recycled views get the same tileSize pixel square;
	// the RelativeLayout type requires the image's parent to be a RelativeLayout.
	final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tileSize, tileSize);
	imageView.setLayoutParams(lp);

	// Display image.
	imageLoader.removeFromCache(imagePath);
	// After this call the view's tag is set to the bound path, so a recycled view always carries
	// the path of its current item.
	imageLoader.displayImage(imagePath, imageView, ImageSource.FILE, CollageDrawableIds.loading);

	// Set imageView's tag to imagePath.
	imageView.setTag(imagePath);

	return view;
    }
}
