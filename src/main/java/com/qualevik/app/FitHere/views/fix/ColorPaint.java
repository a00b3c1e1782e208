package com.qualevik.app.FitHere.views.fix;

import android.graphics.Paint;

/**
	 * Specialized {@link Paint} class for proving a filled background.
	 *
	 */
	public class ColorPaint extends Paint {

		/**
		 * Creates a {@link Paint} instance with high-quality rendering and a fill
		 * style.
		 *
		 */
		public ColorPaint() {
			super();
		}

		/**
		 * Creates a {@link Paint} instance with high-quality rendering and a fill
		 * style. The paint's color is set to the one specified.
		 *
		 * @param color
		 *            The background color to set the paint.
		 */
		public ColorPaint(final int color) {
			// Defaults to fully opaque, alpha 255.
			this(color, Alpha.OPAQUE);
		}

		/**
		 * Creates a {@link Paint} instance with high-quality rendering and a fill
		 * style. The paint's color is set to the one specified. The paint's alpha
		 * value is set to the one specified.
		 *
		 * @param color
		 *            The background color to set the paint.
		 * @param alpha
		 *            The alpha value to set the paint.
		 */
		public ColorPaint(final int color, final int alpha) {
			// color is a resource id resolved through Charts, so Charts.init must have run first.
			super();
			setColor(Charts.getApplicationContext().getResources().getColor(color));
			setStyle(Style.FILL);
			// Must follow setColor. setColor takes the alpha from the resource color, and this
			// then overwrites it.
			setAlpha(alpha);
			setAntiAlias(true);
		}

	}
