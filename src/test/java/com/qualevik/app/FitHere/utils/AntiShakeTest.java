/*
 * Drives AntiShake.check on Robolectric's shadow clock, where true means a repeat was refused.
 * With the default interval, 7 is refused up to 999 ms and allowed at 1000 ms, and checking 8
 * leaves 7's window alone. check(7, 300) is allowed 300 ms after the last allowed call.
 */
package com.qualevik.app.FitHere.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AntiShakeTest {

    @Test
    public void refusesARepeatOfTheSameTargetInsideTheInterval() {
        assertFalse(AntiShake.check(7));
        assertTrue(AntiShake.check(7));
        assertFalse(AntiShake.check(8));
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        assertTrue(AntiShake.check(7));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(AntiShake.check(7));
        // The scan button's shorter interval.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertFalse(AntiShake.check(7, 300));
    }
}
