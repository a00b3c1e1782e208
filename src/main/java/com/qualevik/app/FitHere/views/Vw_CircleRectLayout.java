/*
 * Draws a RelativeLayout whose background picture and children are all clipped to a circle centred
 * in the view. dispatchDraw rebuilds the clip, paints the stored drawable stretched over the whole
 * view and then the children. The two setters only swap the drawable and ask for a redraw.
 */
package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

/**
 * The round dial preview: a background picture stretched over the view and, with the views laid
 * on it, shown inside the largest circle that fits.
 */
public class Vw_CircleRectLayout extends RelativeLayout {
    private final Path mClip = new Path();
    private Drawable mBackground;

    public Vw_CircleRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setBGBitmap(Bitmap bitmap) {
        // A null bitmap clears the background, leaving only the children inside the circle.
        mBackground = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    public void setBGResource(int drawableRes) {
        mBackground = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        if (mBackground != null) {
            // Bounds are set on every draw so the picture fills the current size, stretched
            // whatever its shape. It is drawn before super so that the children sit on top of it.
            mBackground.setBounds(0, 0, getWidth(), getHeight());
            mBackground.draw(canvas);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
