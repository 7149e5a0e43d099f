/*
 * Runs a level from start to win or loss. update advances the chain and the shot only when no
 * panel is up, draws the scene, and then gives the frame to the first active panel, in the order
 * rate, level results, result, pause. With no panel up, it checks the chain for empty or for the
 * end of the path. onTouch sends taps to the same panel in the same order, or else moves, swaps or
 * fires the shooter. land inserts or removes marbles and scores combos, and markColors keeps
 * GameState.colorUsed in step with the chain.
 */
package com.game.MarbleSaga2.screen;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.data.LevelData;
import com.game.MarbleSaga2.game.DigitRenderer;
import com.game.MarbleSaga2.game.GameState;
import com.game.MarbleSaga2.game.Marble;
import com.game.MarbleSaga2.game.MarbleFrames;
import com.game.MarbleSaga2.game.PauseListener;
import com.game.MarbleSaga2.game.ProgressSaver;
import com.game.MarbleSaga2.game.Screen;
import com.rabbit.gbd.Engine;
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;
import com.rabbit.gbd.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play scene. A chain of marbles rolls along the level's path; the shooter slides along y with
 * the finger and fires towards +x when it lifts. Three or more of a colour touching a shot are
 * removed. The chain and the shooter stand still while a panel (pause, result, rate, level
 * results) is up, and taps go to that panel.
 */
public class GameScreen implements Screen, PauseListener, ProgressSaver, TransitionListener {
    private static final float DIAMETER = 30.0F;
    private static final float RADIUS = DIAMETER / 2;
    private static final float SHOT_SPEED = 900.0F;
    private static final float SHOOTER_X = 40.0F;
    private static final float LOADED_X = 90.0F;
    /**
     * Computed once from LevelData.path when the class loads; for the shown path it is 800.
     */
    private static final float PATH_LENGTH = pathLength();

    final Marble shooter = new Marble();
    private final PauseScreen pauseScreen = new PauseScreen(this);
    private final ResultScreen resultScreen = new ResultScreen();
    private final LevelScreen levelScreen = new LevelScreen();
    private final RateScreen rateScreen = new RateScreen();
    /** The chain's colours, front marble first; marble i lies DIAMETER * i behind head. */
    final List<Integer> chain = new ArrayList<>();
    /** How far along the path the front marble is. */
    float head;
    /**
     * Pixels a second, set per level in resetLevel.
     */
    private float speed;
    private boolean initialized;
    /**
     * False until the fade-in ends; until then every touch is swallowed and the back key does
     * nothing.
     */
    private boolean ready;
    /**
     * Set by a tap on the waiting marble, so that the lift of that tap does not fire.
     */
    private boolean swapping;
    private boolean shotFlying;
    private float shotX;
    private float shotY;
    /**
     * Fixed at firing, so changes to the shooter's colours while the shot flies do not affect it.
     */
    private int shotColor;

    /** Opens the level GameState.level with every panel closed. */
    public void enter() {
        // The level's counters start at zero on every entry; a restart from a panel keeps them,
        // since it calls onRestart only.
        GameState.score = 0;
        GameState.lowerStat = 0;
        GameState.extraStat = 0;
        GameState.middleStat = 0;
        GameState.upperStat = 0;
        GameState.elapsedTime = 0F;
        pauseScreen.deactivate();
        resultScreen.hide();
        levelScreen.bind(shooter, this);
        // The next update reloads the texture and fades in, and input waits for the fade to
        // finish.
        initialized = false;
        ready = false;
        onRestart();
    }

    @Override
    public void onRestart() {
        resetLevel(GameState.level);
        shooter.reset(GameState.level);
    }

    /** Fills the chain with the level's marbles, in the colours that Marble.reset offers there. */
    @Override
    public void resetLevel(int level) {
        // Chapter 0 (levels 0–17) gets 3 colours, chapter 1 gets 4, and every later chapter is
        // capped at 5.
        int colorCount = Math.min(5, 3 + level / 18);
        chain.clear();
        // The chain holds par marbles: 24 at level 0.
        for (int i = 0; i < LevelData.parValues[level]; i++)
            chain.add(MathUtils.random(colorCount));
        head = 0.0F;
        // Level 0 rolls at 30 pixels a second, so the front marble needs 800 / 30, about 26.7 s,
        // to reach the end of the path.
        speed = 30.0F + level;
        shotFlying = false;
        swapping = false;
        // Colour 7 is cleared by hand, since markColors never touches its flag.
        GameState.colorUsed[7] = false;
        markColors();
    }

    /** Colour 7 is never in the chain: its flag stays set while the shooter keeps it loaded. */
    private void markColors() {
        for (int color = 0; color < GameState.colorUsed.length; color++)
            if (color != 7)
                GameState.colorUsed[color] = chain.contains(color);
    }

