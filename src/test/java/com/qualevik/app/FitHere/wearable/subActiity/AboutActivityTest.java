/*
 * Starts the about screen under a German locale, with the two policy URLs pointed at a local HTTP
 * server. It checks the version text, the pages the privacy screen loads from each link, and the
 * help page chosen by language.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** About shows the version and opens the privacy policy and the user agreement; help opens the language's page. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String page(Activity a) {
        // Reads the URL the screen last asked its WebView to load, not what the page contained.
        return shadowOf((WebView) a.findViewById(R.id.webview_help)).getLastLoadedUrl();
    }

    /**
     * Clicks a link and builds PA_PrivacyActivity from the intent the about screen started.
     */
    private static Activity opened(Activity about, int link) {
        about.findViewById(link).performClick();
        return start(PA_PrivacyActivity.class, shadowOf(about).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de")
    public void aboutShowsTheVersionAndThePagesComeFromTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which the host string reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The constants are static and are changed before any screen starts, so the links pick up
        // the local host.
        Constants.EXTRANET_PRIVA = host + "/privacy.html";
        Constants.EXTRANET_AGREMENT = host + "/agreement.html";
        try {
            Activity about = start(AboutActivity.class, new Intent());
            assertEquals("V1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
            Activity privacy = opened(about, R.id.tv_protection);
            assertEquals("Privacy Policy " + host + "/privacy.html",
                    ((TextView) privacy.findViewById(R.id.tv_title_tt)).getText() + " " + page(privacy));
            assertEquals(host + "/agreement.html", page(opened(about, R.id.tv_agreement)));
            assertEquals("https://app.helpdocs.example/helps/Help_de.html", page(start(HelpActivity.class, new Intent())));
        } finally {
            // Runs even when an assertion fails, so the port is always released.
            server.stop(0);
        }
    }
}
