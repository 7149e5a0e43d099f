/*
 * Shows one chapter's level slots in a grid of 3 columns by 6 rows. Unlocked slots show their
 * stars, a 1-based number and a pulsing marker, and locked slots show a locked image. reset() must
 * run before the screen is shown. The next render() loads the texture and fades in, and the end of
 * the fade-in enables input. A tap on an unlocked slot sets GameState.level. After its highlight,
 * the screen fades out to scene 4 with the game music. The back button or back key fades out to
 * scene 2.
 */
package com.game.MarbleSaga2.screen;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.game.DigitRenderer;
import com.game.MarbleSaga2.game.GameState;
import com.game.MarbleSaga2.game.Screen;
import com.rabbit.gbd.Engine;
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;

/**
 * A page of 18 level slots plus a back button. Both kinds of press end in a fade-out whose end
 * calls onFadeOutFinished().
 */
public class StageSelectScreen implements Screen, TransitionListener
{

	/**
	 * Digit sprites for 0 to 9, used for the slot numbers.
	 */
	private static final int digitSprites[] =
	{
		955, 956, 957, 958, 959, 960, 961, 962, 963, 964
	};
	private static final int backSprites[] =
	{
		935
	};
	private static final int backPressedSprites[] =
	{
		965
	};
	private static final int backPositions[][] =
	{
		{
			31, 729
		}
	};
	private static final int chapterSprites[] =
	{
		1120, 1119, 1118, 1117, 1116, 1115
	};
	private boolean initialized;
	/**
	 * Scale of the level marker. It moves between 0.8 and 1.0 at 0.4 per second, so each sweep
	 * takes 0.5 s. pulseUp false means the scale is growing.
	 */
	private float pulse;
	private boolean pulseUp;
	/**
	 * Index of the pressed slot within the page, 0 to 17, or -1. pressedBack is 0 while the back
	 * button is pressed and -1 otherwise.
	 */
	private int pressedLevel;
	private int pressedBack;
	private boolean touchEnabled;
	/**
	 * Shared by both kinds of press. This is safe because input refuses a new press while either
	 * one is active.
	 */
	private float pressTimer;
	private int pendingAction;

