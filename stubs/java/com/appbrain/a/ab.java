// Stand-in for the AppBrain SDK (ad service): tells a RecyclerView ad-wrapping adapter's observers
// that its rows changed.
package com.appbrain.a;

import com.appbrain.c_2;

final class ab {
	static void a(c_2 adapter) {
		adapter.notifyDataSetChanged();
	}
}
