/*
 * Runs the chapter menu as a small state machine: the first update loads the texture and starts a
 * fade-in. Input is refused until onFadeInFinished sets touchEnabled. A press stores the button
 * and plays a sound, and update times the pressed sprite, then copies the button into
 * pendingAction and starts a fade-out. onFadeOutFinished changes the scene, and SceneChanger calls
 * reset before the menu is shown again.
 */
package com.game.MarbleSaga2.screen;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.game.GameState;
import com.game.MarbleSaga2.game.Screen;
import com.rabbit.gbd.Engine;
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;

/**
 * Six chapter buttons plus a back button. Chapter c is open when unlockedLevels exceeds c * 18;
 * a press on an open one, or on back, ends in a fade-out whose end changes the scene.
 */
public class ChapterSelectScreen implements Screen, TransitionListener {

    /**
     * Indexed by chapter; a locked chapter draws sprite 951 instead.
     */
    private static final int[] chapterSprites = {1120, 1119, 1118, 1117, 1116, 1115};
    private static final int[] backPosition = {31, 729};
    private static final int BACK = 6;
    private boolean initialized;
    private boolean touchEnabled;
    /** The pressed button: a chapter 0–5, BACK, or -1 for none. */
    private int pressed;
    /**
     * Keeps the pressed button after pressed goes back to -1, so onFadeOutFinished still knows
     * where to go.
     */
    private int pendingAction;
    /**
     * Seconds since the press, counted only while a button is pressed.
     */
    private float pressTimer;

    // Chapter c sits at x = 300 - (c/3)*150, y = 150 + (c%3)*180: two columns of three.
    private static int chapterX(int chapter) {
        // Chapter 4 sits at x = 300 - 150 = 150, y = 150 + 180 = 330.
        return 300 - chapter / 3 * 150;
    }

    private static int chapterY(int chapter) {
        return 150 + chapter % 3 * 180;
    }

    private static boolean isOpen(int chapter) {
        // With unlockedLevels at its starting 3, only chapter 0 is open; chapter 1 needs at least
        // 19.
        return GameState.unlockedLevels > chapter * 18;
    }

    @Override
    public void update(float deltaTime) {
        // The first update after reset reloads the texture, which reset freed, and starts the
        // fade-in whose end enables input.
        if (!initialized) {
            Assets.loadTexture("scr_chapter.tex");
            initialized = true;
            Engine.graphics.startTransition(TransitionType.FadeInFromBlack, 1, 0.2F);
            Engine.graphics.setTransitionListener(this);
        }
        for (int i = 0; i < 6; i++)
            Engine.graphics.drawImageAt(isOpen(i) ? chapterSprites[i] : 951, chapterX(i), chapterY(i), 1);
        Engine.graphics.drawImageAt(935, backPosition[0], backPosition[1], 1);
        // The pressed sprite shows for 0.2 s and the fade-out starts at 0.28 s.
        if (pressed != -1) {
            pressTimer += deltaTime;
            // At 60 frames a second the pressed sprite shows for about 12 frames, then the plain
            // button for about 5 more, before the fade-out starts.
            if (pressTimer <= 0.2F) {
                if (pressed == BACK)
                    Engine.graphics.drawImageAt(965, backPosition[0], backPosition[1], 1);
                else
                    Engine.graphics.drawImageAt(952, chapterX(pressed), chapterY(pressed), 1);
            }
            if (pressTimer >= 0.28F) {
                pressTimer = 0.0F;
                pendingAction = pressed;
                pressed = -1;
                Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2F);
                // Input stays off from here until the next reset, so nothing can be pressed during
                // the fade-out.
                touchEnabled = false;
            }
        }
        // Sprite 634 goes on layer 11, above the buttons on layer 1, drawn with a transform when
        // dimmed and plainly otherwise.
        if (GameState.dimmed)
            Engine.graphics.drawTransformedAt(634, 0, 0, 11, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, false, false);
        else
            Engine.graphics.drawImageAt(634, 0, 0, 11);
    }

    // Fade-in finished: accept input.
    @Override
    public void onFadeInFinished() {
        synchronized (this) {
            touchEnabled = true;
        }
    }

    // Fade-out finished: back goes to the menu, a chapter to its stage select.
    @Override
    public void onFadeOutFinished() {
        synchronized (this) {
            SceneChanger.instance.changeScene(pendingAction == BACK ? 1 : 3);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        synchronized (this) {
            // While input is off, touches are still reported as handled, so nothing falls through
            // to the Activity.
            if (!touchEnabled)
                return true;
            // Only a finger going down presses; moves and lifts are left unhandled.
            if (event.getAction() != MotionEvent.ACTION_DOWN)
                return false;
            // One press at a time: taps during the press timing are swallowed.
            if (pressed != -1)
                return true;
            if (Engine.graphics.hitTest((int) event.getX(), (int) event.getY(), 8, 8, 8, 8, 935, backPosition[0], backPosition[1])) {
                press(BACK);
                return true;
            }
            // A locked chapter is not even hit-tested, so a tap on it does nothing.
            for (int i = 0; i < 6; i++)
                if (isOpen(i) && Engine.graphics.hitTest((int) event.getX(), (int) event.getY(), 2, 2, 2, 2, chapterSprites[i], chapterX(i), chapterY(i))) {
                    // The chapter is stored at the press, so the stage select opened after the
                    // fade-out already sees it.
                    GameState.chapter = i;
                    press(i);
                    return true;
                }
            return true;
        }
    }

    private void press(int button) {
        pressed = button;
        // Every press, by tap or by the back key, plays the same sound when sound is on.
        if (GameState.soundOn == 1)
            Engine.audio.playSound(0, 12);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackKey(int keyCode, KeyEvent event) {
        synchronized (this) {
            // While the screen is fading, key ups are swallowed, the back key too.
            if (!touchEnabled)
                return true;
            if (keyCode != KeyEvent.KEYCODE_BACK)
                return false;
            // The back key presses back like a tap would, unless a press is already running.
            if (pressed == -1)
                press(BACK);
            return true;
        }
    }

    /** Call before showing: the next update reloads the texture and fades in again. */
    public void reset() {
        // Clears any press and turns input off until the next fade-in, and frees the texture so
        // the next update loads it again.
        pressed = -1;
        pressTimer = 0.0F;
        initialized = false;
        touchEnabled = false;
        Assets.instance.release();
    }
}
