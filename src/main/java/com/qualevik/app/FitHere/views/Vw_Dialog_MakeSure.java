/*
 * Builds a yes-or-no dialog on the sure layout: the constructor fills the title and the message,
 * the caller registers an OK listener, and the base class routes the OK press into onOK here. The
 * text constructor does the work, and the resource constructor only resolves its message first.
 */
package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

/**
 * A question with OK and cancel. OK closes the dialog and calls the OK listener; cancel only
 * closes it.
 */
public class Vw_Dialog_MakeSure extends Vw_Dialog_Base {
    private OnOKClickListener mOnOKClickListener;

    public Vw_Dialog_MakeSure(Context context, int titleRes, String msg) {
        super(context, R.layout.dialog_vw_sure);
        setTitleText(context.getString(titleRes));
        ((TextView) findViewById(R.id.tv_dlg_msg)).setText(msg);
    }

    public Vw_Dialog_MakeSure(Context context, int titleRes, int msgRes) {
        this(context, titleRes, context.getString(msgRes));
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    @Override
    protected void onOK() {
        // The dialog closes before the listener runs; with no listener set, OK only closes it.
        dismiss();
        if (mOnOKClickListener != null) {
            mOnOKClickListener.click();
        }
    }

    /**
     * Registered through setOnOKClickListener, and at most one is kept; a later call replaces the
     * earlier listener.
     */
    public interface OnOKClickListener {
        void click();
    }
}
