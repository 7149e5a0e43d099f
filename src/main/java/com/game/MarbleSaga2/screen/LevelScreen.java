/*
 * Shows the end-of-level results panel: it slides in, counts the score up, reveals the earned
 * stars one at a time, and then offers three buttons. enter computes the time bonus, stars, best
 * score and level unlocks, then saves. update runs a phase machine: 0–4 slide and bounce, 5 fills
 * the score, 8 reveals stars and takes taps, 6 slides out, 7 runs the chosen action. render also
 * changes state, since it advances the star animation and the button-press timer. bind must come
 * before any replay, because replay uses the marble and progress saver it stores.
 */
package com.game.MarbleSaga2.screen;

import android.app.Activity;

import com.MoreGames.API.PromoApi;
import com.MoreGames.API.Tracker;
import com.game.MarbleSaga2.Assets;
import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.game.DigitRenderer;
import com.game.MarbleSaga2.game.GameState;
import com.game.MarbleSaga2.game.Marble;
import com.game.MarbleSaga2.game.ProgressSaver;
import com.game.MarbleSaga2.data.LevelData;
import com.rabbit.gbd.Engine;

public class LevelScreen {

    /**
     * Button icons by index; the same index picks the case in runAction (0 replay, 1 next level, 2
     * menu) and the row in buttonPositions.
     */
    private static final int[] buttonIcons = {868, 869, 867};
    private static final int[] buttonSelectedIcons = {866, 866, 866};
    private Marble shooter;
    private ProgressSaver progressSaver;
    /**
     * Current step of the update state machine; onTap only accepts taps while this is 8.
     */
    private int phase;
    private float baseX;
    private float baseY;
    private int selectedIndex; //-1 when none is selected
    /**
     * Button index copied from selectedIndex once the press delay ends; runAction switches on it.
     */
    private int pendingAction;
    private static final int[][] buttonPositions = {{70, 253}, {70, 440}, {70, 627}};
    /**
     * Seconds since a button was pressed; the pressed icon shows up to 0.20 s and the action
     * commits at 0.28 s.
     */
    private float selectTimer;
    /**
     * Horizontal shift added to every panel and button x; 480 at entry and after slide-out, 0 once
     * settled.
     */
    private float slideOffset;
    /**
     * Level target computed in enter from par, level index and shots; times 50 it is subtracted
     * from the score before stars are counted.
     */
    private int levelScore;
    /**
     * Scale of the star being revealed; it shrinks from 5 toward 1 at 10 per second, so each star
     * takes 0.4 s.
     */
    private float pulseScale;
    /**
     * Number of stars already revealed; buttons accept taps only once this equals
     * GameState.earnedStars.
     */
    private int shownCount;
    /**
     * Runs from 0 to 1 in phase 5 and multiplies the score shown, so the number counts up.
     */
    private float fillAmount;
    /**
     * Best score for this level captured before this result can replace it.
     */
    private int previousScore;
    /**
     * True from enter; replay sets it false, which isActive reports.
     */
    private boolean active;
    private float tickTimer;
    /**
     * Row of slideOffsets used as a shake; 0 means still, and a landed star restarts it at 1.
     */
    private int blinkFrame;
    private float blinkTimer;
    /**
     * Float frame into comboFrames, advanced in render at 30 per second; 0 means no animation is
     * playing.
     */
    private float comboFrame;
    /**
     * Star slot whose animation plays next; it rises by one after each full run.
     */
    private int comboIndex;
    private static final int[] scoreDigitFrames = {899, 900, 901, 902, 903, 904, 905, 906, 907, 908};
    private static final int[] levelDigitFrames = {872, 873, 874, 875, 876, 877, 878, 879, 880, 881};
    private static final int[] bonusDigitFrames = {882, 883, 884, 885, 886, 887, 888, 889, 890, 891};
    /**
     * Shake offsets (dx, dy) by blinkFrame; row 0 is zero, so the panel sits still when not
     * shaking.
     */
    private static final int[][] slideOffsets = {{0, 0}, {-2, -2}, {1, 3}, {2, -1}, {-1, 1}};
    private static final int[] comboFrames = {975, 976, 977, 978, 979, 980, 981, 982, 983, 984};
    /**
     * Promo banner and popup are shown once, 1.2 s into phases 5 and 8 combined, because
     * bonusTimer counts in both.
     */
    private boolean bonusShown;
    private float bonusTimer;

