package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Replacement for the image cropper library's view and its option enums (not served): an
 * ImageView that shows the crop in CropImageActivity and, with Guidelines.ON, draws a frame and
 * the rule-of-thirds lines over the picture.
 */
public class CropImageView extends ImageView {
    /** Whether the crop preview shows the thirds lines. */
    public enum Guidelines {
        ON
    }

    /** How the crop is sized: RESIZE_EXACT scales it to exactly the requested width and height. */
    public enum RequestSizeOptions {
        RESIZE_EXACT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Guidelines guidelines;

    public CropImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xAAFFFFFF);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (guidelines != Guidelines.ON || drawable == null) {
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(bounds, paint);
        for (int i = 1; i < 3; i++) {
            float x = bounds.left + bounds.width() * i / 3f;
            float y = bounds.top + bounds.height() * i / 3f;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        }
    }
}
