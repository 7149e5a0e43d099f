/*
 * Holds the data every level reads: each level's marble count and the single path the chain rolls
 * along.
 */
package com.game.MarbleSaga2.data;

import com.game.MarbleSaga2.game.GameState;

/**
 * Per-level data. parValues is each level's par, which is also its number of marbles; every level
 * rolls its chain along the same path, a polyline from its start to its end.
 */
public class LevelData {
    /**
     * Level 0 gets 24 marbles, level 20 gets 24 + 2 + 0 = 26, and the last, level 107, gets 24 +
     * 10 + 5 = 39.
     */
    public static final int[] parValues = new int[GameState.LEVELS];
    /**
     * Two points make one straight vertical segment, 800 long, starting 30 above the canvas's top
     * edge.
     */
    public static final float[][] path = {{400.0F, -30.0F}, {400.0F, 770.0F}};

    static {
        // Two more marbles a chapter, and one more every third level within it.
        for (int level = 0; level < parValues.length; level++)
            parValues[level] = 24 + level / 18 * 2 + level % 18 / 3;
    }
}
