// Stand-in for the londatiga QuickAction library: a popup below an anchor view listing its items
// (icon and title, in a row or, with VERTICAL, a column); a click on an item reports it to the
// listener and closes the popup.
package net.londatiga.android;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a popup of action items and reports item clicks to one listener. The popup always drops
 * below the anchor through showAsDropDown, whereas the library places it above or below the anchor
 * with an arrow, depending on the space.
 */
public class QuickAction {
	public static final int HORIZONTAL = 0, VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context context;
	private final LinearLayout list;
	private final PopupWindow window;
	private OnActionItemClickListener itemListener;

	public QuickAction(Context context) {
		this(context, HORIZONTAL);
	}

	public QuickAction(Context context, int orientation) {
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		list.setBackgroundColor(0xEE333333);
		window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		final int pos = list.getChildCount();
		TextView view = new TextView(context);
		view.setText(item.title);
		view.setTextColor(0xFFFFFFFF);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(20, 16, 20, 16);
		view.setCompoundDrawablePadding(10);
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClick(QuickAction.this, pos, item.actionId);
				}
				window.dismiss();
			}
		});
		list.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
