/*
 * Runs MainActivity under Robolectric and gives subclasses helpers to play it: time is moved
 * forward on the main looper, which runs the 16 ms frame Runnable. Taps and back presses are
 * dispatched through the Activity, so they reach the current scene the same way real input does,
 * and scene() and music() read the results.
 */
package com.game.MarbleSaga2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.MarbleSaga2.game.GameState;
import com.rabbit.gbd.Engine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Starts the game as the launcher does, and plays it with taps, keys and time. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTest {
    protected MainActivity activity;

    @Before
    public void start() {
        // GameState is static and outlives one test: put back what a fresh install has.
        GameState.soundOn = 1;
        GameState.musicOn = 1;
        GameState.layout = 0;
        GameState.level = 0;
        GameState.chapter = 0;
        GameState.unlockedLevels = 3;
        Arrays.fill(GameState.levelStars, 0);
        Arrays.fill(GameState.bestScores, 0);
        Arrays.fill(GameState.levelMarkers, 1);
        GameState.reportedStage18 = 0;
        GameState.rated = 0;
        GameState.rateLater = false;
        // setup() runs the Activity's lifecycle through onResume, so onCreate has loaded storage
        // and the frame loop is posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected void restart() {
        // A new Activity runs onCreate again, which loads storage again and returns to scene 0, so
        // a restart shows what was saved.
        activity.finish();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected void run(double seconds) {
        // Frames are posted every 16 ms, so run(1) runs about 62 updates; fractions of a
        // millisecond are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Touches the canvas at (x, y) and lets go. */
    protected void tap(float x, float y) {
        // The down can press a button and the up at the same point lets the scene finish that
        // gesture.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    protected void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Scenes act on the key up, through onBackKey, so both halves are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected int scene() {
        return SceneChanger.instance.currentScene();
    }

    protected String music() {
        return Engine.audio.music(0);
    }
}
