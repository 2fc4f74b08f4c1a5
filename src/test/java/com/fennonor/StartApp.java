package com.fennonor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: starts the stub server, launches the launcher activity under
 * Robolectric (StartTest), writes a PNG of its screen and prints the texts it shows.
 */
public final class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartTest.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
