package com.tormelin.mindiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.squareup.picasso.Picasso;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.api.Link;
import com.tormelin.mindiao.server.StandInServer;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

    /**
     * Starts a screen while the server can't be reached, as on a phone offline: Api.API points where nothing listens,
     * and the address the app asked for at start (Link) is not there yet.
     */
    public static <T> T offline(Callable<T> start) throws Exception {
        String api = Api.API;
        String link = Link.newIntent().getMylink();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Api.API = "http://127.0.0.1:" + closed.getLocalPort();
        Link.newIntent().setMylink("");
        try {
            T screen = start.call();
            settle();
            return screen;
        } finally {
            Api.API = api;
            Link.newIntent().setMylink(link);
        }
    }

    /**
     * Runs the main looper, moving the clock, until nothing a screen started is on its way: no request the
     * stand-in is answering, no xUtils callback to deliver, no picture Picasso has to hand over. Each test ends
     * with it, so that no reply of one test runs in the next one's setup.
     */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 2; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            quiet = owed() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("replies still on their way at the test's end");
            }
        }
    }

    private static boolean owed() throws Exception {
        if ((server != null && server.owed() > 0) || HttpUtils.owed() > 0) {
            return true;
        }
        // Picasso tells no count: the loads it has yet to deliver to their views (targetToAction, kept on the main
        // thread, so it has no gap), its dispatcher's pictures in work (hunterMap) and those batched for the hand-over.
        Object picasso = field(Picasso.class, null, "singleton");
        if (picasso == null) {
            return false;
        }
        Object dispatcher = field(Picasso.class, picasso, "dispatcher");
        return !((Map<?, ?>) field(Picasso.class, picasso, "targetToAction")).isEmpty()
                || !((Map<?, ?>) field(dispatcher.getClass(), dispatcher, "hunterMap")).isEmpty()
                || !((Collection<?>) field(dispatcher.getClass(), dispatcher, "batch")).isEmpty();
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private TestServer() {
    }
}
