/*
 * Menu checks that start the activity, wait, tap canvas points and then read the scene number, the
 * menu music, GameState fields and the promo counter through the inherited ActivityTest helpers.
 */
package com.game.MarbleSaga2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.MoreGames.API.PromoApi;
import com.game.MarbleSaga2.game.GameState;

import org.junit.Test;

public class MenuTest extends ActivityTest {

    @Test
    public void startReachesTheMenuWithItsMusic() {
        run(1);
        assertEquals(1, scene());
        assertEquals("audio/bgm_menu.mp3", music());
    }

    @Test
    public void soundToggleIsSavedAndComesBackOnANewStart() {
        run(1);
        tap(80, 620);
        run(0.5);
        assertEquals(0, GameState.soundOn);
        // Putting the field back to 1 before restart means the 0 read afterwards can only have
        // come from what the toggle saved.
        GameState.soundOn = 1;
        restart();
        assertEquals(0, GameState.soundOn);
    }

    @Test
    public void musicToggleStopsAndStartsTheMenuMusic() {
        run(1);
        tap(80, 680);
        run(0.5);
        assertNull(music());
        tap(80, 680);
        run(0.5);
        assertEquals("audio/bgm_menu.mp3", music());
    }

    @Test
    public void optionsFlipsTheLayoutAndBackReturnsToTheMenu() {
        run(1);
        tap(200, 690);
        run(1);
        assertEquals(5, scene());
        tap(140, 300);
        run(0.5);
        assertEquals(1, GameState.layout);
        back();
        run(1);
        assertEquals(1, scene());
    }

    @Test
    public void moreGamesReachesThePromoLibrary() {
        // The stub's counter is static and nothing shown resets it, so the check compares with the
        // count taken before this test rather than with 1.
        int shown = PromoApi.moreGamesShown();
        run(1);
        tap(140, 690);
        run(1);
        assertEquals(shown + 1, PromoApi.moreGamesShown());
        assertEquals(1, scene());
    }

    @Test
    public void chapterSelectOpensAnOpenChapterAndIgnoresALockedOne() {
        // Set before run so the chapter screen already sees 21 open levels; even then the tap at
        // (190, 200) stays on scene 2, and only (330, 380) opens stage select, for chapter 1.
        GameState.unlockedLevels = 21;
        run(1);
        tap(260, 690);
        run(1);
        assertEquals(2, scene());
        tap(190, 200);
        run(1);
        assertEquals(2, scene());
        tap(330, 380);
        run(1);
        assertEquals(3, scene());
        assertEquals(1, GameState.chapter);
    }

    @Test
    public void stageSelectIgnoresALockedSlotAndBackReturnsToTheChapters() {
        run(1);
        tap(260, 690);
        run(1);
        tap(330, 200);
        run(1);
        assertEquals(3, scene());
        // (360, 540) is a locked slot here, so the scene stays 3 until (60, 750) goes back.
        tap(360, 540);
        run(1);
        assertEquals(3, scene());
        tap(60, 750);
        run(1.5);
        assertEquals(2, scene());
    }
}