    @Override
    public void update(float deltaTime) {
        if (!initialized) {
            Assets.loadTexture("scr_game.tex");
            initialized = true;
            Engine.graphics.startTransition(TransitionType.FadeInFromBlack, 1, 0.2F);
            Engine.graphics.setTransitionListener(this);
        }
        // While a panel is up, the clock, the chain, the shot and the shooter all stay still.
        boolean playing = !panelUp();
        if (playing) {
            GameState.elapsedTime += deltaTime;
            head += speed * deltaTime;
            if (shotFlying)
                moveShot(deltaTime);
            shooter.updateState(deltaTime);
        }
        // A zero step while paused keeps the shooter's drawing from moving on.
        draw(playing ? deltaTime : 0.0F);

        if (rateScreen.isActive()) {
            rateScreen.update(deltaTime);
            rateScreen.render(deltaTime);
            // The rate prompt closes on any choice, and then the results show.
            if (!rateScreen.isActive())
                levelScreen.enter(GameState.lowerStat);
        } else if (levelScreen.isActive()) {
            levelScreen.update(deltaTime);
            levelScreen.render(deltaTime);
        } else if (resultScreen.isActive()) {
            resultScreen.update(deltaTime);
            resultScreen.render(deltaTime);
            // Only retry closes the panel here; the menu button leaves the scene.
            if (!resultScreen.isActive())
                onRestart();
        } else if (pauseScreen.isActive()) {
            pauseScreen.update(deltaTime);
            pauseScreen.render(deltaTime);
        } else if (chain.isEmpty()) {
            // Emptiness is checked before the end of the path, so clearing the last marble on the
            // same frame it would arrive counts as a win. The rate prompt shows only while the
            // game is unrated and the player has not put it off.
            if (GameState.rated == 0 && !GameState.rateLater)
                rateScreen.activate();
            else
                levelScreen.enter(GameState.lowerStat);
        } else if (head >= PATH_LENGTH) {
            // The front marble reached the path's end: the level is lost.
            GameState.extraStat = Math.min(100, GameState.upperStat * 100 / LevelData.parValues[GameState.level]);
            resultScreen.show();
        }
    }

    private boolean panelUp() {
        return rateScreen.isActive() || levelScreen.isActive() || resultScreen.isActive() || pauseScreen.isActive();
    }

    private void draw(float deltaTime) {
        // Marbles behind the first one still off the path are farther back too, so the loop stops
        // there.
        for (int i = 0; i < chain.size() && head - i * DIAMETER >= 0; i++) {
            float distance = head - i * DIAMETER;
            float[] point = pointAt(distance);
            int[] frames = MarbleFrames.frames[chain.get(i)][GameState.layout];
            // The frame follows the distance rolled, so the marbles turn as they move.
            Engine.graphics.drawImage(frames[(int) (distance / 10) % frames.length], point[0] - RADIUS, point[1] - RADIUS, 6);
        }
        if (shotFlying)
            Engine.graphics.drawImage(MarbleFrames.frames[shotColor][GameState.layout][0], shotX - RADIUS, shotY - RADIUS, 7);
        shooter.update(deltaTime);
        DigitRenderer.drawDefaultNumber(GameState.score, 440, 20, 9, 18);
    }

    private void moveShot(float deltaTime) {
        shotX += SHOT_SPEED * deltaTime;
        int hit = -1;
        // Only a marble whose centre is less than one diameter from the shot's centre counts, and
        // the nearest of those is hit.
        float nearest = DIAMETER;
        for (int i = 0; i < chain.size() && head - i * DIAMETER >= 0; i++) {
            float distance = distanceTo(pointAt(head - i * DIAMETER));
            if (distance < nearest) {
                nearest = distance;
                hit = i;
            }
        }
        // A hit ends the flight at once, so a shot lands on at most one marble.
        if (hit != -1) {
            shotFlying = false;
            land(hit);
        } else if (shotX - RADIUS > 480.0F) {
            // Off the canvas: the shot is lost.
            shotFlying = false;
        }
    }

    /**
     * A colour-7 shot removes the marble it hits; any other joins the chain beside it, on the side
     * it is nearer to. A run of three or more around it goes, and while the marbles meeting at the
     * gap are of one colour and make three or more, they go too: each removal is one more combo.
     */
    private void land(int hit) {
        int combo = 0;
        int at;
        if (shotColor == 7) {
            chain.remove(hit);
            combo = 1;
            score(1, combo);
            at = hit;
        } else {
            float distance = head - hit * DIAMETER;
            // Compares the shot's distance to the point half a marble ahead with its distance to
            // the point half a marble behind; nearer ahead means it goes before the hit marble, at
            // the lower index.
            boolean ahead = distanceTo(pointAt(distance + RADIUS)) < distanceTo(pointAt(distance - RADIUS));
            at = ahead ? hit : hit + 1;
            // Positions come from indices, so every marble after the insert moves one slot, 30
            // pixels, back along the path while head stays put.
            chain.add(at, shotColor);
        }
        // The first pass of a normal shot always checks the run around it; each later pass runs
        // only while the marbles either side of the gap match. For example, shooting B into [A, B,
        // B, A, A] at index 1 removes B, B, B (combo 1, 30 points), which leaves [A, A, A], and
        // that run meeting at the gap goes as well (combo 2, 60 points).
        while (at < chain.size() && (combo == 0 || at > 0 && chain.get(at - 1).equals(chain.get(at)))) {
            int from = at;
            int to = at + 1;
            while (from > 0 && chain.get(from - 1).equals(chain.get(at)))
                from--;
            while (to < chain.size() && chain.get(to).equals(chain.get(at)))
                to++;
            // A run shorter than three ends the chain reaction; on the first pass the shot just
            // stays in the chain.
            if (to - from < 3)
                break;
            chain.subList(from, to).clear();
            combo++;
            score(to - from, combo);
            // The gap sits at the first removed slot, where the marbles before and after it now
            // meet.
            at = from;
        }
        if (combo > GameState.middleStat)
            GameState.middleStat = combo;
        // A combo of two or more loads colour 7 as the next shot and marks it as in use, so the
        // shooter offers it.
        if (combo >= 2) {
            shooter.setNextColor(7);
            GameState.colorUsed[7] = true;
        }
        markColors();
    }

