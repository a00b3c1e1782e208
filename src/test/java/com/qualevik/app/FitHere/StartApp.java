package com.qualevik.app.FitHere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvalio.smart.L4M;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app started as its launcher starts it, up to the main screen. */
public class StartApp {

    /** The splash from the launcher intent; its screen runs for seconds. */
    public static LoadingActivity Splash(int seconds) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        Idle(seconds);
        return splash;
    }

    /**
     * The main screen the splash opens (consent stored), for a wearer of metric units. The app
     * is told it was opened before, so the main screen starts no location fix: the served
     * location client would call its maker's server.
     */
    public static MainActivity Main() {
        L4M.SaveUser_Unit("CM KG");
        RuntimeEnvironment.getApplication().getSharedPreferences("fithere_settings", 0).edit()
                .putBoolean("first_open_app", true).commit();
        Splash(2);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Idle(1);
        return activity;
    }

    public static void Idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static String Text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
