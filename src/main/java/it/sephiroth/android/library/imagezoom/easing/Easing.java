/*
 * Declares three easing curves taking elapsed time, start, change and duration; Cubic gives start
 * at time zero and start plus change at duration.
 */
package it.sephiroth.android.library.imagezoom.easing;

public interface Easing {
	double easeOut(final double time, final double start, final double change, final double duration);
	double easeIn(final double time, final double start, final double change, final double duration);
	double easeInOut(final double time, final double start, final double change, final double duration);
}
