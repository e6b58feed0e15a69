// Stand-in for the AppBrain SDK (ad service): a list adapter that wraps the app's adapter with ad rows.
package com.appbrain;

import android.widget.WrapperListAdapter;

public interface a_2 extends WrapperListAdapter {
}
