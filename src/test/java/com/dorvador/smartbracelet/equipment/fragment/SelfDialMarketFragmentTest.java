/*
 * Runs SelfDialMarketFragment against a local HTTP server to check its dial market. The fragment
 * loads the dial kinds from otaType and fills the tabs with them. It then posts a list request for
 * the first type and style, and it reloads the list when another tab is chosen. A failed kinds
 * request must hide the loading view. Each test points OkhttpManager at the server's port and
 * polls the UI, because the answers arrive on other threads.
 */
package com.dorvador.smartbracelet.equipment.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dorvador.smartbracelet.R;
import com.dorvador.smartbracelet.common.util.OkhttpManager;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelfDialMarketFragmentTest {
    /**
     * Two types, Digital and Pointer, and one style, Sport. The fragment is expected to pick the
     * first of each, so the first list form carries type=digital&style=sport.
     */
    private static final String TYPES = "{\"data\":{\"ota_type\":[{\"dictLabel\":\"Digital\",\"dictValue\":\"digital\"},"
            + "{\"dictLabel\":\"Pointer\",\"dictValue\":\"pointer\"}],"
            + "\"ota_style\":[{\"dictLabel\":\"Sport\",\"dictValue\":\"sport\"}]}}";
    /**
     * Each list request's form body, in arrival order. It is a thread-safe list because the
     * server's handler threads add to it while the test thread reads it.
     */
    private final List<String> listForms = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void stop() {
        // Stops the server at once (delay 0) so its port and threads do not outlive the test.
        server.stop(0);
    }

    @Test
    public void listsTheDialsItsServerReturnsForTheChosenKind() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        // Port 0 asks the system for a free port, which is read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/app/ota/otaType", exchange -> answer(exchange, TYPES));
        server.createContext("/api/app/ota/v3/list", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            listForms.add(form);
            String row = "{\"previewImageUrl\":\"\"}";
            // A digital form gets three rows and any other form gets one. The item count therefore
            // shows which type was asked for: 3 for the first tab, and 1 after Pointer is picked.
            answer(exchange, "{\"rows\":[" + (form.contains("type=digital") ? row + "," + row + "," : "") + row + "]}");
        });
        server.start();
        OkhttpManager.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity and the fragment's views inflate with the
        // app theme.
        host.get().setTheme(R.style.Theme_SmartBracelet);
        AppCompatActivity activity = host.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SelfDialMarketFragment()).commitNow();
        // Drains the main looper until the fragment's views exist, and then until the adapter
        // holds the three digital rows.
        await(() -> activity.findViewById(R.id.rv_dial_market) != null);
        RecyclerView market = activity.findViewById(R.id.rv_dial_market);
        TabLayout kinds = activity.findViewById(R.id.tab_dial_type);
        await(() -> market.getAdapter().getItemCount() == 3);
        assertEquals("Pointer", kinds.getTabAt(1).getText().toString());
        assertTrue(listForms.get(0).contains("type=digital&style=sport"));

        kinds.getTabAt(1).select();
        await(() -> market.getAdapter().getItemCount() == 1);
        assertTrue(listForms.get(1).contains("type=pointer"));
    }

    @Test
    public void aFailedRequestForTheKindsEndsTheLoading() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path answers 500 with no body (length -1), so the request for the kinds fails.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        OkhttpManager.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.Theme_SmartBracelet);
        SelfDialMarketFragment market = new SelfDialMarketFragment();
        host.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        // The loading view is taken as the first child of the fragment's root. The test passes
        // only once the fragment has hidden it after the failure.
        View loading = ((ViewGroup) market.getView()).getChildAt(0);
        await(() -> loading.getVisibility() == View.GONE);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and running the main looper's due work on each pass,
     * about 5 s in all. It then fails the test if done still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
