package com.caldador.common.p;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

/**
 * Holder class for Picture with its bounds rect.
 */
public class PictureHolder {

	private final Picture picture;
	private final RectF bounds;

	private RectF clip = null;
	private PictureDrawable drawable = null;

	/**
	 * Construct an instance with given data.
	 *
	 * @param pic    the picture to be drawn
	 * @param bounds the bounds of this picture
	 */
	PictureHolder(Picture pic, RectF bounds) {
		this.picture = pic;
		this.bounds = bounds;
	}

	/**
	 * Set the clip if any. Set null if there is no clip region.
	 *
	 * @param clip the clip to set
	 */
	void setClip(RectF clip) {
		this.clip = clip;
	}

	/**
	 * Lazy-create the PictureDrawable used for rendering this picture.
	 *
	 * @return the picture drawable
	 */
	public PictureDrawable getDrawable() {
		if (this.drawable == null) {
			this.drawable = new PictureDrawable(this.picture);
		}
		return this.drawable;
	}

	/**
	 * Returns the picture.
	 *
	 * @return the picture
	 */
	public Picture getPicture() {
		return this.picture;
	}

	/**
	 * Returns the bounds rect.
	 *
	 * @return the bounds
	 */
	public RectF getBounds() {
		return this.bounds;
	}

	/**
	 * Returns the active clip. <code>null</code> if none.
	 *
	 * @return the clip
	 */
	public RectF getClip() {
		return this.clip;
	}
}
