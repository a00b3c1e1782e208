package com.selvalio.smart.controller;

/**
 * The weather the watch shows (command 0x2A): a weather type and temperatures in whole degrees.
 */
public class BracltWeatherSet {

    public static class WeatherSetData {
        public int wType;
        public int wCurrent;
        public int wMegathermal;
        public int wHypothermia;
    }
}