    /**
     * Called from update on every frame spent in phase 7.
     */
    private void runAction() {

        switch (this.pendingAction) {
            case 0: //replay
                active = false;
                GameState.score = 0;
                GameState.lowerStat = 0;
                GameState.extraStat = 0;
                GameState.middleStat = 0;
                GameState.upperStat = 0;
                GameState.elapsedTime = 0F;
                // Replay resets the marble and the saved progress of the same level through the
                // objects given to bind.
                this.shooter.reset(GameState.level);
                this.progressSaver.resetLevel(GameState.level);


                break;

            case 1: //next level
                // The level is advanced before the bound check; moving past the last level goes to
                // scene 3 and the menu music instead of scene 4.
                GameState.level++;
                if (GameState.level < GameState.LEVELS) {
                    SceneChanger.instance.changeScene(4);
                } else {
                    SceneChanger.instance.changeScene(3);
                    Engine.audio.stopMusic(0);
                    if (GameState.musicOn == 1) {
                        Engine.audio.playMusic(0, "audio/bgm_menu.mp3", true);
                    }
                }

                // Chapter is level / 18 capped at 5; for example level 35 gives 1, and level 110
                // gives 6, which is capped to 5.
                GameState.chapter = GameState.level / 18;
                if (GameState.chapter > 5) {
                    GameState.chapter = 5;
                }

                break;

            case 2:
                SceneChanger.instance.changeScene(3);
                // The current track is stopped in every case, but the menu music starts again only
                // when music is on.
                Engine.audio.stopMusic(0);
                if (GameState.musicOn == 1) {
                    Engine.audio.playMusic(0, "audio/bgm_menu.mp3", true);
                }
                break;
        }
    }

