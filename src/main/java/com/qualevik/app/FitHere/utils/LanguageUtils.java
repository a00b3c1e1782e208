package com.qualevik.app.FitHere.utils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The phone's language code ("en", "zh", ...), as the watch's language command takes it.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
