// Stand-in for the AppBrain SDK (ad service): base of its message types; a is the builder base.
package com.appbrain.b;

public final class n {
	public abstract static class a {
	}
}
