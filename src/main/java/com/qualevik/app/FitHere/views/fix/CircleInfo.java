/*
 * Mutable pie-chart state. The caller supplies the slices and the total, and Vw_PieChart fills in
 * the centre, radius, bounding rectangle and degrees per unit on each draw.
 */
package com.qualevik.app.FitHere.views.fix;

import android.graphics.RectF;

import java.util.ArrayList;

public class CircleInfo {
    public float centre_x = 0, centre_y = 0;
    public int SectorNum, ScaleNum;
    public float SumValue;//  总量
    public float d_Angle = 0.0f, dUnit_Angle = 0.0f, startAngle = 0.0f, sweepAngle = 0.0f, EndAngle = 0.0f, mRadius = 0.0f, ScaleUnit;
    public RectF mRectF;
    public ArrayList<CircleSector> SectorLi;
    public String NameStr;

    public CircleInfo() {
    }
}
