package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.qualevik.app.FitHere.R;

/**
 * Slide to unlock: a round thumb at the left of a track. Dragging the thumb all the way to the
 * right end opens the lock (the listener is called with mode 0, the bar's only mode); letting go
 * anywhere short of it does nothing. Either way the thumb goes back to the left.
 */
public class Vw_Bar_Lock extends View {
    /** Part of the way that counts as all of it, for a finger that stops a hair short. */
    private static final float OPEN_AT = 0.95f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final String mHint;
    private float mThumbOffset;
    private float mGrabX;
    private boolean mDragging;
    private OnLockOpenListener mOnLockOpenListener;

    public Vw_Bar_Lock(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.vw_lock_track));
        mThumbPaint.setColor(ContextCompat.getColor(context, R.color.vw_lock_thumb));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.vw_lock_text));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mHint = context.getString(R.string.vw_slide_unlock);
    }

    public void setOnLockOpenListener(OnLockOpenListener listener) {
        mOnLockOpenListener = listener;
    }

    /** How far the thumb can travel: the track's length less the thumb's. */
    private float travel() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mTrack, radius, radius, mTrackPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mHint, getWidth() / 2f, radius - (fm.bottom + fm.top) / 2, mTextPaint);
        canvas.drawCircle(radius + mThumbOffset, radius, radius * 0.85f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb drags it.
                if (event.getX() > mThumbOffset + getHeight()) {
                    return false;
                }
                mDragging = true;
                mGrabX = event.getX() - mThumbOffset;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mThumbOffset = Math.max(0, Math.min(travel(), event.getX() - mGrabX));
                    invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                boolean open = event.getActionMasked() == MotionEvent.ACTION_UP
                        && travel() > 0 && mThumbOffset >= travel() * OPEN_AT;
                mDragging = false;
                mThumbOffset = 0;
                invalidate();
                if (open && mOnLockOpenListener != null) {
                    mOnLockOpenListener.OnLockOpen(0);
                }
                return true;
            default:
                return mDragging;
        }
    }

    public interface OnLockOpenListener {
        void OnLockOpen(int lock_mode);
    }
}