    /**
     * Must run every frame alongside update, because it also advances comboFrame and selectTimer.
     */
    public void render(float deltaTime) {
        Engine.graphics.drawImageAt(974, 0, 0, 11); //bg
        // Each panel element adds slideOffset and the current shake row, so the whole panel moves
        // and shakes together.
        Engine.graphics.drawImage(909, baseX + slideOffset + slideOffsets[blinkFrame][0], baseY + slideOffsets[blinkFrame][1], 11);
        Engine.graphics.drawImage(897, baseX + slideOffset + 126.0F + slideOffsets[blinkFrame][0], baseY - 2.0F + slideOffsets[blinkFrame][1], 11);
        Engine.graphics.drawImage(910, baseX + slideOffset + 26.0F + slideOffsets[blinkFrame][0], baseY + slideOffsets[blinkFrame][1], 11);

        Engine.graphics.drawImage(893, baseX + slideOffset + 20.0F + 38.0F + slideOffsets[blinkFrame][0], baseY - 121.0F + slideOffsets[blinkFrame][1], 11);
        Engine.graphics.drawImage(894, baseX + slideOffset + 20.0F + slideOffsets[blinkFrame][0], baseY - 121.0F + slideOffsets[blinkFrame][1], 11);
        Engine.graphics.drawImage(895, baseX + slideOffset + 20.0F - 38.0F + slideOffsets[blinkFrame][0], baseY - 121.0F + slideOffsets[blinkFrame][1], 11);
        Engine.graphics.drawImage(896, baseX + slideOffset + 24.0F + 30.0F + slideOffsets[blinkFrame][0], baseY + 115.0F + slideOffsets[blinkFrame][1], 11);
        Engine.graphics.drawImage(892, baseX + slideOffset + 24.0F - 30.0F + slideOffsets[blinkFrame][0], baseY + 115.0F + slideOffsets[blinkFrame][1], 11);

        // Three stat counters sit in columns 38 px apart, drawn with the same digit frames as the
        // previous-best number.
        DigitRenderer.drawNumber(GameState.upperStat, (int) (baseX + slideOffset + 24.0F + 38.0F) + slideOffsets[blinkFrame][0], (int) (baseY - 121.0F + 56.0F) + slideOffsets[blinkFrame][1], 16, levelDigitFrames, 11);
        DigitRenderer.drawNumber(GameState.middleStat, (int) (baseX + slideOffset + 24.0F) + slideOffsets[blinkFrame][0], (int) (baseY - 121.0F + 56.0F) + slideOffsets[blinkFrame][1], 16, levelDigitFrames, 11);
        DigitRenderer.drawNumber(GameState.lowerStat, (int) (baseX + slideOffset + 24.0F - 38.0F) + slideOffsets[blinkFrame][0], (int) (baseY - 121.0F + 56.0F) + slideOffsets[blinkFrame][1], 16, levelDigitFrames, 11);
        DigitRenderer.drawNumber(previousScore, (int) (baseX + slideOffset + 28.0F + 30.0F) + slideOffsets[blinkFrame][0], (int) (baseY + 115.0F + 70.0F) + slideOffsets[blinkFrame][1], 16, levelDigitFrames, 11);
        // The current score is scaled by fillAmount; a score of 12000 with fillAmount 0.5 shows
        // 6000.
        DigitRenderer.drawNumber((int) (GameState.score * fillAmount), (int) (baseX + slideOffset + 28.0F - 30.0F) + slideOffsets[blinkFrame][0], (int) (baseY + 115.0F + 70.0F) + slideOffsets[blinkFrame][1], 18, bonusDigitFrames, 11);

        //3 score stars
        for (int i = 0; i < 3; i++) {
            // Star slot y is baseY + (i - 1) * 132 + (i + 1) * 3; with baseY 440 that gives 311,
            // 446 and 581 before shake. Slots past shownCount draw 871.
            if (shownCount < i) {
                Engine.graphics.drawImage(871, baseX + slideOffset - 90.0F + slideOffsets[blinkFrame][0], baseY + (i - 1) * 132 + (i + 1) * 3 + slideOffsets[blinkFrame][1], 11);
            } else {
                if (shownCount == i) {
                    // The slot being revealed pulses only in phase 8 and only while stars remain
                    // to reveal; otherwise it draws like an unrevealed slot.
                    if (shownCount < GameState.earnedStars && this.phase == 8) {
                        Engine.graphics.drawTransformed(870, baseX + slideOffset - 90.0F + slideOffsets[blinkFrame][0], baseY + (i - 1) * 132 + (i + 1) * 3 + slideOffsets[blinkFrame][1], 12, 1, 1, 1, 1, pulseScale, pulseScale, 0, false, false);
                    } else {
                        Engine.graphics.drawImage(871, baseX + slideOffset - 90.0F + slideOffsets[blinkFrame][0], baseY + (i - 1) * 132 + (i + 1) * 3 + slideOffsets[blinkFrame][1], 11);
                    }
                } else {
                    // Only the slot at comboIndex animates, from frame 1 up to 10, about 0.3 s at
                    // 30 frames per second, before moving on to the next slot.
                    if (this.comboIndex == i && this.comboFrame != 0) {
                        Engine.graphics.drawImage(comboFrames[(int) this.comboFrame], baseX + slideOffset - 90.0F + slideOffsets[blinkFrame][0], baseY + (i - 1) * 132 + (i + 1) * 3 + slideOffsets[blinkFrame][1], 11);
                        this.comboFrame += 30 * deltaTime;
                        if (this.comboFrame >= comboFrames.length) {
                            this.comboFrame = 0;
                            this.comboIndex++;
                        }
                    }

                    Engine.graphics.drawImage(870, baseX + slideOffset - 90.0F + slideOffsets[blinkFrame][0], baseY + (i - 1) * 132 + (i + 1) * 3 + slideOffsets[blinkFrame][1], 11);
                }
            }
        }

        //3 buttons
        for (int i = 0; i < 3; i++) {
            // Buttons are placed from buttonPositions without baseX, so only slideOffset and the
            // shake move them.
            Engine.graphics.drawImage(buttonIcons[i], buttonPositions[i][0] + slideOffset + slideOffsets[blinkFrame][0], buttonPositions[i][1] + slideOffsets[blinkFrame][1], 11);
        }
        //selection stuff
        if (this.selectedIndex != -1) {
            // The timer advances only while a button is selected.
            selectTimer += deltaTime;
            if (selectTimer <= 0.20f) {
                Engine.graphics.drawImage(buttonSelectedIcons[this.selectedIndex], buttonPositions[selectedIndex][0] + slideOffset + slideOffsets[blinkFrame][0], buttonPositions[selectedIndex][1] + slideOffsets[blinkFrame][1], 11);
            }

            // This fires 0.08 s after the pressed icon stops showing. The panel then slides out,
            // and runAction runs from phase 7.
            if (selectTimer >= 0.28f) {
                this.pendingAction = this.selectedIndex;
                this.selectedIndex = -1;
                this.phase = 6;
            }
        }


        // The level index is zero-based, so the label shows level + 1.
        Engine.graphics.drawImage(898, baseX + slideOffset + 182 + slideOffsets[blinkFrame][0], baseY - 42.0f + slideOffsets[blinkFrame][1], 11);
        DigitRenderer.drawNumber(GameState.level + 1, (int) (baseX + slideOffset + 186) + slideOffsets[blinkFrame][0], (int) (baseY + 40.0f) + slideOffsets[blinkFrame][1], 23, scoreDigitFrames, 11);
    }

