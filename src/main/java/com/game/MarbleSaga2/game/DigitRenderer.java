/*
 * Draws a non-negative integer as a row of digit sprites on a chosen layer.
 */
package com.game.MarbleSaga2.game;

import com.rabbit.gbd.Engine;

/** Draws a number digit by digit, most significant first, each spacing further along y. */
public class DigitRenderer {
    private static final int[] defaultDigits = {882, 883, 884, 885, 886, 887, 888, 889, 890, 891};

    /**
     * Each character picks its sprite by its offset from '0': 305 draws digitSprites[3], [0] and
     * [5] at y, y + spacing and y + 2 * spacing. A negative value's minus sign has no sprite, so
     * value must not be negative.
     */
    public static void drawNumber(int value, int x, int y, int spacing, int[] digitSprites, int layer) {
        String digits = Integer.toString(value);
        for (int i = 0; i < digits.length(); i++)
            Engine.graphics.drawImageAt(digitSprites[digits.charAt(i) - '0'], x, y + i * spacing, layer);
    }

    /**
     * Takes layer before spacing, the other way round from drawNumber.
     */
    public static void drawDefaultNumber(int value, int x, int y, int layer, int spacing) {
        drawNumber(value, x, y, spacing, defaultDigits, layer);
    }
}
