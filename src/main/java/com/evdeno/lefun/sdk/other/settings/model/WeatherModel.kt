package com.evdeno.lefun.sdk.other.settings.model

/**
 * A daily weather forecast as the weather service sends it (JSON); list holds one entry a day.
 */
class WeatherModel {

    class ListDTO {
        var weather: List<WeatherDTO> = emptyList()
        var temp = TempDTO()
        var pressure = 0
        var rain = 0.0
        var speed = 0.0
        var humidity = 0
    }

    /** id: the weather condition code, e.g. 800 clear sky. */
    class WeatherDTO {
        var id = 0
    }

    class TempDTO {
        var max = 0.0
        var min = 0.0
        var morn = 0.0
        var day = 0.0
        var eve = 0.0
        var night = 0.0
    }
}