    /**
     * Call when a level ends; shots is added to the level target before scaling.
     */
    public void enter(int shots) {
        GameState.levelMarkers[GameState.level] = 0;
        this.active = true;
        this.phase = 0;
        this.baseX = 240.0F;
        this.baseY = 440.0F;

        this.selectedIndex = -1;
        this.selectTimer = 0F;

        // Starts 480 px to the right so phase 0 can slide it in.
        this.slideOffset = 480.0F;

        this.fillAmount = 0F;

        this.shownCount = 0;
        this.pulseScale = 5F;

        this.tickTimer = 0F;

        this.blinkFrame = 0;
        this.blinkTimer = 0F;

        this.comboFrame = 0;
        this.comboIndex = 0;

        // Only the first clear of a level (no stars yet) unlocks one more level, up to the end of
        // the chapter at (chapter + 1) * 18. Reaching that cap adds 3 more; with chapter 0, 17
        // becomes 18 and then 21.
        if (GameState.levelStars[GameState.level] == 0) {
            if (GameState.unlockedLevels < (GameState.chapter + 1) * 18) {
                GameState.unlockedLevels++;
                if (GameState.unlockedLevels == (GameState.chapter + 1) * 18) {
                    GameState.unlockedLevels += 3;
                }
            }
        }

        // Elapsed time is capped at 240 s so the time bonus is never negative; 100 s left gives
        // (240 - 100) * 60 = 8400.
        if (GameState.elapsedTime >= 240F) {
            GameState.elapsedTime = 240F;
        }

        GameState.score += (240F - GameState.elapsedTime) * 60;
        // Example: par 100, level 10 and shots 0 give (90 + 15) * 1.5 = 157.5, truncated to
        // 157.
        this.levelScore = (int) ((LevelData.parValues[GameState.level] * 0.9f + GameState.level * 1.5f + shots) * 1.5f);

        // Stars are (score - target * 50) / 7000 + 1, clamped to 1..3; score 20000 and target 157
        // give 12150 / 7000 + 1, which becomes 2.
        GameState.earnedStars = (int) ((GameState.score - this.levelScore * 50) / 7000 + 1);
        if (GameState.earnedStars > 3) {
            GameState.earnedStars = 3;
        }

        if (GameState.earnedStars < 1) {
            GameState.earnedStars = 1;
        }

        // Stored stars only ever rise, so replaying worse keeps the earlier count.
        if (GameState.earnedStars > GameState.levelStars[GameState.level]) {
            GameState.levelStars[GameState.level] = GameState.earnedStars;
        }

        // Read before the update below, so the panel shows the old best even when it was just
        // beaten.
        this.previousScore = GameState.bestScores[GameState.level];
        if (GameState.bestScores[GameState.level] < GameState.score) {
            GameState.bestScores[GameState.level] = GameState.score;
        }
        
        Activity activiy = (Activity)Engine.context;
        // Level indexes 17, 53 and 89 each send one ping, and the saved flag stops it from
        // repeating.
        if ( GameState.level == 17 && GameState.reportedStage18 == 0 ) {
            Tracker.ping(activiy, "http://www.stats.example/w/BasCount/cust1?pd=" + activiy.getPackageName());
            GameState.reportedStage18 = 1;
        }
        if ( GameState.level == 53 && GameState.reportedStage54 == 0 ) {
            Tracker.ping(activiy, "http://www.stats.example/w/BasCount/cust2?pd=" + activiy.getPackageName());
            GameState.reportedStage54 = 1;
        }
        if ( GameState.level == 89 && GameState.reportedStage90 == 0 ) {
            Tracker.ping(activiy, "http://www.stats.example/w/BasCount/cust3?pd=" + activiy.getPackageName());
            GameState.reportedStage90 = 1;
        }
        
        // save runs after every change above, so stars, best score, unlocks and flags are stored
        // together.
        GameState.levelStates[GameState.level] = 0;
        Assets.storage.save();
        this.bonusShown = false;
        this.bonusTimer = 0F;
    }

