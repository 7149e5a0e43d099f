/*
 * Runs the startup loading screen. The first step sets a 480 by 800 canvas, shows the logo texture
 * and starts PromoApi. The next step loads the help texture, sounds and sprites, then starts a
 * fade to black. When the fade ends, the screen opens the menu scene and starts the menu music if
 * music is on.
 */
package com.game.MarbleSaga2.screen;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.MoreGames.API.PromoApi;
import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.game.GameState;
import com.game.MarbleSaga2.game.Screen;
import com.rabbit.gbd.Engine;
import com.rabbit.gbd.graphics.PixelFormat;
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;

/**
 * startLogo sets phase 3, which runs first. Phase 0 runs on the next update, and phase 1 then
 * idles until the fade-out ends in onFadeOutFinished().
 */
public class SplashScreen implements Screen, TransitionListener
{
	/**
	 * Java starts this field at 0, so startLogo() must be called before the first update, or the
	 * canvas and logo step is skipped.
	 */
	private int phase;

	// Nothing to do when a fade-in finishes.
	@Override
	public void onFadeInFinished()
	{
	}

    @Override
    public void update(float deltaTime)
    {
        switch(phase)
        {
        default:
            break;

        case 3:
            Engine.graphics.setCanvas(480, 800, 0, 0, 0, 0, PixelFormat.RGB888);
            Assets.loadTexture("scr_logo.tex");
            PromoApi.start();
            phase = 0;
            break;

        case 0:
            Engine.graphics.loadTexture("scr_help.tex", 2, 13);
            // Group 2 is hidden here. OptionsScreen makes it visible while it is shown and hides
            // it again when it leaves.
            Engine.graphics.setGroupVisible(2, false);
            Engine.audio.loadSounds("audio/sound.cfg", 1);
            Engine.graphics.loadSprites("image/sprite.act");
            Engine.graphics.selectSheet(0);
            // Loading happens in this single frame before the fade starts, so the fade runs only
            // after all assets are ready.
            Engine.graphics.finishLoading();
            // Registering this makes onFadeOutFinished() run when the fade-out ends.
            Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2F);
            Engine.graphics.setTransitionListener(this);
            phase = 1;
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent event)
    {
        return false;
    }

    // Fade-out finished: open the menu.
    @Override
    public void onFadeOutFinished()
    {
        synchronized(this)
        {
            SceneChanger.instance.changeScene(1);
            if(GameState.musicOn == 1) {
                Engine.audio.playMusic(0, "audio/bgm_menu.mp3", true);
            }
        }
    }

    @Override
    public boolean onBackKey(int keyCode, KeyEvent event)
    {
        synchronized (this)
        {
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Ends the whole process at once instead of returning to an earlier screen.
                android.os.Process.killProcess(android.os.Process.myPid());
                return true;
            }
            return false;
        }
    }

    public void startLogo()
    {
        phase = 3;
    }
}
