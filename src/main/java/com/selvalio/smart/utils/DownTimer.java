package com.selvalio.smart.utils;

import com.evdeno.comm.utils.CDownTimer;

/**
 * The count-down of the progress views: totalMs in ticks of tickMs, then its finish listener.
 */
public class DownTimer extends CDownTimer {

    public DownTimer(long totalMs, long tickMs) {
        super(totalMs, tickMs);
    }
}
