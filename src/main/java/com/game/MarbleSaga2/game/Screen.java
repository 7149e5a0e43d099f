/*
 * The contract the Activity uses for whichever scene is current; a scene gets no other calls from
 * the frame loop.
 */
package com.game.MarbleSaga2.game;

import android.view.KeyEvent;
import android.view.MotionEvent;

/** A scene: the Activity's frame loop calls update, and hands it touches and keys. */
public interface Screen {
    void update(float deltaTime);

    /** A touch in the 480x800 canvas's coordinates. */
    boolean onTouch(MotionEvent event);

    /**
     * Returning true consumes the key; false lets the Activity's default handling run.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /** A key going up. */
    boolean onBackKey(int keyCode, KeyEvent event);
}
