/*
 * Feeds a grid with one thumbnail per stamp item, taking each image from that stamp's file path
 * through a shared ImageLoader sized to the thumbnail dimensions. Row views are reused through a
 * holder kept in the view tag.
 */
package com.caldador.common.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldador.common.image2.ImageLoader;

import java.util.List;

public class StampAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    Context context;
    int thumbWidth;
    int thumbHeight;
    List<StampManager.StampItem> stamps;

    public StampAdapter(Context context, List<StampManager.StampItem> stamps) {
        this.context = context;
        this.stamps = stamps;

        // The thumbnail size is read once and passed to the ImageLoader, which loads images at
        // that size.
        thumbWidth = context.getResources().getDimensionPixelSize(StampResources.DimenIds.stamp_thumb_width);
        thumbHeight = context.getResources().getDimensionPixelSize(StampResources.DimenIds.stamp_thumb_height);
        imageLoader = ImageLoader.getInstance(context, thumbWidth, thumbHeight);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThumbHolder holder;
        // A new row is inflated only when there is no view to recycle. The holder saves a
        // findViewById on each later bind.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(StampResources.LayoutIds.stamp_thumb, null);
            holder = new ThumbHolder();
            holder.thumb = (ImageView) view.findViewById(StampResources.ViewIds.ImgPattern);
            view.setTag(holder);
        }
        else {
            holder = (ThumbHolder) view.getTag();
        }
        StampManager.StampItem stamp = stamps.get(i);
        ImageView v = holder.thumb;

        // Shows the stub resource as a placeholder and reads the image from the stamp's file path.
        imageLoader.displayImage(stamp.getPath(), v, ImageLoader.ImageSource.FILE, StampResources.ColorIds.stub, Bitmap.Config.ARGB_8888);
        v.setTag(stamp.getPath());

        return view;
    }

    @Override
    public int getCount() {
        return stamps.size();
    }

    @Override
    public Object getItem(int i) {
        return stamps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever the list changes.
        return i;
    }

    private class ThumbHolder {
        ImageView thumb;
    }
}
