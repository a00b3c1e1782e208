/*
 * Checks a weather refresh end to end: the weather URL is pointed at a local HTTP server,
 * LocationUtils gets a fix, and the main service starts. refreshWeather must then send the fix's
 * coordinates in the query and deliver the parsed weather to a registered observer.
 */
package com.qualevik.app.FitHere.ctrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.qualevik.app.FitHere.ConsentedApplct;
import com.qualevik.app.FitHere.fix.SyncBleDataHelper;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.qualevik.app.FitHere.utils.LocationUtils;
import com.selvalio.smart.controller.BracltWeatherSet;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApplct.class)
public class IMainServiceTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void weatherRefreshFetchesThePlacesWeatherForTheObservers() throws Exception {
        // Written by the server's handler thread and read by the test thread; holds up to four
        // queries.
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // The reply's wCurrent of 21 is the value the final assertion expects from the parsed
            // WeatherSetData.
            byte[] body = ("{\"weatherSetData\":{\"wType\":1,\"wCurrent\":21,\"wMegathermal\":25,\"wHypothermia\":12},"
                    + "\"newWeatherBeanList\":[]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ICC_APPData.GetInstance().setStringData("Weather_Url", "http://127.0.0.1:" + server.getAddress().getPort() + "/weather");
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(48.5);
        fix.setLongitude(9.25);
        LocationUtils.getInstance(RuntimeEnvironment.getApplication()).onLocationChanged(fix);
        System.setProperty("robolectric.bindRealServices", "true");
        IMain_Ctr.getMe().IMainService_Init();
        // Runs the main looper so the work posted while the service starts is done before the
        // refresh.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> weather = new ArrayList<>();
        ObjObserver.ObjCallback observer = (type, obj) -> {
            if (type == ObjType.GET_WEATHER && obj instanceof BracltWeatherSet.WeatherSetData)
                weather.add(obj);
        };
        ObjObserver.getInstance().registerCallback(observer);
        SyncBleDataHelper.getInstance().refreshWeather();
        // poll waits at most five seconds and returns null on timeout, so a missing request fails
        // the assertion instead of hanging.
        assertEquals("lat=48.5&lon=9.25", asked.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        // Runs at most 100 rounds of 20 ms, about two seconds, idling the main looper each round
        // so a notice posted there is delivered; the loop ends as soon as one arrives.
        for (int i = 0; i < 100 && weather.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregistered before the assertion so the singleton observer does not keep this callback
        // if the assertion fails.
        ObjObserver.getInstance().unRegisterCallback(observer);
        assertEquals(21, ((BracltWeatherSet.WeatherSetData) weather.get(0)).wCurrent);
    }
}
