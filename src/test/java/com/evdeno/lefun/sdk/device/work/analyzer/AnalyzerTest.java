/*
 * Each test connects a played watch in setup, feeds it raw notification frames and checks the
 * record or event the SDK produces. Frames begin with 0x5A, a length that counts every byte and a
 * command byte, and dates inside them are the year minus 2000 followed by month and day, so 24, 5,
 * 6 means 2024-05-06. Replies split over several packets carry a total and an index, and only the
 * last packet raises the event with all parts joined. Results land in DeviceInfoDao, DeviceDao,
 * the "lefun_sdk" SharedPreferences and DeviceSettingsMgr.
 */
package com.evdeno.lefun.sdk.device.work.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.device.work.EventType;
import com.evdeno.lefun.sdk.other.DeviceDao;
import com.evdeno.lefun.sdk.other.DeviceInfoDao;
import com.evdeno.lefun.sdk.other.enums.WristbandMeasureEnum;
import com.evdeno.lefun.sdk.other.enums.WristbandPlatformEnum;
import com.evdeno.lefun.sdk.other.model.WristbandInfo;
import com.evdeno.lefun.sdk.other.model.WristbandMeasureHistory;
import com.evdeno.lefun.sdk.other.model.WristbandSleepDetail;
import com.evdeno.lefun.sdk.other.model.WristbandStepDetail;
import com.evdeno.lefun.sdk.other.model.WristbandStepTotal;
import com.evdeno.lefun.sdk.other.settings.DeviceSettingsMgr;
import com.evdeno.lefun.sdk.other.settings.DeviceSettingsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's replies, as it notifies them, end in the SDK's stores and events. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {
    private static final String MAC = PlayedWatch.MAC;
    private PlayedWatch watch;

    @Before
    public void connect() {
        watch = new PlayedWatch().connected();
    }

    @Test
    public void deviceInfoIsStoredAndTheLinkIsReadyTwoSecondsLater() {
        // introduce sends the device info; of the support flags checked, heart rate and weather
        // are set and the others are clear.
        watch.introduce();
        WristbandInfo info = DeviceInfoDao.getWristbandInfo(MAC);
        assertTrue(info.getSupportHeart() && info.getSupportWeather());
        assertFalse(info.getSupportClock() || info.getSupportBloodOxygen() || info.getSupportStep());
        assertEquals(WristbandPlatformEnum.JieLi, info.getWristbandPlatformEnum());
        assertEquals("JL20 3.10 LF01", info.getDeviceInternalModel() + " " + info.getSoftwareVersion() + " " + info.getVendorNumber());
        assertEquals(MAC, DeviceDao.INSTANCE.getLastDeviceMac());
        // The ready state, code 3, is not raised at once; it arrives with an empty string only
        // after 2000 ms.
        assertNull(watch.event(EventType.TYPE_DEVICE_STATE, 3));
        PlayedWatch.later(2000);
        assertEquals("", watch.event(EventType.TYPE_DEVICE_STATE, 3));
    }

    @Test
    public void stepsOfTheDayAndByHour() {
        // 2024-05-06: 10000 steps, 8000 m, 300 kcal
        watch.send(0x5A, 19, 0x12, 0, 24, 5, 6, 0, 0, 0x27, 0x10, 0, 0, 0x1F, 0x40, 0, 0, 0x01, 0x2C);
        WristbandStepTotal total = (WristbandStepTotal) watch.event(EventType.TYPE_DEVICE_HEALTH_DATA, 0x12);
        // After the date come three 4-byte big-endian fields: 0x2710 = 10000 steps, 0x1F40 = 8000
        // m and 0x012C = 300 kcal.
        assertEquals(10000, total.getStepTotal());
        assertEquals(300, total.getCalorieTotal());
        // two packets: 300 steps at 8 h, 200 at 9 h
        watch.send(0x5A, 13, 0x13, 0, 2, 1, 24, 5, 6, 8, 0, 0x01, 0x2C);
        // The first of two packets raises no event yet.
        assertNull(watch.event(EventType.TYPE_DEVICE_HEALTH_DATA, 0x13));
        watch.send(0x5A, 13, 0x13, 0, 2, 2, 24, 5, 6, 9, 0, 0x00, 0xC8);
        WristbandStepDetail detail = (WristbandStepDetail) watch.event(EventType.TYPE_DEVICE_HEALTH_DATA, 0x13);
        // The sum joins both packets: 300 + 200 = 500.
        assertEquals(500, detail.getStepSum());
        assertEquals(2024, detail.getYear());
        assertEquals(2, detail.getMinuteDetails().size());
        assertEquals(300, detail.getMinuteDetails().get(0).getStep());
        assertEquals(9, detail.getMinuteDetails().get(1).getHour());
    }

    @Test
    public void sleepSegmentsAddUpByState() {
        // light from 23:00, deep from 01:00, awake at 06:00
        watch.send(0x5A, 14, 0x15, 1, 0, 3, 0, 1, 24, 5, 5, 23, 0, 2);
        watch.send(0x5A, 14, 0x15, 1, 0, 3, 0, 2, 24, 5, 6, 1, 0, 3);
        watch.send(0x5A, 14, 0x15, 1, 0, 3, 0, 3, 24, 5, 6, 6, 0, 1);
        WristbandSleepDetail sleep = (WristbandSleepDetail) watch.event(EventType.TYPE_DEVICE_HEALTH_DATA,
                WristbandMeasureEnum.SLEEP.getValue());
        // Each segment runs until the next one starts: light from 23:00 to 01:00 is 120 minutes
        // and deep from 01:00 to 06:00 is 300; the final awake segment adds to neither sum.
        assertEquals(120, sleep.getSumLight());
        assertEquals(300, sleep.getSumDeep());
        // getBeforeToday is 1, matching the single segment dated 5 May while the others fall on 6
        // May.
        assertEquals(1, sleep.getBeforeToday());
        assertEquals(3, sleep.getBtSleepPartDataList().size());
    }

    @Test
    public void heartRateHistoryComesAsOneBatchOfUnsignedValues() {
        // Byte 3 selects heart rate (type 1), and the value 150 lies beyond a signed byte, so it
        // must be read unsigned to come back as 150.
        watch.send(0x5A, 13, 0x11, 1, 2, 1, 24, 5, 6, 8, 0, 0, 150);
        assertNull(watch.event(EventType.TYPE_DEVICE_HEALTH_DATA, 0x01));
        watch.send(0x5A, 13, 0x11, 1, 2, 2, 24, 5, 6, 9, 0, 0, 72);
        WristbandMeasureHistory hr = (WristbandMeasureHistory) watch.event(EventType.TYPE_DEVICE_HEALTH_DATA, 0x01);
        assertEquals(2, hr.getMeasureHistoryParts().size());
        assertEquals(150, hr.getMeasureHistoryParts().get(0).getHeartRate());
        assertEquals(72, hr.getMeasureHistoryParts().get(1).getHeartRate());

        // Type 2 is blood pressure in a single packet (1 of 1), so the event is raised at once;
        // the last two bytes are the high and low values.
        watch.send(0x5A, 14, 0x11, 2, 1, 1, 24, 5, 6, 9, 0, 0, 130, 85);
        WristbandMeasureHistory bp = (WristbandMeasureHistory) watch.event(EventType.TYPE_DEVICE_HEALTH_DATA, 0x02);
        assertEquals(130, bp.getMeasureHistoryParts().get(0).getBloodPressureH());
        assertEquals(85, bp.getMeasureHistoryParts().get(0).getBloodPressureL());
    }

    @Test
    public void batteryIsCachedEvenFromAReplyInTwoChunks() {
        // 0xAB wraps a 4-byte frame that arrives in two notifications
        watch.send(0xAB, 4, 0x5A, 4);
        watch.send(0x03, 85);
        // The default of -1 makes a missing key fail instead of reading as 0.
        assertEquals(85, RuntimeEnvironment.getApplication().getSharedPreferences("lefun_sdk", 0)
                .getInt(DeviceDao.INSTANCE.getBatteryKey(MAC), -1));
        // Besides being stored, the battery level raises a TYPE_DEVICE_BATTERY event.
        assertEquals("", watch.event(EventType.TYPE_DEVICE_BATTERY, 0));
    }

    @Test
    public void longSitAndDrinkRemindersAreKeptApart() {
        // Command 0x0B carries the long-sit interval and 0x0C the drink interval; each must land
        // in its own setting.
        watch.send(0x5A, 5, 0x0B, 0, 45);
        watch.send(0x5A, 5, 0x0C, 0, 60);
        DeviceSettingsModel settings = DeviceSettingsMgr.INSTANCE.getDeviceSettingsModel(MAC);
        assertEquals(45, settings.getLongSitRemind().getIntervalTime());
        assertEquals(60, settings.getDrinkSitRemind().getIntervalTime());
    }
}
