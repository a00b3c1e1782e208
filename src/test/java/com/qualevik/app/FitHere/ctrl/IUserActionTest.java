/*
 * Points Constants.USER_ACTION at a local HTTP server, calls IUserAction.OperatRecord with a user
 * id, and checks that a POST arrived whose form body names the operation and the id.
 */
package com.qualevik.app.FitHere.ctrl;

import static org.junit.Assert.assertEquals;

import com.qualevik.app.FitHere.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IUserActionTest {

    @Test
    public void openRecordIsPostedWithTheUsersId() throws Exception {
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/action", exchange -> {
            // Method and body go into one string so a single comparison checks both.
            posted.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = Constants.USER_ACTION;
        Constants.USER_ACTION = "http://127.0.0.1:" + server.getAddress().getPort() + "/user/action";
        try {
            IUserAction.OperatRecord("u7");
            assertEquals("POST OpName=OperatRecord&AppUserID=u7", posted.poll(5, TimeUnit.SECONDS));
        } finally {
            Constants.USER_ACTION = url;
            server.stop(0);
        }
    }
}
