// Stand-in for the AppBrain SDK (ad service): a message type; a is the value the builders of
// com.appbrain.f.c take.
package com.appbrain.f;

public final class b {
	public static final class a {
	}
}
