// Stand-in for the AppBrain SDK (ad service): the in-stream ad settings an ad-wrapping adapter gets.
package com.appbrain.a;

public final class i {
}
