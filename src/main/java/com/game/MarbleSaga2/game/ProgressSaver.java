/*
 * One method given a level index; GameScreen implements it by refilling its chain with that
 * level's marbles.
 */
package com.game.MarbleSaga2.game;

/** Implemented by the play scene: reloads a level's chain. */
public interface ProgressSaver {
    void resetLevel(int level);
}
