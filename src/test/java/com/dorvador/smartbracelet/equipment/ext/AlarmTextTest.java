/*
 * Checks the alarm text helpers of both alarm models under Robolectric. Times are zero-padded to
 * HH:mm. Repeat days become English day names, joined by ", " in Monday-first order, and no days
 * at all give an empty string.
 */
package com.dorvador.smartbracelet.equipment.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evdeno.lefun.sdk.other.model.AlarmClockModel;
import com.telroto.sdk.model.AlarmData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTextTest {

    @Test
    public void alarmsReadAsZeroPaddedTimesAndTheirDays() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmData alarm = new AlarmData(7, 5, new boolean[]{true, true, false, false, false, false, true});
        assertEquals("07:05", AlarmDataExtKt.getTimeString(alarm));
        assertEquals("Monday, Tuesday, Sunday", AlarmDataExtKt.getRepeatString(alarm, context));

        AlarmClockModel clock = new AlarmClockModel();
        clock.hour = 21;
        clock.minute = 30;
        assertEquals("21:30", WristbandAlarmClockExtKt.getTimeString(clock));
        // A new AlarmClockModel repeats on no day: its values are seven false flags, so its repeat
        // text is empty.
        assertEquals("", WristbandAlarmClockExtKt.getRepeatString(clock, context));
        assertArrayEquals(new boolean[7], clock.values);
        // Counting from Monday at 0, indices 4 and 5 are set, and they read as Friday and
        // Saturday.
        clock.values = new boolean[]{false, false, false, false, true, true, false};
        assertEquals("Friday, Saturday", WristbandAlarmClockExtKt.getRepeatString(clock, context));
    }
}
