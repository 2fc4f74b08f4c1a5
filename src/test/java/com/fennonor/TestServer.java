package com.fennonor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The stub server shared by the tests: started once, on first use, on 127.0.0.1 at a free port,
 * with the "fennonor.server" system property pointing the app at it. It runs until the test JVM
 * ends.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /**
     * Starts the server on the first call and returns it; every call (re)sets "fennonor.server" to
     * its base URL.
     */
    public static synchronized StubServer get() {
        if (server == null)
            server = StubServer.start();
        System.setProperty("fennonor.server", server.baseUrl());
        return server;
    }

    /**
     * Idles the main looper, with short sleeps, until done is true; fails after about 10 seconds.
     * Volley delivers its answers on the main looper, so this is how a test waits for a callback.
     */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("not done within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted while waiting");
            }
        }
    }
}
