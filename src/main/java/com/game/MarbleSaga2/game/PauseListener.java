/*
 * One callback, onRestart; GameScreen implements it by reloading the current level's chain and
 * shooter.
 */
package com.game.MarbleSaga2.game;

/** Implemented by the play scene: told when the pause panel restarts the level. */
public interface PauseListener {
    void onRestart();
}
