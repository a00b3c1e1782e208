package com.qualevik.app.FitHere.views.fix;

/**
 * Alpha channel values in the 0–255 range for Paint.setAlpha. Each is a rounded fraction of 255,
 * e.g. 255 / 8 ≈ 31 = 0x1F.
 */
public final class Alpha {

	/**
	 * Holds constants only and is never instantiated.
	 */
	private Alpha() {
		super();
	}

	/** Complete transparency. */
	public static final int TRANSPARENT = 0x00;

	/** One eighth opaque. */
	public static final int ONE_EIGHTH = 0x1F;

	/** One fifth opaque. */
	public static final int ONE_FIFTH = 0x33;

	/** One quarter opaque. */
	public static final int QUARTER = 0x3F;

	/** One half opaque. */
	public static final int HALF = 0x7F;

	/** Complete opacity. */
	public static final int OPAQUE = 0xFF;
}
