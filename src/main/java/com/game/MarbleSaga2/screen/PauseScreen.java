/*
 * Runs the pause overlay with six buttons, using the same slide-and-bounce phases as the other
 * panels but waiting in phase 5 for taps. render advances the press timer. Buttons 0–2 start a
 * slide-out and then run at phase 7, with restart also notifying the listener as the choice
 * commits. Buttons 3–5 run at once while the panel stays open. activate resets the panel for each
 * pause.
 */
package com.game.MarbleSaga2.screen;

import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.game.GameState;
import com.game.MarbleSaga2.game.PauseListener;
import com.rabbit.gbd.Engine;

public class PauseScreen {
	/**
	 * Told about a restart the moment that choice commits, before the slide-out.
	 */
	private PauseListener listener;
    private static final int[] buttonIcons = {914, 915, 916, 912, 911, 1132};
    private static final int[] buttonSelectedIcons = {917, 917, 917, 913, 913, 913};
    private static final int[][] buttonPositions = {{322, 440}, {240, 440}, {158, 440}, {80, 350}, {80, 530}, {80, 440}};
    
    private boolean active;
    private int phase;
    private float baseX;
    private float baseY;
    private int selectedIndex; //-1 when none is selected
    private int pendingAction;
    private float selectTimer;
    private float slideOffset;

    private void runAction() {
        switch (this.pendingAction) {
            case 0:
                // Resume only closes the overlay.
                active = false;
                break;
                
            case 1: //restart
                active = false;
                // Restart zeroes the score, stats and timer after the listener has already been
                // told.
                GameState.score = 0;
                GameState.lowerStat = 0;
                GameState.extraStat = 0;
                GameState.middleStat = 0;
                GameState.upperStat = 0;
                GameState.elapsedTime = 0F;
                break;
            
            case 2:
                SceneChanger.instance.changeScene(3);
                Engine.audio.stopMusic(0);
                if(GameState.musicOn == 1)
                    Engine.audio.playMusic(0, "audio/bgm_menu.mp3", true);
                break;
                
            case 3:
                GameState.soundOn ^= 1;
                Assets.storage.save();
                break;

            case 4:
                // Turning music back on here restarts the game track, not the menu track.
                GameState.musicOn ^= 1;
                if(GameState.musicOn == 1)
                    Engine.audio.playMusic(0, "audio/bgm_game.mp3", true);
                else
                    Engine.audio.stopMusic(0);
                Assets.storage.save();
                break;

            case 5:
                SceneChanger.instance.changeScene(6);
                break;
        }
    }
    
    public PauseScreen(PauseListener listener) {
        this.listener = listener;
    }
    
    public void deactivate() {
        this.active = false;
    }
    
    public void render(float deltaTime) {
        Engine.graphics.drawImageAt(974, 0, 0, 11); //darklayer

        // The panel is drawn in two parts 174 px apart, both shifted by slideOffset.
        Engine.graphics.drawImage(919, (baseX+slideOffset), baseY, 11);
        Engine.graphics.drawImage(918, (baseX+slideOffset+174), baseY, 11);
        
        for(int i = 0; i < 6; i++) {
            if(i == 3) {
                if(GameState.soundOn == 1)
                    Engine.graphics.drawImage(buttonIcons[i], buttonPositions[i][0]+slideOffset, buttonPositions[i][1], 11);
                else
                    Engine.graphics.drawImage(1041, buttonPositions[i][0]+slideOffset + 4, buttonPositions[i][1], 11);
            } else {
                if(i == 4) {
                    if(GameState.musicOn == 1)
                        Engine.graphics.drawImage(buttonIcons[i], buttonPositions[i][0]+slideOffset, buttonPositions[i][1], 11);
                    else
                        Engine.graphics.drawImage(1040, buttonPositions[i][0]+slideOffset + 4, buttonPositions[i][1], 11);
                } else
                    Engine.graphics.drawImage(buttonIcons[i], buttonPositions[i][0]+slideOffset, buttonPositions[i][1], 11);
            }
        }
        
        if (this.selectedIndex != -1) {
            selectTimer += deltaTime;
            
            if (selectTimer <= 0.20f) {
                Engine.graphics.drawImage(buttonSelectedIcons[selectedIndex], buttonPositions[this.selectedIndex][0]+slideOffset, buttonPositions[this.selectedIndex][1], 11);
            }
            
            if (selectTimer >= 0.28f) {
                // Buttons 0–2 close the panel through the slide-out; the others act at once.
                if(selectedIndex < 3) {
                    this.phase = 6;
                    this.pendingAction = this.selectedIndex;
                    this.selectedIndex = -1;
                    
                    // onRestart runs here, before the slide-out, so runAction's reset at phase 7
                    // comes after it.
                    if(this.pendingAction == 1) {
                        this.listener.onRestart();
                    }
                } else {
                    // The timer is reset because the panel stays open and can take another press.
                    this.selectTimer = 0F;
                    this.pendingAction = this.selectedIndex;
                    this.selectedIndex = -1;
                    this.runAction();
                }
            }
        }
    }

    public void onTap(int x, int y) { //relative loc
        if(this.selectedIndex == -1) { //not selected
            // Taps count only in phase 5, after the bounce ends; hit tests ignore slideOffset,
            // which is 0 then.
            if(this.phase == 5) { //can select stuff
                for(int i = 0; i < 6; i++) {
                    if(Engine.graphics.hitTest(x, y, 2, 2, 2, 2, buttonIcons[i], buttonPositions[i][0], buttonPositions[i][1])) {
                        this.selectedIndex = i;
                        if(GameState.soundOn == 1)
                            Engine.audio.playSound(0, 12);
                    }
                }
            }
        }
    }

    /**
     * Call each time the game pauses; it restarts the slide-in from 480 px.
     */
    public void activate() {
        this.active = true;
        this.phase = 0;
        this.baseX = 240.0F;
        this.baseY = 440.0F;
        
        this.selectedIndex = -1;
        this.selectTimer = 0F;
        
        this.slideOffset = 480.0F;
    }

    /**
     * There is no case 5, so the panel rests until render moves it to 6; phase 7 calls runAction
     * on every update.
     */
    public void update(float deltaTime) {
        switch(this.phase) {
            case 0: { //slide in
                this.slideOffset -= 1200F * deltaTime;
                if(this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    phase = 1;
                }
                break;
            }

            case 1: { //bounce out
                this.slideOffset += 300F * deltaTime;
                if(this.slideOffset >= 30F) {
                    this.slideOffset = 30F;
                    this.phase = 2;
                }
                break;
            }
            
            case 2: { //bounce back
                this.slideOffset -= 300F * deltaTime;
                if(this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    this.phase = 3;
                }
                break;
            }
            
            case 3: { //bounce out
                this.slideOffset += 100F * deltaTime;
                if(this.slideOffset >= 10F) {
                    this.slideOffset = 10F;
                    this.phase = 4;
                }
                break;
            }

            case 4: { //bounce back
                this.slideOffset -= 100F * deltaTime;
                if(this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    this.phase = 5;
                }
                break;
            }
            
            case 6: { //all out
                this.slideOffset += 1200F * deltaTime;
                if(this.slideOffset >= 480.0F) {
                    this.slideOffset = 480.0F;
                    this.phase = 7;
                }
                break;
            }
            
            case 7: {
                this.runAction();
                break;
            }
        }
    }

    /**
     * False after resume or restart reaches runAction.
     */
    public boolean isActive() {
        return this.active;
    }
}
