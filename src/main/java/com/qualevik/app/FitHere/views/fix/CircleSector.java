/*
 * One pie slice, holding its value, its label text and its colour as a packed colour int. The int
 * value passed in is stored as a float.
 */
package com.qualevik.app.FitHere.views.fix;

public class CircleSector {
    public float centre_x = 0, centre_y = 0;
    public int colorRGB;
    public float value, d_Angle = 0.0f, startAngle = 0.0f, sweepAngle = 0.0f, EndAngle = 0.0f, mRadius = 0.0f;
    public String value_Str;

    public CircleSector(int value, String value_Str, int colorRGB) {
        this.value = value;
        this.value_Str = value_Str;
        this.colorRGB = colorRGB;

    }
}