    /**
     * Accepts a tap only with no pending selection, in phase 8, and after all earned stars are
     * shown. Hit tests use unshifted positions, which match because slideOffset is 0 by then. The
     * loop does not stop early, so if buttons overlap the last hit wins.
     */
    public void onTap(int x, int y) { //relative loc
        if (this.selectedIndex == -1) { //not selected
            if (this.phase == 8) { //can select stuff
                if (this.shownCount == GameState.earnedStars) {
                    for (int i = 0; i < 3; i++) {
                        if (Engine.graphics.hitTest(x, y, 2, 2, 2, 2, buttonIcons[i], buttonPositions[i][0], buttonPositions[i][1])) {
                            this.selectedIndex = i;
                            if(GameState.soundOn == 1)
                                Engine.audio.playSound(0, 12);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the objects replay needs and marks the panel inactive until enter.
     */
    public void bind(Marble shooter, ProgressSaver progressSaver) {
        active = false;
        this.shooter = shooter;
        this.progressSaver = progressSaver;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Slide-in takes 0.4 s (480 px at 1200 px/s). Then it bounces out to 30 and back at 300 px/s,
     * and to 10 and back at 100 px/s, about 0.1 s each.
     */
    public void update(float deltaTime) {
        switch (this.phase) {
            case 0: {
                //slide in
                this.slideOffset -= 1200F * deltaTime;
                if (this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    phase = 1;
                }
                break;
            }

            case 1: {
                //bounce out
                this.slideOffset += 300F * deltaTime;
                if (this.slideOffset >= 30F) {
                    this.slideOffset = 30F;
                    this.phase = 2;
                }
                break;
            }

            case 2: {
                //bounce back
                this.slideOffset -= 300F * deltaTime;
                if (this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    this.phase = 3;
                }
                break;
            }

            case 3: {
                //bounce out
                this.slideOffset += 100F * deltaTime;
                if (this.slideOffset >= 10F) {
                    this.slideOffset = 10F;
                    this.phase = 4;
                }
                break;
            }

            case 4: {
                //bounce back
                this.slideOffset -= 100F * deltaTime;
                if (this.slideOffset <= 0F) {
                    this.slideOffset = 0F;
                    this.phase = 5;
                }
                break;
            }

            case 5: {
                //score tick up
                if (!bonusShown) {
                    bonusTimer += deltaTime;
                    if (bonusTimer >= 1.2f) {
                        bonusShown = true;
                        PromoApi.showBanner();
                        PromoApi.showPopup();
                    }
                }
                
                // The tick sound plays every 0.02 s while the score fills; subtracting the step
                // keeps the leftover time.
                tickTimer += deltaTime;
                if (tickTimer >= 0.02f) {
                    if(GameState.soundOn == 1)
                        Engine.audio.playSound(0, 10);
                    tickTimer -= 0.02f;
                }
                this.fillAmount += deltaTime; //fill up in 1 second
                if (fillAmount >= 1F) {
                    fillAmount = 1F;
                    // Goes straight to 8, skipping 6 and 7, which are only entered after a button
                    // press.
                    this.phase = 8;
                }
                break;
            }

            case 6: {
                //all out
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

            case 8: {
                if (!bonusShown) {
                    bonusTimer += deltaTime;
                    if (bonusTimer >= 1.2f) {
                        bonusShown = true;
                        PromoApi.showBanner();
                        PromoApi.showPopup();
                    }
                }
                
                // Each star needs the full 5-to-1 shrink; when it lands, shownCount rises, the
                // pulse resets, and the shake and slot animation start.
                if (this.shownCount < GameState.earnedStars) {
                    this.pulseScale -= deltaTime * 10F;
                    if (this.pulseScale <= 1F) {
                        this.pulseScale = 5F;
                        this.shownCount++;
                        if(GameState.soundOn == 1)
                            Engine.audio.playSound(1, 11);
                        this.blinkFrame = 1;
                        this.comboFrame = 1;
                    }
                }

                if (this.blinkFrame != 0) {
                    this.blinkTimer += deltaTime;
                    // The shake steps every 0.1 s through rows 1 to 4 and then returns to 0, so it
                    // lasts 0.4 s.
                    if (this.blinkTimer >= 0.1f) {
                        this.blinkFrame++;
                        this.blinkTimer -= 0.1f;

                        if (this.blinkFrame == 5) {
                            this.blinkFrame = 0;
                        }
                    }
                }
                break;
            }
        }
    }
}
