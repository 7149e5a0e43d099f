// Stand-in for the engine's random numbers.
package com.rabbit.gbd.math;

import java.util.Random;

public class MathUtils {
    private static final Random generator = new Random();

    /** A random int from 0 to n - 1. */
    public static int random(int n) {
        return generator.nextInt(n);
    }
}
