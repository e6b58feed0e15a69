/*
 * Shows every adapter item side by side in one scrollable row, with no view recycling: reload asks
 * the adapter for a fresh view at each position, and the data observer runs reload on every
 * change, so child index always equals adapter position. All touches go to a GestureDetector
 * rather than to the children. Drags set scrollX directly, flings run the Scroller that
 * computeScroll reads each frame, and clamp keeps each scroll position within the laid-out
 * content.
 */
package com.caldador.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal scrolling row of adapter views. Every item view is made once per data change and
 * laid out left to right; a drag or fling scrolls the row, a tap goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private final Scroller scroller;
	private final GestureDetector detector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping a running fling lets a finger catch the row; returning true keeps the
				// detector reporting the rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the last event and is positive when the finger moves
				// left, so adding it moves the content with the finger.
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a rightward fling must lower scrollX;
				// clamp(Integer.MAX_VALUE) is the largest allowed scroll, and invalidate starts
				// the computeScroll frames.
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Turns the tap into content coordinates; because child i is adapter position i, i
				// serves as the position and as the key for the item id.
				float x = e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight())
						return performItemClick(child, i, adapter.getItemId(i));
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		scrollTo(0, 0);
		reload();
	}

	private void reload() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// Children are added without a layout request each, then the single requestLayout
			// below lays them all out at once.
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount())
			scrollTo(clamp(getChildAt(position).getLeft()), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		// Children are measured at their own width (UNSPECIFIED), so the row can be wider than the
		// view; their height follows the parent's spec.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width), getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Re-clamps because fewer or narrower children can leave the old scroll past the new end.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		// Returns true for every event, so children never get touches and items react only through
		// performItemClick.
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	// keeps a scroll position between the first item's left edge and the last item's right edge
	private int clamp(int x) {
		// Example: the last child's right edge at 500 in a 300-wide view gives max 200; content
		// narrower than the view gives 0, so the row cannot scroll.
		int max = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
		return Math.max(0, Math.min(x, max));
	}
}
