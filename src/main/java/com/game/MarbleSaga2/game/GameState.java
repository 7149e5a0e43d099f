/*
 * Plain static fields that every scene reads and writes directly, with no getters or locking;
 * whatever was written last is what the next reader sees.
 */
package com.game.MarbleSaga2.game;

import java.util.Arrays;

/**
 * The game's state, one field per thing. Assets.storage saves and loads the settings and the
 * per-level progress; the rest lives for one run.
 */
public class GameState {
    /**
     * Six chapters of 18 levels each; the chapter checks (c * 18) and level / 18 rely on that
     * split.
     */
    public static final int LEVELS = 108;

    /**
     * 1 means on; sound plays only when the value is exactly 1.
     */
    public static int soundOn = 1;
    public static int musicOn = 1;
    /** 0 plain marbles, 1 marbles with symbols. */
    public static int layout;
    public static boolean dimmed;

    /**
     * Index from 0 to LEVELS - 1 into parValues and the per-level arrays.
     */
    public static int level;
    public static int chapter;
    public static float elapsedTime;
    public static int score;
    /** Shots fired in the level. */
    public static int lowerStat;
    /** Best combo of the level. */
    public static int middleStat;
    /** Marbles removed in the level. */
    public static int upperStat;
    /** Percentage of the level's marbles removed, shown on the game-over panel. */
    public static int extraStat;
    public static int earnedStars;
    /** Which marble colours the chain holds, so the shooter offers only those. */
    public static boolean[] colorUsed = new boolean[9];

    /** Three levels are open at the start, as LevelScreen.enter opens them for each new chapter. */
    public static int unlockedLevels = 3;
    public static int[] levelStars = new int[LEVELS];
    public static int[] bestScores = new int[LEVELS];
    /** 1 shows a "new" badge on a level not cleared yet; clearing sets 0. */
    public static int[] levelMarkers = new int[LEVELS];
    public static int[] levelStates = new int[LEVELS];
    public static int reportedStage18;
    public static int reportedStage54;
    public static int reportedStage90;
    public static int rated;
    public static boolean rateLater;

    static {
        // Every level starts with its badge set until it is cleared.
        Arrays.fill(levelMarkers, 1);
    }
}
