package com.qualevik.app.FitHere.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evdeno.comm.utils.CDownTimer;
import com.qualevik.app.FitHere.views.dialog.LoadingDialog;

/**
 * The blocking "measuring" dialog of the health pages, one at a time. Start shows it with a
 * message; if the measurement's result has not stopped it when the time is up, it closes itself
 * and calls the finish listener (the page then tells the watch to stop measuring). Stop closes it
 * early and shows the message as a toast when there is one. Both may be called from any thread.
 */
public class Dialog_Progress extends LoadingDialog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog_Progress sShowing;

    private Runnable mTimeout;

    Dialog_Progress(Context context) {
        super(context);
    }

    public static void Start(final Activity act, final String msg, final int timeoutMs,
                             final CDownTimer.OnFinishListener onEnd) {
        onMain(new Runnable() {
            @Override
            public void run() {
                close();
                if (act == null || act.isFinishing()) {
                    return;
                }
                final Dialog_Progress dialog = new Dialog_Progress(act);
                dialog.showDialog();
                dialog.updateText(msg);
                dialog.mTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (sShowing == dialog) {
                            close();
                            if (onEnd != null) {
                                onEnd.OnEnd();
                            }
                        }
                    }
                };
                sShowing = dialog;
                MAIN.postDelayed(dialog.mTimeout, timeoutMs);
            }
        });
    }

    public static void Stop(final Activity act, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                close();
                if (act != null && msg != null) {
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static void close() {
        Dialog_Progress dialog = sShowing;
        sShowing = null;
        if (dialog != null) {
            MAIN.removeCallbacks(dialog.mTimeout);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            MAIN.post(work);
        }
    }
}
