/*
 * Runs the rating prompt with three choices (later, rate now, never) and the same slide-in, bounce
 * and slide-out phases as the other panels. activate resets it, update moves it, and render counts
 * the press delay before starting the slide-out. runAction then runs at phase 7 to close the panel
 * and record the choice.
 */
package com.game.MarbleSaga2.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.game.GameState;
import com.rabbit.gbd.Engine;

public class RateScreen {
    private static final int[] buttonIcons = {1045, 1046, 1047};
    private static final int[] buttonSelectedIcons = {1044, 1044, 1044};
    private static final int[][] buttonPositions = {{130, 338}, {130, 440}, {130, 542}};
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
            case 0: //rate next time
                // rateLater is only set in memory and not saved, while rated is saved in the other
                // two cases.
                active = false;
                GameState.rateLater = true;
                break;
                
            case 1: //rate now
                active = false;
                GameState.rated = 1;
                Assets.storage.save();
                // With no context the choice is still saved, but no store page opens.
                Activity activity = (Activity)Engine.context;
                if(activity!=null){
                    // The store link uses the app's own package name; NEW_TASK lets it open as its
                    // own task.
                    Uri marketUri = Uri.parse("market://details?id="+activity.getApplication().getPackageName());
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With no app for the store link the game goes on; the choice is already saved.
                    try {
                        activity.startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                break;
                
            case 2: //rate never
                active = false;
                // Never also sets rated, the same as rating now, so both stop the prompt the same
                // way.
                GameState.rated = 1;
                Assets.storage.save();
                break;
        }
    }
    
    public void activate() {
        this.active = true;
        this.phase = 0;
        this.baseX = 240.0F;
        this.baseY = 440.0F;
        
        this.selectedIndex = -1;
        this.selectTimer = 0F;
        
        this.slideOffset = 480.0F;
    }
    
    public void render(float deltaTime) {
        Engine.graphics.drawImageAt(974, 0, 0, 11); //darklayer
        
        // One panel image plus three buttons, all shifted by slideOffset.
        Engine.graphics.drawImage(1043, baseX+slideOffset, baseY, 11);
        
        for(int i = 0; i < 3; i++)
            Engine.graphics.drawImage(buttonIcons[i], buttonPositions[i][0]+slideOffset, buttonPositions[i][1], 11);
        
        if(this.selectedIndex != -1) {
            selectTimer += deltaTime;
            
            if(selectTimer <= 0.20f) {
                Engine.graphics.drawImage(buttonSelectedIcons[selectedIndex], buttonPositions[this.selectedIndex][0]+slideOffset, buttonPositions[this.selectedIndex][1], 11);    
            }
            
            // After 0.28 s the choice commits and the panel slides out, so runAction runs from
            // phase 7.
            if(selectTimer >= 0.28f) {
                this.phase = 6;
                this.pendingAction = this.selectedIndex;
                this.selectedIndex = -1;
            }
        }
    }

    public void onTap(int x, int y) { //relative loc
        if(this.selectedIndex == -1) { //not selected
            // Taps count only in phase 5, when slideOffset is 0 and matches the unshifted hit
            // positions.
            if(this.phase == 5) { //can select stuff                
                for(int i = 0; i < 3; i++) {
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
     * There is no case 5, so the panel rests until render moves it to 6; phase 7 calls runAction
     * on every update.
     */
    public void update(float deltaTime) {
        switch (phase) {
            case 0: { //slide in
                this.slideOffset -= 1200F * deltaTime;
                if (this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    phase = 1;
                }
                break;
            }

            case 1: { //bounce out
                this.slideOffset += 300F * deltaTime;
                if (this.slideOffset >= 30F) {
                    this.slideOffset = 30F;
                    this.phase = 2;
                }                
                break;
            }
            
            case 2: { //bounce back
                this.slideOffset -= 300F * deltaTime;
                if (this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    this.phase = 3;
                }
                break;
            }
            
            case 3: { //bounce out
                this.slideOffset += 100F * deltaTime;
                if (this.slideOffset >= 10F) {
                    this.slideOffset = 10F;
                    this.phase = 4;
                }
                break;
            }

            case 4: { //bounce back
                this.slideOffset -= 100F * deltaTime;
                if (this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    this.phase = 5;
                }
                break;
            }
            
            case 6: { //all out
                this.slideOffset += 1200F * deltaTime;
                if (this.slideOffset >= 480.0F) {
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
     * False once runAction has handled any of the three choices.
     */
    public boolean isActive() {
        return this.active;
    }
}