    private void score(int removed, int combo) {
        GameState.upperStat += removed;
        // Points grow with the combo count: three marbles in the second removal give 3 * 10 * 2 =
        // 60.
        GameState.score += removed * 10 * combo;
    }

    private float distanceTo(float[] point) {
        return (float) Math.hypot(point[0] - shotX, point[1] - shotY);
    }

    /** The length of the path's segment that ends at point i. */
    private static float segmentLength(int i) {
        float[][] path = LevelData.path;
        return (float) Math.hypot(path[i][0] - path[i - 1][0], path[i][1] - path[i - 1][1]);
    }

    private static float pathLength() {
        float length = 0.0F;
        for (int i = 1; i < LevelData.path.length; i++)
            length += segmentLength(i);
        return length;
    }

    /** The point at a distance along the path; past either end the end segment goes on. */
    private static float[] pointAt(float distance) {
        float[][] path = LevelData.path;
        for (int i = 1; ; i++) {
            float length = segmentLength(i);
            if (distance <= length || i == path.length - 1) {
                // The fraction along the segment can fall below 0 or go past 1 at the ends, and
                // the point is then extrapolated: distance 400 on the shown path gives (400, 370).
                // Every segment needs a nonzero length, or this divides by zero.
                float part = distance / length;
                return new float[] {path[i - 1][0] + (path[i][0] - path[i - 1][0]) * part, path[i - 1][1] + (path[i][1] - path[i - 1][1]) * part};
            }
            distance -= length;
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        synchronized (this) {
            if (!ready)
                return true;
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Panels react only to a finger going down, and moves and lifts are ignored while one
            // is up.
            boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
            if (rateScreen.isActive()) {
                if (down)
                    rateScreen.onTap(x, y);
            } else if (levelScreen.isActive()) {
                if (down)
                    levelScreen.onTap(x, y);
            } else if (resultScreen.isActive()) {
                if (down)
                    resultScreen.handleTap(x, y);
            } else if (pauseScreen.isActive()) {
                if (down)
                    pauseScreen.onTap(x, y);
            } else if (down && Engine.graphics.hitTest(x, y, 2, 2, 2, 2, MarbleFrames.icons[shooter.getCurrentColor()], (int) SHOOTER_X, (int) shooter.getTargetY())) {
                // A tap on the waiting marble swaps it with the loaded one.
                swapping = true;
                // The shooter is only told to swap when idle, but the lift is suppressed either
                // way.
                if (shooter.isIdle())
                    shooter.setState(2);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A lift fires, unless this touch began as a swap.
                if (!swapping)
                    fire();
                swapping = false;
            } else if (!swapping) {
                // Every other touch, moves and downs not on the waiting marble, moves the shooter
                // so its marble centres on the finger's y.
                shooter.setPosition(SHOOTER_X, y - RADIUS);
                shooter.setTarget(LOADED_X, y - RADIUS);
            }
            return true;
        }
    }

    private void fire() {
        // One shot at a time, and only from an idle shooter.
        if (!shooter.isIdle() || shotFlying)
            return;
        shotColor = shooter.getNextColor();
        // The shooter's target is a top-left corner, so the shot starts at the loaded marble's
        // centre.
        shotX = shooter.getTargetX() + RADIUS;
        shotY = shooter.getTargetY() + RADIUS;
        shotFlying = true;
        shooter.setState(1);
        // After its last extra turn the shooter drops colour 7, and so does colorUsed.
        GameState.colorUsed[7] = shooter.getNextColor() == 7;
        GameState.lowerStat++;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackKey(int keyCode, KeyEvent event) {
        synchronized (this) {
            if (keyCode != KeyEvent.KEYCODE_BACK)
                return false;
            // Back opens the pause panel only during play, not during the fade-in or while a panel
            // is up.
            if (ready && !panelUp()) {
                if (GameState.soundOn == 1)
                    Engine.audio.playSound(0, 12);
                pauseScreen.activate();
            }
            // The back key is always consumed here, so the Activity's default handling never runs.
            return true;
        }
    }

    // Fade-in finished: accept input.
    @Override
    public void onFadeInFinished() {
        synchronized (this) {
            ready = true;
        }
    }

    @Override
    public void onFadeOutFinished() {
    }
}
