/*
 * Shares two laid-out views, with a null between them, through MobShare and reads the shared
 * picture back. The 60 by 40 and 50 by 30 views give a 60 by 70 image: the width of the widest
 * view and the two heights added, so the null adds nothing.
 */
package com.qualevik.app.FitHere.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the views draw into a real bitmap that BitmapFactory can decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobShareTest {

    @Test
    public void sharesAPictureOfTheGivenViewsStacked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View chart = new View(activity);
        View table = new View(activity);
        chart.layout(0, 0, 60, 40);
        table.layout(0, 0, 50, 30);

        MobShare.showShare(activity, chart, null, table);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a content URI and is read back through the activity's content
        // resolver.
        assertEquals("content", picture.getScheme());
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(picture));
        assertEquals(60, shared.getWidth());
        assertEquals(70, shared.getHeight());
    }
}
