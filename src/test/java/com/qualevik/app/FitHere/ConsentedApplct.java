package com.qualevik.app.FitHere;

import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

/**
 * The app as it starts once the user has consented: the consent is stored before Applct's start
 * reads it (tests name it with @Config(application = ConsentedApplct.class)).
 */
public class ConsentedApplct extends Applct {
    @Override
    public void onCreate() {
        new SharedPreferenceUtil(this).setPrivacyEnable(true);
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        // crash reporting's handler ends the process on a crash: in tests it would end the test JVM
        Thread.setDefaultUncaughtExceptionHandler(jvm);
    }
}
