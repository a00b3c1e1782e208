/*
 * Feeds two days of weather to WeatherTool and checks the 0x2A frames the played watch gets. When
 * the watch first reports three-day weather, it gets one full-layout frame per day. Otherwise it
 * gets a short frame for the first day only.
 */
package com.evdeno.lefun.sdk.other.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.ble.utils.WristbandCRCUtil;
import com.evdeno.lefun.sdk.other.settings.model.WeatherModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherToolTest {

    /**
     * Builds one forecast day. Morning, day, evening and night all hold now, so whichever the tool
     * takes as the current temperature, the frame shows now. getTemp() is used without being set,
     * so a new ListDTO must already hold a TempDTO.
     */
    private static WeatherModel.ListDTO day(int id, int max, int min, int now) {
        WeatherModel.ListDTO day = new WeatherModel.ListDTO();
        WeatherModel.WeatherDTO weather = new WeatherModel.WeatherDTO();
        weather.setId(id);
        day.setWeather(List.of(weather));
        WeatherModel.TempDTO temp = day.getTemp();
        temp.setMax(max);
        temp.setMin(min);
        temp.setMorn(now);
        temp.setDay(now);
        temp.setEve(now);
        temp.setNight(now);
        day.setPressure(1013);
        day.setRain(2);
        day.setSpeed(5);
        day.setHumidity(80);
        return day;
    }

    @Test
    public void aWatchWithThreeDayWeatherGetsOneFramePerDay() {
        PlayedWatch watch = new PlayedWatch().connected();
        watch.send(0x5A, 5, 0x51, 0x00, 0x02); // extra functions: 3-day weather
        // 120.0 is the altitude that appears as 0, 120 in bytes 10 and 11.
        WeatherTool.Companion.getInstance().startPushWeather(List.of(day(500, 21, 12, 18), day(800, 25, -3, 20)), 120.0);
        PlayedWatch.idle();
        List<byte[]> frames = watch.written(0x2A);
        assertEquals(2, frames.size());
        // light rain, 18 °C (21/12), day 0, 1013 hPa, 120 m, 5 m/s, 2 mm, 80 %
        assertArrayEquals(new byte[]{(byte) 0xAB, 16, 0x2A, 3, 18, 21, 12, 0, 0x03, (byte) 0xF5, 0, 120, 5, 2, 80},
                Arrays.copyOf(frames.get(0), 15));
        // The second day's minimum of -3 goes out as a signed byte.
        assertEquals(-3, frames.get(1)[6]);
        // Byte 7 numbers the day, so it is 1 for the second day.
        assertEquals(1, frames.get(1)[7]);
        // the CRC of all 16 bytes while byte 15 is still zero
        byte crc = frames.get(1)[15];
        frames.get(1)[15] = 0;
        assertEquals(WristbandCRCUtil.INSTANCE.getCrc8(frames.get(1)), crc);
    }

    @Test
    public void otherWatchesGetTodayOnly() {
        PlayedWatch watch = new PlayedWatch().connected();
        WeatherTool.Companion.getInstance().startPushWeather(List.of(day(800, 25, 14, 22), day(500, 21, 12, 18)), 0.0);
        PlayedWatch.idle();
        byte[] frame = watch.written(0x2A).get(0);
        assertEquals(1, watch.written(0x2A).size());
        // Without the watch's 0x5A report, the frame is 8 bytes: weather code (0 for id 800), now
        // 22, max 25, min 14 and the CRC. The second day is not sent.
        assertArrayEquals(new byte[]{(byte) 0xAB, 8, 0x2A, 0, 22, 25, 14, (byte) 0xED}, frame);
    }
}
