// Stand-in for the AppBrain SDK (ad service): where in-stream ads are placed.
package com.appbrain.f.c;

public enum h {
	IN_STREAM_AD_LISTVIEW, IN_STREAM_AD_RECYCLERVIEW
}
