// Stand-in for the AppBrain SDK (ad service): a RecyclerView adapter that wraps the app's adapter
// with ad rows, and the view holder (a) that can show an ad view over its item.
package com.appbrain;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class c_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.appbrain.d.a {
	public static class a extends RecyclerView.ViewHolder {
		private View ad;

		public a(View itemView) {
			super(itemView);
		}

		/** Shows adView over the item view, which must be a ViewGroup. */
		public final void a(View adView) {
			a();
			ad = adView;
			((ViewGroup) itemView).addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		/** Takes a shown ad view off the item again. */
		public final void a() {
			if (ad != null) {
				((ViewGroup) itemView).removeView(ad);
				ad = null;
			}
		}
	}
}
