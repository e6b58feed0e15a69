/*
 * Binds GameInfo entries to rows of the gameitem layout. Recycled row views are reused through a
 * holder attached as the view's tag. Each logo is loaded from its URL through the shared
 * ImageLoader, with the stub drawable as placeholder.
 */
package com.caldador.common.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldador.common.image2.ImageLoader;

public class GameListAdapter extends ArrayAdapter<GameInfo> {
	/**
	 * Keeps a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder{
		TextView nameView;
		TextView descView;
		ImageView logoView;
		RatingBar ratingBar;
	}
	
	public ImageLoader imageLoader;
	private Context context;
	
	
	public GameListAdapter(Context context){
		super(context, MoreResources.LayoutRes.gameitem);
		this.context = context;
		// The -1 sizes are written into the shared loader and apply to every user of it; URL loads
		// ignore them.
		imageLoader = ImageLoader.getInstance(context, -1, -1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(MoreResources.LayoutRes.gameitem, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(MoreResources.IdRes.txtGameName);
			holder.descView = (TextView) view.findViewById(MoreResources.IdRes.txtGameDesc);
			holder.logoView = (ImageView) view.findViewById(MoreResources.IdRes.imgGameLogo);
			holder.ratingBar = (RatingBar)view.findViewById(MoreResources.IdRes.AppRating);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		
		GameInfo info = getItem(position);
		
		holder.nameView.setText(info.name);
		holder.descView.setText(info.description);		
		holder.ratingBar.setRating(info.rating);
		// A recycled row passes the same ImageView with a new URL, which makes any pending load
		// for the old URL drop its result.
		imageLoader.displayImage(info.logoUrl, holder.logoView, ImageLoader.ImageSource.URL, MoreResources.DrawableRes.stub);
		return view;
	}

}
