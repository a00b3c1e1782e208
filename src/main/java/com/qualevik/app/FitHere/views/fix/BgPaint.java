package com.qualevik.app.FitHere.views.fix;

/**
	 * Specialized {@link Paint} class for proving a filled background.
	 *
	 */
public class BgPaint extends ColorPaint {

	/**
	 * Creates a {@link Paint} instance with high-quality rendering and a fill
	 * style.
	 *
	 */
	public BgPaint() {
		// Takes no color resource, so it does not need Charts to be initialised.
		super();
	}

	/**
	 * Creates a {@link Paint} instance with high-quality rendering and a fill
	 * style. The paint's color is set to the one specified.
	 *
	 * @param color
	 *            The color to set the paint.
	 */
	public BgPaint(final int color) {
		// color is a color resource id, not an ARGB value. It is resolved through Charts, so
		// Charts.init must have run.
		super(color);
	}

}
