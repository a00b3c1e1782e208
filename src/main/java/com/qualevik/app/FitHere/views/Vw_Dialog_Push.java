package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

/**
 * Base of the dialogs that send something to the watch (contacts, a dial, a wallpaper): it asks
 * first; OK swaps the buttons for a progress bar and starts the push. The push reports its
 * percent through setProgress, from any thread; at 100 the dialog closes itself.
 * customProgressBarDefault puts it back to 0 with the buttons, for a push that broke off.
 */
public abstract class Vw_Dialog_Push extends Vw_Dialog_Base {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ProgressBar pb_dlg_push;
    private final TextView tv_dlg_percent;
    private OnOKClickListener mOnOKClickListener;

    protected Vw_Dialog_Push(Context context, String title) {
        super(context, R.layout.dialog_vw_push);
        setTitleText(title);
        pb_dlg_push = findViewById(R.id.pb_dlg_push);
        tv_dlg_percent = findViewById(R.id.tv_dlg_percent);
    }

    @Override
    protected void onOK() {
        showProgress(true);
        setProgress(0);
        if (mOnOKClickListener != null) {
            mOnOKClickListener.click();
        }
    }

    /** The OK listener starts the push. */
    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    public void setProgress(final float percent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setProgress(percent);
                }
            });
            return;
        }
        int value = Math.max(0, Math.min(100, Math.round(percent)));
        pb_dlg_push.setProgress(value);
        tv_dlg_percent.setText(value + "%");
        if (value == 100 && isShowing()) {
            dismiss();
        }
    }

    public void customProgressBarDefault() {
        pb_dlg_push.setProgress(0);
        tv_dlg_percent.setText("");
        showProgress(false);
    }

    private void showProgress(boolean pushing) {
        pb_dlg_push.setVisibility(pushing ? View.VISIBLE : View.GONE);
        tv_dlg_percent.setVisibility(pushing ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_dlg_buttons).setVisibility(pushing ? View.GONE : View.VISIBLE);
    }

    public interface OnOKClickListener {
        void click();
    }
}
