/*
 * Starts the game and drives it: onCreate loads the saved state, builds the SceneChanger and opens
 * scene 0, and a Runnable on the main Handler reposts itself every 16 ms. Each run measures the
 * time since the last frame, lets the engine begin a frame, updates the current scene and
 * invalidates the view, whose onDraw has the engine paint to the view's size. onResume starts the
 * loop and onPause stops it. Touches, key downs and key ups all go to the current scene.
 */
package com.game.MarbleSaga2;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rabbit.gbd.Engine;

/**
 * The start: loads the saved state, shows the splash and runs the frame loop, about 60 frames a
 * second. Touches reach the current scene in the 480x800 canvas's coordinates.
 */
public class MainActivity extends Activity {
    private static final long FRAME_MILLIS = 16;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    /**
     * Uptime of the previous frame, the base for the next frame's deltaTime.
     */
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // A 16 ms gap gives 0.016 s; a late frame simply gets a larger step.
            float deltaTime = (now - lastFrame) / 1000.0F;
            lastFrame = now;
            Engine.graphics.newFrame(deltaTime);
            SceneChanger.instance.currentScreen().update(deltaTime);
            view.invalidate();
            // Reposting at the end keeps the loop going until onPause removes it.
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be set before load, since Storage reads preferences through it.
        Engine.context = this;
        Assets.storage.load();
        // The instance is set before changeScene and before the loop starts, since the frame loop,
        // touches and keys all reach the scene through it.
        SceneChanger.instance = new SceneChanger();
        SceneChanger.instance.changeScene(0);
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                Engine.graphics.paint(canvas, getWidth(), getHeight());
            }
        };
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting from now keeps the first frame after a pause from counting the paused time as
        // one long step.
        lastFrame = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    @Override
    protected void onPause() {
        // Removes the posted frame, so no update or redraw runs while paused.
        handler.removeCallbacks(frame);
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The copy is rescaled and recycled, and the event the system passed in is left as it was.
        MotionEvent scaled = MotionEvent.obtain(event);
        // Scales view pixels to the 480x800 canvas: on a 1080-wide view, x = 540 becomes 540 * 480
        // / 1080 = 240.
        scaled.setLocation(event.getX() * 480 / view.getWidth(), event.getY() * 800 / view.getHeight());
        boolean handled = SceneChanger.instance.currentScreen().onTouch(scaled);
        scaled.recycle();
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return SceneChanger.instance.currentScreen().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key ups go to the scene's onBackKey; if it returns false, the Activity's own handling
        // runs.
        return SceneChanger.instance.currentScreen().onBackKey(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
