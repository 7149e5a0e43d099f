/*
 * Runs the main menu: three buttons lead elsewhere and two toggle sound and music. update only
 * calls draw. On the first frame draw loads the texture and starts a fade-in, and touch is enabled
 * only once that fade finishes. A touch selects a button, and 0.28 s later activateButton either
 * toggles a setting or starts a fade-out. onFadeOutFinished then calls launchSelected, which uses
 * lastButton. Touch, fade callbacks and the back key lock on the instance.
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
import com.rabbit.gbd.graphics.transition.TransitionListener;
import com.rabbit.gbd.graphics.transition.TransitionType;

public class MainMenuScreen implements Screen, TransitionListener {

    private static final int[] buttonIcons = {1135, 1134, 1137, 1139, 1138};
    private static final int[] buttonSelectedIcons = {1136, 1136, 1136, 1140, 1140};
    private static final int[][] buttonPositions = {{238, 635}, {177, 635}, {118, 635}, {62, 598}, {57, 657}};
    /**
     * -1 when nothing is pressed; lastButton keeps the choice after this is cleared, until the
     * fade-out completes.
     */
    private int selectedButton;
    private int lastButton;
    /**
     * Gates touch and the back key; set when fade-in finishes, cleared when a fade-out starts.
     */
    private boolean active;
    private boolean loaded;
    private float selectTimer;

    private void draw(float deltaTime) {
        // loaded is cleared by reset, so each return to the menu reloads the texture and fades in
        // again.
        if (!loaded) {
            Assets.loadTexture("scr_menu.tex");
            loaded = true;

            Engine.graphics.startTransition(TransitionType.FadeInFromBlack, 1, 0.2F);
            Engine.graphics.setTransitionListener(this);

        }

        for (int i = 0; i < 5; i++) {
            // Buttons 3 and 4 swap to a different image while sound or music is off.
            if (i == 3) {
                if (GameState.soundOn == 1) {
                    Engine.graphics.drawImageAt(buttonIcons[i], buttonPositions[i][0], buttonPositions[i][1], 1);
                } else {
                    Engine.graphics.drawImageAt(1142, buttonPositions[i][0], buttonPositions[i][1], 1);
                }
            } else {
                if (i == 4) {
                    if (GameState.musicOn == 1) {
                        Engine.graphics.drawImageAt(buttonIcons[i], buttonPositions[i][0], buttonPositions[i][1], 1);
                    } else {
                        Engine.graphics.drawImageAt(1141, buttonPositions[i][0], buttonPositions[i][1], 1);
                    }
                } else {
                    Engine.graphics.drawImageAt(buttonIcons[i], buttonPositions[i][0], buttonPositions[i][1], 1);
                }
            }
        }

        if (this.selectedButton != -1) {
            this.selectTimer += deltaTime;

            if (this.selectTimer <= 0.2f) {
                Engine.graphics.drawImageAt(buttonSelectedIcons[this.selectedButton], buttonPositions[this.selectedButton][0], buttonPositions[this.selectedButton][1], 1);
            }

            // After 0.28 s the action fires and the selection clears, allowing the next press.
            if (this.selectTimer >= 0.28f) {
                this.selectTimer = 0;

                this.activateButton();
                this.selectedButton = -1;
            }
        }
        // When GameState.dimmed is set, image 634 is drawn through drawTransformedAt with these
        // values instead of a plain draw.
        if (GameState.dimmed) {
            Engine.graphics.drawTransformedAt(634, 0, 0, 11, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, false, false);
        } else {
            Engine.graphics.drawImageAt(634, 0, 0, 11);
        }
    }

    private void activateButton() {
        // Saved because selectedButton is reset right after this returns, before the fade-out
        // ends.
        this.lastButton = selectedButton;

        switch (selectedButton) {
            case 0:
                PromoApi.setBannerVisible(false);
                PromoApi.setPopupVisible(false);
                Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2f);
                active = false;

                break;
            case 1:
                PromoApi.setBannerVisible(false);
                PromoApi.setPopupVisible(false);
                Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2f);
                active = false;

                break;
            case 2:
                PromoApi.setBannerVisible(false);
                PromoApi.setPopupVisible(false);
                Engine.graphics.startTransition(TransitionType.FadeOutToBlack, 1, 0.2f);
                active = false;

                break;
            case 3:
                PromoApi.setBannerVisible(false);
                PromoApi.setPopupVisible(false);
                // XOR flips the flag between 0 and 1; the new value is saved at once.
                GameState.soundOn ^= 1;
                Assets.storage.save();

                break;
            case 4:
                PromoApi.setBannerVisible(false);
                PromoApi.setPopupVisible(false);
                GameState.musicOn ^= 1;


                // Music starts or stops immediately to match the flag.
                if (GameState.musicOn == 1) {
                    Engine.audio.playMusic(0, "audio/bgm_menu.mp3", true);
                } else {
                    Engine.audio.stopMusic(0);
                }

                Assets.storage.save();

                break;
        }
    }

    /**
     * Case 0 leaves active false. Cases 1 and 2 set it true again so the menu takes input when
     * shown again.
     */
    private void launchSelected() {
        switch (lastButton) {
            case 0:
                SceneChanger.instance.changeScene(2);
                break;

            case 1:
                this.active = true;
                SceneChanger.instance.changeScene(5);
                break;

            case 2:
                this.active = true;
                PromoApi.showMoreGames();
                break;
        }
    }

    @Override
    public void onFadeInFinished() {
        synchronized (this) {
            active = true;

        }
    }

    @Override
    public void update(float deltaTime) {
        draw(deltaTime);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        synchronized (this) {

            // Only ACTION_DOWN is consumed; other actions return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (active) {
                    if (selectedButton == -1) {
                        for (int i = 0; i < 5; i++) {
                            // The loop does not break, so if buttons overlap the last hit wins.
                            if (Engine.graphics.hitTest((int) event.getX(), (int) event.getY(), 1, 1, 1, 1, buttonIcons[i], buttonPositions[i][0], buttonPositions[i][1])) {
                                selectedButton = i;
                                if (GameState.soundOn == 1) {
                                    Engine.audio.playSound(0, 12);
                                }
                            }
                        }
                    }
                }

                return true;
            }

            return false;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onFadeOutFinished() {
        synchronized (this) {
            this.launchSelected();

        }
    }

    @Override
    public boolean onBackKey(int keyCode, KeyEvent event) {
        synchronized (this) {
            // Back ends the process only while the menu is active; it is consumed either way.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (active) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                return true;
            }

            return false;

        }
    }

    /**
     * Must be called before the menu is shown again so draw reloads and fades in.
     */
    public void reset() {
        this.selectedButton = -1;
        this.selectTimer = 0;
        loaded = false;
        active = false;
    }
}
