/*
 * Runs the options screen, which has two buttons. Button 0 flips GameState.layout between the two
 * layouts. Button 1, or the back key, fades to black and then leaves to scene 1 when mode is 0, or
 * calls switchBack(4) otherwise. configure() must run before the screen is shown. The first
 * render() after it makes group 2 visible and fades in, and the end of the fade-in opens input. A
 * press closes input, is highlighted, and the chosen action runs 0.28 s later from render().
 * Touch, back-key and transition callbacks all lock the same object, so these flags change under
 * one lock.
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

public class OptionsScreen implements Screen, TransitionListener
{

	/**
	 * Hit-test sprite and position for each button, indexed by button number. Button 0 is at (80,
	 * 277) and button 1 is at (55, 704).
	 */
	private static final int buttonSprites[] =
	{
		1123, 1122
	};
	private static final int buttonPositions[][] =
	{
		{
			80, 277
		}, {
			55, 704
		}
	};
	/**
	 * Highlight sprite drawn over the pressed button during its first 0.2 s.
	 */
	private static final int selectedSprites[] =
	{
		965, 1121
	};
	/**
	 * Full-screen overlay per chapter, indexed by GameState.chapter.
	 */
	private static final int chapterOverlays[] =
	{
		634, 635, 636, 637, 638, 639
	};
	/**
	 * Seven icons drawn only in layout 1, each at the matching iconPositions entry moved down by
	 * 1.
	 */
	private static final int iconSprites[] =
	{
		1127, 1127, 1127, 1126, 1131, 1130, 1128
	};
	private static final int iconPositions[][] =
	{
		{
			348, 201
		}, {
			359, 225
		}, {
			366, 251
		}, {
			366, 279
		}, {
			364, 305
		}, {
			357, 331
		}, {
			343, 353
		}
	};
	/**
	 * Chooses where the fade-out leads. Mode 0 goes to changeScene(1); any other value goes to
	 * switchBack(4).
	 */
	private int mode;
	private boolean initialized;
	/**
	 * False from configure() until the fade-in ends, and again from a press until action 0 reopens
	 * it.
	 */
	private boolean waitingInput;
	/**
	 * Button being highlighted, or -1 for none. pendingAction keeps the same number for
	 * runPendingAction().
	 */
	private int selectedButton;
	private float pressTime;
	private int pendingAction;

	/**
	 * Action 0 flips layout between 0 and 1, calls release and reopens input at once with no fade.
	 * Action 1 starts the fade-out whose end calls onFadeOutFinished().
	 */
	private void runPendingAction()
	{
		switch(pendingAction)
		{
		case 0:
			GameState.layout ^= 1;
			Assets.instance.release();
			waitingInput = true;
			break;

		case 1:
			Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2F);
			break;
		}
	}

	// Fade-in finished: accept input.
	@Override
	public void onFadeInFinished()
	{
		synchronized (this)
		{
			waitingInput = true;
		}
	}

    /**
     * The screen has no separate logic step, so each update is one render pass.
     */
    @Override
    public void update(float deltaTime)
    {
        render(deltaTime);
    }

    public void configure(int mode)
    {
        initialized = false;
        this.mode = mode;
        waitingInput = false;
        selectedButton = -1;
        pendingAction = -1;
        pressTime = 0.0F;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent event)
    {
        synchronized(this)
        {
            // While input is closed, touches are reported as handled and ignored, so a second
            // press cannot start during a highlight or a fade.
            if(!waitingInput)
                return true;
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Hit tests use a 2-pixel margin on each side. The first button hit wins, and that
                // button's number also becomes the pending action.
                for(int i = 0; i < 2; i++)
                    if(Engine.graphics.hitTest((int)event.getX(), (int)event.getY(), 2, 2, 2, 2, buttonSprites[i], buttonPositions[i][0], buttonPositions[i][1]))
                    {
                        if(GameState.soundOn == 1)
                            Engine.audio.playSound(0, 12);
                        waitingInput = false;
                        selectedButton = i;
                        pendingAction = i;
                        return true;
                    }
            }
            // Only an ACTION_DOWN that hits a button is consumed. Misses and other actions return
            // false.
            return false;
        }
    }

    // Fade-out finished: leave the screen.
    @Override
    public void onFadeOutFinished()
    {
        synchronized(this)
        {
            Engine.graphics.setGroupVisible(2, false);
            if(mode == 0)
                SceneChanger.instance.changeScene(1);
            else
                SceneChanger.instance.switchBack(4);
        }
    }

    /**
     * The setup block runs once after each configure. Layout 1 adds seven icons at 0.72 scale and
     * 90 degrees. The overlay is sprite 634 in mode 0 and otherwise
     * chapterOverlays[GameState.chapter], so chapter must be 0 to 5. The highlight lasts 0.2 s and the
     * action runs at 0.28 s.
     */
    public void render(float deltaTime)
    {
        if(!initialized)
        {
            Engine.graphics.setGroupVisible(2, true);
            initialized = true;
            Engine.graphics.startTransition(TransitionType.FadeInFromBlack, 1, 0.2F);
            Engine.graphics.setTransitionListener(this);
        }
        if(GameState.layout == 0)
            Engine.graphics.drawImageAt(1123, buttonPositions[0][0], buttonPositions[0][1], 14);
        else
        {
            Engine.graphics.drawImageAt(1124, buttonPositions[0][0], buttonPositions[0][1], 14);
            for(int i = 0; i < 7; i++)
                Engine.graphics.drawTransformedAt(iconSprites[i], iconPositions[i][0], iconPositions[i][1] + 1, 14, 1.0F, 1.0F, 1.0F, 1.0F, 0.72F, 0.72F, 90F, false, false);
        }
        Engine.graphics.drawImageAt(1122, buttonPositions[1][0], buttonPositions[1][1], 14);
        if(selectedButton != -1)
        {
            pressTime += deltaTime;
            if(pressTime <= 0.2F)
                Engine.graphics.drawImageAt(selectedSprites[selectedButton], buttonPositions[selectedButton][0], buttonPositions[selectedButton][1], 14);
            if(pressTime >= 0.28F)
            {
                pressTime = 0.0F;
                selectedButton = -1;
                runPendingAction();
            }
        }
        if(mode == 0)
        {
            if(GameState.dimmed)
                Engine.graphics.drawTransformedAt(634, 0, 0, 14, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, false, false);
            else
                Engine.graphics.drawImageAt(634, 0, 0, 14);
        } else
        if(GameState.dimmed)
            Engine.graphics.drawTransformedAt(chapterOverlays[GameState.chapter], 0, 0, 14, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, false, false);
        else
            Engine.graphics.drawImageAt(chapterOverlays[GameState.chapter], 0, 0, 14);
    }
	

    @Override
    public boolean onBackKey(int keyCode, KeyEvent event)
    {
        synchronized (this)
        {
            if(!waitingInput)
                return true;
            // The back key takes the same path as a tap on button 1: it is highlighted and then
            // fades out.
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                if(GameState.soundOn == 1)
                    Engine.audio.playSound(0, 12);
                selectedButton = 1;
                pendingAction = 1;
                waitingInput = false;
                return true;
            }
            return false;
        }
    }
}
