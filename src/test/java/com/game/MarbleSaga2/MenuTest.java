package com.game.MarbleSaga2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
}
