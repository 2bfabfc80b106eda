package com.tormelin.mindiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.mindiao.server.StandInServer;

import java.util.concurrent.Callable;

/** Starts the server's stand-in once and points the setting at it; waits for replies on the main looper. */
public final class TestServer {
    private static StandInServer server;

    public static synchronized StandInServer get() throws Exception {
        if (server == null) {
            server = new StandInServer();
            int port = server.start(0);
            System.setProperty("mindiao.server", "http://127.0.0.1:" + port);
            System.setProperty("mindiao.chat", server.chat);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    private TestServer() {
    }
}
