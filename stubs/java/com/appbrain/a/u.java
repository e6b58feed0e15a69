// Stand-in for the AppBrain SDK (ad service): sets a value on one of its message builders.
package com.appbrain.a;

import android.content.Context;

public abstract class u {
	public u(Context context) {
	}

	public abstract void a(com.appbrain.b.n.a builder, com.appbrain.f.b.a value);
}
