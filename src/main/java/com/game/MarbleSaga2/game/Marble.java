/*
 * Models the shooter's two marbles, the current one and the next one, each with a color, an
 * animation frame and an angle. A caller drives updateState(), which advances a small state
 * machine: state 0 waits and replaces colors that are no longer marked in GameState.colorUsed,
 * state 1 moves the current marble into the next slot and picks a new current color, and state 2
 * exchanges the two marbles. update() then draws both marbles between the posX/posY spot and the
 * target spot according to progress. reset() must run before the first update so colorCount and
 * both colors are set.
 */
package com.game.MarbleSaga2.game;

import com.rabbit.gbd.Engine;
import com.rabbit.gbd.math.MathUtils;

public class Marble {
    /**
     * Home spot of the current marble. update() draws the current marble moving from here toward
     * the target and the next marble moving from the target toward here.
     */
    private float posX;
    private float posY;
    /**
     * Float animation index that counts down. savedFrame and savedAngle hold the same values for
     * the next marble.
     */
    private float frame;
    private float angle;
    /**
     * Colors index MarbleFrames.frames and MarbleFrames.icons. A value of -1 marks an empty slot,
     * and update() skips drawing it.
     */
    private int currentColor;
    private int nextColor;
    private float targetX;
    private float targetY;
    private float savedFrame;
    private float savedAngle;
    /**
     * Runs from 0 to 1 while in state 1 or 2. Every setState() call puts it back to 0.
     */
    private float progress;
    private int state;
    private int colorCount;
    /**
     * Number of later setState(1) calls that return straight to state 0 and keep nextColor.
     * setNextColor(7) sets it to 5.
     */
    private int extraTurns;

    public void reset(int level) {
        posX = 40.0F;
        posY = 480.0F;
        state = 0;
        progress = 0.0F;
        setAngle(180.0F);
        setTarget(90.0F, 480.0F);
        savedFrame = 0.0F;
        frame = 0.0F;
        // Integer division adds one color for every 18 levels (a chapter), capped at 5. For
        // example, level 0 gives 3 and level 40 gives 5.
        colorCount = 3 + level / 18;
        if(colorCount > 5)
            colorCount = 5;

        currentColor = MathUtils.random(colorCount);
        nextColor = MathUtils.random(colorCount);
        extraTurns = 0;
    }

    public void setPosition(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public void setTarget(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public void setAngle(float angle) {
        savedAngle = angle;
        this.angle = angle;
    }

    public void update(float deltaTime) {
        if(currentColor != -1) {
            // The animation steps backward at 20 frames per second. It wraps to the last frame of
            // the current color's strip when it drops below 0.
            frame -= 20F * deltaTime;
            if(frame < 0.0F)
                frame = MarbleFrames.frames[currentColor][GameState.layout].length - 1;
            if(frame >= MarbleFrames.frames[currentColor][GameState.layout].length)
                frame = 0.0F;

            // Linear interpolation by progress. With posX 40, targetX 90 and progress 0.5, the
            // marble is drawn at x 65.
            Engine.graphics.drawTransformed(MarbleFrames.frames[currentColor][GameState.layout][(int)frame], posX + (targetX - posX) * progress, posY + (targetY - posY) * progress, 7, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, angle, false, false);

            if(state == 0)
                Engine.graphics.drawImage(MarbleFrames.icons[currentColor], posX, posY, 8);
        }

        // The 0 to 8 range check keeps the -1 that setState(1) writes from being drawn or used as
        // an index.
        if(nextColor >= 0 && nextColor <= 8) {
            savedFrame -= 20F * deltaTime;
            if(savedFrame < 0.0F)
                savedFrame = MarbleFrames.frames[nextColor][GameState.layout].length - 1;
            if(savedFrame >= MarbleFrames.frames[nextColor][GameState.layout].length)
                savedFrame = 0.0F;

            Engine.graphics.drawTransformed(MarbleFrames.frames[nextColor][GameState.layout][(int)savedFrame], targetX + (posX - targetX) * progress, targetY + (posY - targetY) * progress, 7, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, savedAngle, false, false);
        }
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public int getNextColor() {
        return nextColor;
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    public void updateState(float deltaTime) {
        switch(state) {
        case 0:
            // The next slot is checked before the current one. Each call replaces a color only if
            // it is -1 or no longer marked used.
            refillColor(nextColor, 0);
            refillColor(currentColor, 1);
            break;

        case 1:
            // At 5 per second, progress reaches 1 after 0.2 s.
            progress += 5F * deltaTime;
            if(progress >= 1.0F) {
                nextColor = currentColor;
                savedFrame = frame;
                savedAngle = angle;
                // The old current color now sits in the next slot, and the new current marble
                // restarts at frame 1.
                currentColor = pickColor();
                frame = 1.0F;
                setState(0);
            }
            break;

        case 2:
            // At 6 per second, the exchange ends after about 0.17 s. Color, frame and angle all
            // trade places so each animation carries on unbroken.
            progress += 6F * deltaTime;
            if(progress >= 1.0F) {
                int color = currentColor;
                float oldFrame = frame;
                float oldAngle = angle;
                currentColor = nextColor;
                frame = savedFrame;
                angle = savedAngle;
                nextColor = color;
                savedFrame = oldFrame;
                savedAngle = oldAngle;
                setState(0);
            }
            break;
        }
    }

    private void refillColor(int color, int type) {
        if(color == -1) {
            if(type == 0)
                nextColor = pickColor();
            else
                currentColor = pickColor();
        } else {
            if(!GameState.colorUsed[color])
                if(type == 0)
                    nextColor = pickColor();
                else
                    currentColor = pickColor();
        }
    }

    /**
     * If any index from 0 to colorCount is marked in GameState.colorUsed, random picks repeat
     * until one lands on a marked index. Otherwise the loop ends without a pick.
     */
    private int pickColor() {
        for(int i = 0; i <= colorCount; i++)
            if(!GameState.colorUsed[i])
                continue;
            else {
                int color;
                do
                    color = MathUtils.random(colorCount);
                while(!GameState.colorUsed[color]);
                return color;
            }

        // No color is marked used, so the current color is kept unchanged.
        return currentColor;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public void setState(int state) {
        this.state = state;
        switch(this.state) {
        case 0:
            progress = 0.0F;
            break;

        case 1:
            // While extra turns remain, one is spent, and the recursive setState(0) returns to
            // idle without clearing nextColor, so the same next marble stays.
            if(extraTurns != 0) {
                extraTurns--;
                setState(0);
            } else {
                nextColor = -1;
            }
            progress = 0.0F;
            break;

        case 2:
            progress = 0.0F;
            break;
        }
    }

    public void setNextColor(int color) {
        nextColor = color;
        if(nextColor == 7)
            extraTurns = 5;
        else
            extraTurns = 0;
        // The new color's strip may be shorter, so savedFrame is clamped to keep it a valid index
        // for update().
        if(savedFrame >= MarbleFrames.frames[nextColor][GameState.layout].length)
            savedFrame = MarbleFrames.frames[nextColor][GameState.layout].length - 1;
    }
}
