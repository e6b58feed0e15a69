package it.sephiroth.android.library.imagezoom.a;

/**
 * Easing curves give the value at a time, moving from start by change over duration.
 */
public interface b {
	double a(final double time, final double start, final double change, final double duration);
	double b(final double time, final double start, final double change, final double duration);
	double c(final double time, final double start, final double change, final double duration);
}