	private void render(float deltaTime)
	{
		if(!initialized)
		{
			Assets.loadTexture("scr_stage.tex");
			initialized = true;
			Engine.graphics.startTransition(TransitionType.FadeInFromBlack, 1, 0.2F);
			Engine.graphics.setTransitionListener(this);
		}
		// Slot i sits at x = 322 - (i / 6) * 100 and y = (i % 6) * 118 + 146. For example, slot 7
		// is at (222, 264). It is unlocked when unlockedLevels exceeds its global index, chapter *
		// 18 + i.
		for(int i = 0; i < 18; i++)
			if(GameState.unlockedLevels > GameState.chapter * 18 + i)
			{
				Engine.graphics.drawImageAt(950, 322 - i / 6 * 100, (i % 6 * 118) + 146, 1);
				// One star per earned star, spaced 19 px apart along y and starting 20 px before
				// the slot's y.
				for(int j = 0; j < GameState.levelStars[GameState.chapter * 18 + i]; j++) {
                    Engine.graphics.drawImageAt(954, (322 - i / 6 * 100) - 21, ((i % 6 * 118) + 146) - 20 + j * 19, 1);
                }
				// Shows the global level number counting from 1. For example, chapter 1, slot 7 is
				// index 25 and shows 26.
				DigitRenderer.drawNumber((GameState.chapter * 18 + i) + 1, (322 - i / 6 * 100) + 10, ((i % 6 * 118) + 146) - 9, 18, digitSprites, 1);
				// Only slots whose levelMarkers entry is exactly 1 get the marker, scaled by the
				// current pulse.
				if(GameState.levelMarkers[GameState.chapter * 18 + i] == 1)
					Engine.graphics.drawTransformedAt(953, (322 - i / 6 * 100) + 45, (i % 6 * 118) + 146, 1, 1.0F, 1.0F, 1.0F, 1.0F, pulse, pulse, 0.0F, false, false);
			} else
			{
				Engine.graphics.drawImageAt(951, 322 - i / 6 * 100, (i % 6 * 118) + 146, 1);
			}

		if(!pulseUp)
		{
			pulse += 0.4F * deltaTime;
			if(pulse >= 1.0F)
				pulseUp = true;
		} else
		{
			pulse -= 0.4F * deltaTime;
			if(pulse <= 0.8F)
				pulseUp = false;
		}
		// chapterSprites has six entries, so GameState.chapter must be 0 to 5.
		Engine.graphics.drawImageAt(chapterSprites[GameState.chapter], 410, 434, 1);
		Engine.graphics.drawImageAt(backSprites[0], backPositions[0][0], backPositions[0][1], 1);
		// pressedBack not -1 marks a back press, from the button or the key. It highlights for
		// 0.3 s and fades out with action 0 at 0.5 s.
		if(pressedBack != -1)
		{
			pressTimer += deltaTime;
			if(pressTimer <= 0.3F)
				Engine.graphics.drawImageAt(backPressedSprites[0], backPositions[0][0], backPositions[0][1], 1);
			if(pressTimer >= 0.5F)
			{
				pressTimer = 0.0F;
				pressedBack = -1;
				pendingAction = 0;
				Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2F);
				touchEnabled = false;
			}
		}
		// A slot press highlights for 0.2 s and, at 0.28 s, fades out with action 1. Disabling
		// touch keeps further input out during the fade.
		if(pressedLevel != -1)
		{
			pressTimer += deltaTime;
			if(pressTimer <= 0.2F)
				Engine.graphics.drawImageAt(952, 322 - pressedLevel / 6 * 100, (pressedLevel % 6 * 118) + 146, 1);
			if(pressTimer >= 0.28F)
			{
				pressTimer = 0.0F;
				pressedLevel = -1;
				pendingAction = 1;
				Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2F);
				touchEnabled = false;
			}
		}
		if(GameState.dimmed)
			Engine.graphics.drawTransformedAt(634, 0, 0, 11, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, false, false);
		else
			Engine.graphics.drawImageAt(634, 0, 0, 11);
	}

	// Fade-in finished: accept input.
	@Override
	public void onFadeInFinished()
	{
		synchronized (this)
		{
			touchEnabled = true;
		}
	}

    @Override
    public void update(float deltaTime)
    {
        render(deltaTime);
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
            // While touch is off, every event is reported as handled and ignored.
            if(!touchEnabled)
                return true;
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if(pressedBack != -1 || pressedLevel != -1)
                    return true;
                // The back button is tested first, with an 8 px margin on each side. Slots use a 2
                // px margin.
                if(Engine.graphics.hitTest((int)event.getX(), (int)event.getY(), 8, 8, 8, 8, backSprites[0], backPositions[0][0], backPositions[0][1]))
                {
                    pressedBack = 0;
                    if(GameState.soundOn == 1)
                        Engine.audio.playSound(0, 12);
                    return true;
                }
                // Locked slots are skipped, so a tap there cannot select a level. GameState.level
                // is set at the moment of the press.
                for(int i = 0; i < 18; i++)
                    if(GameState.unlockedLevels > GameState.chapter * 18 + i && Engine.graphics.hitTest((int)event.getX(), (int)event.getY(), 2, 2, 2, 2, 950, 322 - i / 6 * 100, (i % 6 * 118) + 146))
                    {
                        pressedLevel = i;
                        GameState.level = GameState.chapter * 18 + i;
                        if(GameState.soundOn == 1)
                            Engine.audio.playSound(0, 12);
                        return true;
                    }
                // Every ACTION_DOWN is consumed, even a miss. Only other actions return false.
                return true;
            }
            return false;
        }
    }

    // Fade-out finished: go to the chosen scene.
    @Override
    public void onFadeOutFinished()
    {
        synchronized(this)
        {
            // Action 0 switches to scene 2. Action 1 calls Engine.audio.stopMusic(0), switches to scene 4 and
            // starts the game track if music is on.
            switch(pendingAction)
            {
            default:
                break;
                
            case 0:
                SceneChanger.instance.changeScene(2);
                break;
                
            case 1:
                Engine.audio.stopMusic(0);
                SceneChanger.instance.changeScene(4);
                if(GameState.musicOn == 1)
                    Engine.audio.playMusic(0, "audio/bgm_game.mp3", true);
                break;
            }
        }
    }

    @Override
    public boolean onBackKey(int keyCode, KeyEvent event)
    {
        synchronized (this)
        {
            if(!touchEnabled)
                return true;
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                // A back key during any press is swallowed, so it cannot start a second press.
                if(pressedBack != -1 || pressedLevel != -1)
                    return true;
                pressedBack = 0;
                if(GameState.soundOn == 1) {
                    Engine.audio.playSound(0, 12);
                }
                return true;
            }
            return false;
        }
    }

    public void reset()
    {
        pressedLevel = -1;
        pressedBack = -1;
        pressTimer = 0.0F;
        initialized = false;
        touchEnabled = false;
        // The pulse starts at its smallest scale, 0.8, and grows first.
        pulse = 0.8F;
        pulseUp = false;
        // Clearing initialized makes the next render() reload the stage texture and fade in again.
        Assets.instance.release();
    }
}
