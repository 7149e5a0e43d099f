/*
 * Shows the end-of-level result panel. show() resets it and places it 480 px to the right. Each
 * frame needs both update(), which runs the phase machine, and render(), which draws the panel and
 * advances a press. Phases 0 to 4 slide the panel in with two bounces. Phase 5 accepts taps
 * through handleTap() and shows promotions once. A finished press sets phase 6, which slides the
 * panel out, and phase 7 then applies the chosen action.
 */
package com.game.MarbleSaga2.screen;

import com.MoreGames.API.PromoApi;
import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.game.DigitRenderer;
import com.game.MarbleSaga2.game.GameState;
import com.rabbit.gbd.Engine;

public class ResultScreen
{

	/**
	 * Digit sprites for 0 to 9, used to draw the level number.
	 */
	private static final int digitSprites[] =
	{
		899, 900, 901, 902, 903, 904, 905, 906, 907, 908
	};
	private static final int buttonSprites[] =
	{
		868, 867
	};
	private static final int pressedSprites[] =
	{
		866, 866
	};
	/**
	 * Button positions before slideOffset is added. Button 0 is at (70, 320) and button 1 is at
	 * (70, 560).
	 */
	private static final int buttonPositions[][] =
	{
		{
			70, 320
		}, {
			70, 560
		}
	};
	private boolean active;
	private float originX;
	private float originY;
	private int phase;
	/**
	 * Horizontal offset added to every panel element. It is 480 when the panel is off screen and 0
	 * when it rests.
	 */
	private float slideOffset;
	private int pressedButton;
	private float pressTime;
	/**
	 * Copied from pressedButton when the press ends. Action 0 hides the panel and clears the
	 * stats; action 1 changes to scene 3 and restarts the menu music.
	 */
	private int pendingAction;
	private boolean adShown;
	private float adTimer;

	private void applyPendingAction()
	{
		switch(pendingAction)
		{
		case 0:
			active = false;
			// Clears every run statistic and the elapsed time so the next run starts from zero.
			GameState.lowerStat = 0;
			GameState.score = 0;
			GameState.extraStat = 0;
			GameState.middleStat = 0;
			GameState.upperStat = 0;
			GameState.elapsedTime = 0.0F;
			break;

		case 1:
			SceneChanger.instance.changeScene(3);
			Engine.audio.stopMusic(0);
			if(GameState.musicOn == 1)
				Engine.audio.playMusic(0, "audio/bgm_menu.mp3", true);
			break;
		}
	}

    public void hide()
    {
        active = false;
    }

    public void render(float deltaTime)
    {
        Engine.graphics.drawImageAt(974, 0, 0, 11);
        Engine.graphics.drawImage(909, originX + slideOffset, originY, 11);
        Engine.graphics.drawImage(921, originX + slideOffset + 98F, originY, 11);
        Engine.graphics.drawImage(920, originX + slideOffset + 20F, originY, 11);
        for(int i = 0; i < 2; i++)
            Engine.graphics.drawImage(buttonSprites[i], buttonPositions[i][0] + slideOffset, buttonPositions[i][1], 11);

        // The press highlight lasts 0.2 s. At 0.28 s the slide-out starts and the button number
        // becomes the pending action.
        if(pressedButton != -1)
        {
            pressTime += deltaTime;
            if(pressTime <= 0.2F)
                Engine.graphics.drawImage(pressedSprites[pressedButton], buttonPositions[pressedButton][0] + slideOffset, buttonPositions[pressedButton][1], 11);
            if(pressTime >= 0.28F)
            {
                pendingAction = pressedButton;
                pressedButton = -1;
                phase = 6;
            }
        }
        Engine.graphics.drawImage(898, originX + slideOffset + 182F, originY - 42F, 11);
        // Adds 1 so the level index is shown counting from 1. For example, index 0 shows as 1.
        DigitRenderer.drawNumber(GameState.level + 1, (int)(originX + slideOffset + 186F), (int)(originY + 40F), 23, digitSprites, 11);
        DigitRenderer.drawDefaultNumber(GameState.extraStat, (int)(originX + slideOffset - 50F), (int)originY, 11, 48);
    }

    public void handleTap(int x, int y)
    {
        // Taps count only once the panel has settled in phase 5. There, slideOffset is 0, so the
        // unshifted hit-test positions match where the buttons are drawn.
        if(pressedButton != -1 || phase != 5)
            return;
        for(int i = 0; i < 2; i++)
            if(Engine.graphics.hitTest(x, y, 2, 2, 2, 2, buttonSprites[i], buttonPositions[i][0], buttonPositions[i][1]))
            {
                pressedButton = i;
                if(GameState.soundOn == 1)
                    Engine.audio.playSound(0, 12);
            }
    }

    public void show()
    {
        active = true;
        phase = 0;
        originX = 240F;
        originY = 440F;
        pressedButton = -1;
        pressTime = 0.0F;
        slideOffset = 480F;
        // Exactly 100 percent is lowered to 99; other values are kept.
        if(GameState.extraStat == 100)
            GameState.extraStat--;
        adShown = false;
        adTimer = 0.0F;
    }

    public void update(float deltaTime)
    {
        switch(phase)
        {
        default:
            break;

        case 0:
            // At 1200 px/s, the 480 px slide-in takes 0.4 s. Phases 1 to 4 then overshoot to 30,
            // return to 0, rise to 10 and return to 0, each step taking 0.1 s.
            slideOffset -= 1200F * deltaTime;
            if(slideOffset <= 0.0F)
            {
                slideOffset = 0.0F;
                phase = 1;
            }
            break;

        case 1:
            slideOffset += deltaTime * 300F;
            if(slideOffset >= 30F)
            {
                slideOffset = 30F;
                phase = 2;
            }
            break;

        case 2:
            slideOffset -= deltaTime * 300F;
            if(slideOffset <= 0.0F)
            {
                slideOffset = 0.0F;
                phase = 3;
            }
            break;

        case 3:
            slideOffset += 100F * deltaTime;
            if(slideOffset >= 10F)
            {
                slideOffset = 10F;
                phase = 4;
            }
            break;

        case 4:
            slideOffset -= 100F * deltaTime;
            if(slideOffset <= 0.0F)
            {
                slideOffset = 0.0F;
                phase = 5;
            }
            break;

        case 5:
            // adShown makes the two PromoApi calls run once per show(), 0.6 s after the panel settles.
            if(!adShown)
            {
                adTimer += deltaTime;
                if(adTimer >= 0.6F)
                {
                    adShown = true;
                    PromoApi.showBanner();
                    PromoApi.showPopup();
                }
            }
            break;

        case 6:
            slideOffset += 1200F * deltaTime;
            if(slideOffset >= 480F)
            {
                slideOffset = 480F;
                phase = 7;
            }
            break;

        case 7:
            // Phase 7 is not left here, so this runs on every update until the caller stops
            // updating the panel.
            applyPendingAction();
            break;
        }
    }

    public boolean isActive()
    {
        return active;
    }
}
