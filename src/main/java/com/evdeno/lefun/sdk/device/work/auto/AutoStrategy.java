package com.evdeno.lefun.sdk.device.work.auto;

import com.evdeno.lefun.sdk.device.lib.BleManager;

/**
 * How often auto-reconnect tries. With the strategy open, the first 10 rounds after the watch was
 * lost all try, later only every 5th round (30 s apart at the 6 s interval), so a watch that is
 * away is not polled at full rate for ever. Closed, every round tries.
 */
class AutoStrategy {
    private static final int FULL_RATE_ROUNDS = 10;
    private static final int SLOW_EVERY = 5;

    private boolean open = true;

    private int rounds = 0;

    boolean canStartConnect() {
        if (BleManager.getInstance().getConnectedDevice() != null) {
            rounds = 0;
            return false;
        }
        rounds++;
        return !open || rounds <= FULL_RATE_ROUNDS || rounds % SLOW_EVERY == 0;
    }

    void setOpenStrategy(boolean enable) {
        open = enable;
        rounds = 0;
    }
}
