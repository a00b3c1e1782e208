/*
 * Draws a two-sector pie chart into a 200 by 200 bitmap and checks pixel colours at known angles.
 * It also checks the short date and hour strings that the chart helpers make for axis labels.
 */
package com.qualevik.app.FitHere.views.fix;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric really paint into the Bitmap, so getPixel returns the
 * drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Vw_PieChartTest {

    @Test
    public void drawsEachSectorAtItsShareOfTheCircle() {
        Context context = RuntimeEnvironment.getApplication();
        Charts.init(context);
        Vw_PieChart chart = new Vw_PieChart(context);
        ArrayList<CircleSector> sectors = new ArrayList<>();
        sectors.add(new CircleSector(75, "deep", Color.RED));
        sectors.add(new CircleSector(25, "light", Color.BLUE));
        // With a total of 100, the 75 share spans 270 degrees and the 25 share spans 90 degrees.
        chart.setReports(sectors, 100, 0);
        chart.setChartBgColor(android.R.color.black);
        chart.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The view is measured and laid out at exactly 200 by 200 before drawing, which is the
        // size the pixel positions below assume.
        chart.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        // Centre (100,100), radius 70; angles run clockwise from 3 o'clock.
        assertEquals(Color.RED, bitmap.getPixel(128, 128));   // 45°: first sector, 0°..269°
        assertEquals(Color.RED, bitmap.getPixel(72, 128));    // 135°
        assertEquals(Color.BLUE, bitmap.getPixel(128, 72));   // 315°: second sector, 270°..359°
        // (198,198) is about 138.6 px from the centre, past the radius, and 0 is a fully
        // transparent pixel.
        assertEquals(0, bitmap.getPixel(198, 198));           // outside the pie stays clear
    }

    @Test
    public void chartDatesAreShortenedForTheAxis() {
        // The month's leading zero is dropped and the day's is kept.
        assertEquals("3/07", DrawUtils.reFormatDateWithMonth("2020-03-07"));
        assertEquals("12/31", DrawUtils.reFormatDateWithMonth("2020-12-31"));
        assertEquals("2020/3", DrawUtils.reFormatDate_YM("2020-03"));
        // getHour pads a one-digit hour to two digits and gives an empty string when the text
        // holds no such hour.
        assertEquals("09", DrawUtils.getHour("9:05"));
        assertEquals("", DrawUtils.getHour("noon"));
    }
}
