// Stand-in for the AppBrain SDK (ad service): a message type whose builder (a) takes a
// com.appbrain.f.b.a value.
package com.appbrain.f.c;

public final class f {
	public static final class a extends com.appbrain.b.n.a {
		private com.appbrain.f.b.a value;

		public a a(com.appbrain.f.b.a value) {
			this.value = value;
			return this;
		}
	}
}
