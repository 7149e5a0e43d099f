/*
 * Owns one instance of each scene, built once and reused, and an index of the one now showing.
 * changeScene resets the scene before switching, so it starts fresh, while switchBack only
 * switches the index and starts a fade-in, so the scene keeps its state. The Activity asks
 * currentScreen for the scene to update and to pass input to.
 */
package com.game.MarbleSaga2;

import com.game.MarbleSaga2.game.Screen;
import com.game.MarbleSaga2.screen.ChapterSelectScreen;
import com.game.MarbleSaga2.screen.GameScreen;
import com.game.MarbleSaga2.screen.MainMenuScreen;
import com.game.MarbleSaga2.screen.OptionsScreen;
import com.game.MarbleSaga2.screen.SplashScreen;
import com.game.MarbleSaga2.screen.StageSelectScreen;
import com.rabbit.gbd.Engine;
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;

/**
 * Holds the scenes: 0 splash, 1 main menu, 2 chapter select, 3 stage select, 4 play, 5 options
 * from the menu, 6 options from play. The Activity drives the current one.
 */
public class SceneChanger {
    public static SceneChanger instance;

    private final SplashScreen splash = new SplashScreen();
    private final MainMenuScreen menu = new MainMenuScreen();
    private final ChapterSelectScreen chapters = new ChapterSelectScreen();
    private final StageSelectScreen stages = new StageSelectScreen();
    private final GameScreen game = new GameScreen();
    private final OptionsScreen options = new OptionsScreen();
    /**
     * Options sits at both 5 and 6, so the two entries share one object and differ only by what
     * configure was given.
     */
    private final Screen[] scenes = {splash, menu, chapters, stages, game, options, options};
    private int current;

    /** Resets scene n and shows it. */
    public void changeScene(int n) {
        // An n outside 0–6 resets nothing but is still stored, and the next currentScreen then
        // throws ArrayIndexOutOfBoundsException.
        switch (n) {
            case 0:
                splash.startLogo();
                break;
            case 1:
                menu.reset();
                break;
            case 2:
                chapters.reset();
                break;
            case 3:
                stages.reset();
                break;
            case 4:
                game.enter();
                break;
            case 5:
            case 6:
                // Scene 5 passes 0 and scene 6 passes 1.
                options.configure(n - 5);
                break;
        }
        current = n;
    }

    /** Shows scene n as it was, fading in from the black that the last scene left. */
    public void switchBack(int n) {
        // Nothing is reset here. The cast needs scene n to implement TransitionListener, or it
        // throws ClassCastException; the scene gets the fade-in's callbacks.
        current = n;
        Engine.graphics.startTransition(TransitionType.FadeInFromBlack, 1, 0.2F);
        Engine.graphics.setTransitionListener((TransitionListener) scenes[n]);
    }

    public Screen currentScreen() {
        return scenes[current];
    }

    public int currentScene() {
        return current;
    }
}
