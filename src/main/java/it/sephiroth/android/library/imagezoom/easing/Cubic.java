package it.sephiroth.android.library.imagezoom.easing;

/**
 * Cubic easing, and duration must be nonzero. At half duration easeIn gives start + change/8, and
 * easeOut gives start + 7/8·change.
 */
public class Cubic implements Easing {

	@Override
	public double easeOut(double time, final double start, final double change, final double duration) {
		return change * ((time = time / duration - 1) * time * time + 1) + start;
	}

	@Override
	public double easeIn(double time, final double start, final double change, final double duration) {
		return change * (time /= duration) * time * time + start;
	}

	@Override
	public double easeInOut(double time, final double start, final double change, final double duration) {
		// Each half covers change/2: ease-in before the midpoint, ease-out after it.
		if ((time /= duration / 2) < 1)
			return change / 2 * time * time * time + start;
		return change / 2 * ((time -= 2) * time * time + 2) + start;
	}

}
