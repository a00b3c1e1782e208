package com.selvalio.smart.contrs;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvalio.smart.controller.BracltWeatherSet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The weather for the watch: GetWeather (the main service's weather loop calls it) fetches it and
 * hands it, on the main looper, to the callback the sync helper set.
 *
 * The weather server is a stand-in: the setting "Weather_Url" (ICC_APPData) names it, and a GET
 * there (with the query parameters lat and lon when the place is known) answers with
 * OldNewWeather as JSON: {"weatherSetData": {"wType", "wCurrent", "wMegathermal",
 * "wHypothermia"}, "newWeatherBeanList": [{"date", "type", "min", "max"}, ...]}.
 * No URL, no answer or another answer gives onFail("ERROR").
 */
public class RefreshWeather {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static Weather mWeather;

    public interface Weather {
        void onFail(String reason);

        /** Type, current, highest and lowest temperature of today. */
        void onWeather(String type, String current, String max, String min);

        void onGetWeatherInfo(BracltWeatherSet.WeatherSetData today, List<NewWeatherBean> days);
    }

    /** One day of the forecast. */
    public static class NewWeatherBean {
        public String date;
        public int type;
        public int min;
        public int max;
    }

    public static class OldNewWeather {
        public List<NewWeatherBean> newWeatherBeanList;
        public BracltWeatherSet.WeatherSetData weatherSetData;
    }

    public static void setWeaCallBack(Weather weather) {
        mWeather = weather;
    }

    /** place: the phone's last location fix, or null when there is none yet. */
    public static void GetWeather(Location place) {
        HttpUrl url = HttpUrl.parse(ICC_APPData.GetInstance().getStringData("Weather_Url"));
        if (url == null) {
            Give(null);
            return;
        }
        if (place != null)
            url = url.newBuilder().addQueryParameter("lat", String.valueOf(place.getLatitude()))
                    .addQueryParameter("lon", String.valueOf(place.getLongitude())).build();
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Give(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Give(response.isSuccessful() ? new Gson().fromJson(response.body().string(), OldNewWeather.class) : null);
                } catch (JsonParseException | IOException e) {
                    Give(null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void Give(final OldNewWeather w) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Weather weather = mWeather;
                if (weather == null)
                    return;
                if (w == null || w.weatherSetData == null || w.newWeatherBeanList == null) {
                    weather.onFail("ERROR");
                    return;
                }
                BracltWeatherSet.WeatherSetData d = w.weatherSetData;
                weather.onWeather(String.valueOf(d.wType), String.valueOf(d.wCurrent), String.valueOf(d.wMegathermal), String.valueOf(d.wHypothermia));
                weather.onGetWeatherInfo(d, w.newWeatherBeanList);
            }
        });
    }
}
