// Stand-in for the AppBrain SDK (ad service): maps a row of an ad-wrapping adapter to the wrapped one.
package com.appbrain.d;

public interface a {
	/** The wrapped adapter's position for row position, or -1 for an ad row. */
	int a(int position);
}
