/*
 * Computes sprite-id tables once at class load, so drawing a marble is an array lookup and not
 * arithmetic each frame.
 */
package com.game.MarbleSaga2.game;

/**
 * Sprite ids of each marble colour's rolling frames, per layout (0 plain, 1 with symbols), and of
 * its icon. Colour c, layout l, frame f is sprite 1200 + 10c + 2l + f; its icon is 1290 + c.
 */
public class MarbleFrames {
    public static final int[][][] frames = new int[9][2][2];
    public static final int[] icons = new int[9];

    static {
        // For example, colour 3, layout 1, frame 0 is 1200 + 30 + 2 + 0 = 1232, and its icon is
        // 1293.
        for (int color = 0; color < 9; color++) {
            for (int layout = 0; layout < 2; layout++)
                for (int frame = 0; frame < 2; frame++)
                    frames[color][layout][frame] = 1200 + color * 10 + layout * 2 + frame;
            icons[color] = 1290 + color;
        }
    }
}
