package com.game.MarbleSaga2.screen;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.MoreGames.API.o;
import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.game.GameState;
import com.game.MarbleSaga2.game.Screen;
import com.rabbit.gbd.Engine;
import com.rabbit.gbd.c_2;
import com.rabbit.gbd.graphics.e_2;
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;

/**
 * startLogo sets phase 3, which runs first. Phase 0 runs on the next update, and phase 1 then
 * idles until the fade-out ends in onFadeOutFinished().
 */
public class SplashScreen implements Screen, TransitionListener
{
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
            c_2.f.a(480, 800, 0, 0, 0, 0, e_2.RGB888);
            Assets.loadTexture("scr_logo.tex");
            o.b();
            phase = 0;
            break;

        case 0:
            c_2.f.a("scr_help.tex", 2, 13);
            c_2.f.a(2, false);
            c_2.e.a("audio/sound.cfg", 1);
            c_2.f.c("image/sprite.act");
            c_2.f.c(0);
            c_2.f.e();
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
    public boolean onTouch(MotionEvent motionevent)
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
                // Back ends the process in any phase.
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
