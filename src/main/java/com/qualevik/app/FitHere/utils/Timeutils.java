/*
 * Counts whole seconds on the main thread by reposting one tick each second; pausing only stops
 * the count, so the tick keeps running until stopTimer removes it.
 */
package com.qualevik.app.FitHere.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Locale;

/**
 * The run's stopwatch: writes the running time as "HH:mm:ss" into its TextView once a second.
 */
public class Timeutils {

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                seconds++;
                show();
            }
            // Reposted even while paused, so resuming needs no new post.
            handler.postDelayed(this, 1000);
        }
    };

    public Timeutils(TextView textView) {
        this.textView = textView;
    }

    public void startTimer() {
        // Removing any pending tick first keeps a restart from running two loops that would each
        // add a second.
        handler.removeCallbacks(tick);
        seconds = 0;
        paused = false;
        show();
        handler.postDelayed(tick, 1000);
    }

    /**
     * Pauses a running stopwatch, or resumes a paused one.
     */
    public void puseTimer() {
        paused = !paused;
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    private void show() {
        // Example: 3725 seconds shows as 01:02:05.
        textView.setText(String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
