package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About shows the version and opens the privacy policy and the user agreement; help opens the language's page. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private HttpServer server;
    private String host;

    @Before
    public void pagesOnThisMachine() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        Constants.HELP_EXTRANET = host;
        Constants.EXTRANET_PRIVA = host + "/privacy.html";
        Constants.EXTRANET_AGREMENT = host + "/agreement.html";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static String loaded(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview_help)).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheVersionAndItsLinksOpenTheirPages() {
        AboutActivity about = AtLink.Start(AboutActivity.class, new Intent());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
        about.findViewById(R.id.tv_protection).performClick();
        PA_PrivacyActivity privacy = AtLink.Start(PA_PrivacyActivity.class, shadowOf(about).getNextStartedActivity());
        assertEquals(host + "/privacy.html", loaded(privacy));
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.tv_title_tt)).getText().toString());
        about.findViewById(R.id.tv_agreement).performClick();
        assertEquals(host + "/agreement.html",
                loaded(AtLink.Start(PA_PrivacyActivity.class, shadowOf(about).getNextStartedActivity())));
    }

    @Test
    public void helpOpensThePageOfTheLanguage() {
        assertEquals(host + "/helps/Help_en.html", loaded(AtLink.Start(HelpActivity.class, new Intent())));
    }
}
