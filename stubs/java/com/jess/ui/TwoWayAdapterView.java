// Stand-in for the jess-anders TwoWayView library: a view showing the items of an adapter, with
// item clicks going to one listener.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class TwoWayAdapterView<T extends Adapter> extends FrameLayout {
	public interface OnItemClickListener {
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener itemClickListener;

	public TwoWayAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public boolean performItemClick(View view, int position, long id) {
		if (itemClickListener == null) {
			return false;
		}
		itemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
