/*
 * Runs PlaySession's one test through JUnitCore from a plain main method, prints each failure's
 * trace to standard error and exits with 0 only when the session passed.
 */
package com.game.MarbleSaga2;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the game under Robolectric and plays it with lines read from standard input (see
 * PlaySession). Run it with `mvn -q test-compile exec:java`.
 */
public class PlayRunner {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(PlaySession.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric leaves a thread behind that would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
