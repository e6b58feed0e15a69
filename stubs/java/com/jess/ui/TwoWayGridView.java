// Stand-in for the jess-anders TwoWayView library's grid: a vertically scrolling grid holding a view
// for every adapter item, in cells of the set column width and row height (else the first item's
// size), as many columns as fit; rebuilt when the adapter's data change or the width changes.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * Lays out adapter items as a vertically scrolling grid, rebuilding every cell on each data,
 * column-width, row-height or size change. Each item gets a fresh view from getView with a null
 * convertView, and every view is kept, whereas the library's grid recycles views.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
	private final LinearLayout rows;
	private ListAdapter adapter;
	private int columnWidth = -1, rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScrollView scroll = new ScrollView(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(rows);
		addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setColumnWidth(int width) {
		columnWidth = width;
		fill();
	}

	public void setRowHeight(int height) {
		rowHeight = height;
		fill();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			public void run() {
				fill();
			}
		});
	}

	private void fill() {
		rows.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		LinearLayout row = null;
		int columns = 1;
		for (int i = 0; i < count; i++) {
			final int position = i;
			final View item = adapter.getView(i, null, rows);
			if (i == 0) {
				item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				int cell = columnWidth > 0 ? columnWidth : Math.max(1, item.getMeasuredWidth());
				columns = Math.max(1, getWidth() / cell);
			}
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				rows.addView(row);
			}
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					performItemClick(item, position, adapter.getItemId(position));
				}
			});
			row.addView(item, new LinearLayout.LayoutParams(columnWidth > 0 ? columnWidth : ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
		}
	}
}
