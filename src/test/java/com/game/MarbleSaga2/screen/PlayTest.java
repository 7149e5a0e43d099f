/*
 * Plays levels of the game screen. Each test opens a level by changing straight to scene 4, then
 * taps to shoot, presses back to pause, or edits the chain list and head directly. It checks
 * GameState counters, the last frame's drawn sprite ids, the music, the saved preferences and the
 * tracker pings. marbleY turns a chain index into a canvas y, so a tap can aim at one marble. The
 * Tracker list is static and only grows, so ping checks compare with a count taken at the start of
 * the test.
 */
package com.game.MarbleSaga2.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.MoreGames.API.Tracker;
import com.game.MarbleSaga2.ActivityTest;
import com.game.MarbleSaga2.SceneChanger;
import com.game.MarbleSaga2.data.LevelData;
import com.game.MarbleSaga2.game.GameState;
import com.rabbit.gbd.Engine;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PlayTest extends ActivityTest {
    /**
     * Set by play, or taken from the current screen in the first test; tests then edit its chain
     * and head directly.
     */
    private GameScreen game;

    /** Opens a level as the stage select does, once the menu is up. */
    private void play(int level) {
        run(1);
        GameState.level = level;
        SceneChanger.instance.changeScene(4);
        run(0.5);
        // Asserts made after a retry and after the next level still read this same object, so the
        // tests rely on the game screen being reused rather than replaced.
        game = (GameScreen) SceneChanger.instance.currentScreen();
    }

    /** The canvas y of chain marble i: the path runs down x = 400 from y = -30. */
    private float marbleY(int i) {
        // Each marble sits 30 units behind the one before it along the path; with the start at -30
        // and head 300, marble 2 is at -30 + 300 - 60 = 210.
        return LevelData.path[0][1] + game.head - i * 30;
    }

    private boolean drawn(int id) {
        return Engine.graphics.drawnIds().contains(id);
    }

    private long pings(String milestone) {
        // Counts every pinged address that contains the word, repeats included.
        return Tracker.pinged().stream().filter(url -> url.contains(milestone)).count();
    }

    @Test
    public void pickingAnOpenLevelStartsItWithTheGameMusic() {
        run(1);
        tap(260, 690);
        run(1);
        tap(330, 200);
        run(1);
        tap(360, 190);
        run(1);
        assertEquals(4, scene());
        assertEquals("audio/bgm_game.mp3", music());
        game = (GameScreen) SceneChanger.instance.currentScreen();
        assertEquals(LevelData.parValues[0], game.chain.size());
    }

    @Test
    public void aShotThatCompletesThreeOfAColourRemovesThemAndScores() {
        // The chain is random: open the level again until the loaded colour can make three.
        for (int attempt = 0; attempt < 50; attempt++) {
            play(0);
            run(6);
            List<Integer> chain = game.chain;
            int color = game.shooter.getNextColor();
            // Starting at 1 keeps i - 1 in range, and a y above 20 keeps to marbles already on the
            // canvas, which run(6) has let roll in.
            for (int i = 1; marbleY(i) > 20; i++) {
                if (chain.get(i) == color && (chain.get(i - 1) == color || chain.get(i + 1) == color)) {
                    int size = chain.size();
                    // The tap's y is the marble's, so the shot lands beside a neighbour of the
                    // same colour and makes at least three.
                    tap(200, marbleY(i));
                    run(1);
                    // Three or more marbles removed, less the one marble the shot adds, is a drop
                    // of at least two: 20 marbles become at most 18.
                    assertTrue(game.chain.size() <= size - 2);
                    assertTrue(GameState.upperStat >= 3);
                    assertTrue(GameState.score > 0);
                    assertEquals(1, GameState.lowerStat);
                    return;
                }
            }
        }
        throw new AssertionError("no chain offered three of the loaded colour");
    }

    @Test
    public void clearingShowsTheRatePromptOnceThenTheResultsAndTheNextLevel() {
        GameState.unlockedLevels = 17;
        // Read first, since pings from earlier tests stay in the static list.
        long pinged = pings("cust1");
        play(17);
        game.chain.clear();
        run(1);
        // Only the first clear shows the rate prompt (1043); tapping (170, 380) picks later, which
        // sets rateLater and goes on to the results (897).
        assertTrue(drawn(1043));
        tap(170, 380);
        run(1);
        assertTrue(GameState.rateLater);
        assertTrue(drawn(897));
        assertTrue(GameState.levelStars[17] >= 1);
        assertTrue(GameState.bestScores[17] > 0);
        assertEquals(GameState.score, GameState.bestScores[17]);
        assertEquals(21, GameState.unlockedLevels);
        assertEquals(pinged + 1, pings("cust1"));
        int stars = GameState.levelStars[17];
        // Zeroing the array in memory before restart shows that the stars come back from the save,
        // not from what was held in memory.
        Arrays.fill(GameState.levelStars, 0);
        restart();
        assertEquals(stars, GameState.levelStars[17]);
        play(17);
        game.chain.clear();
        run(1);

        // On the results, (100, 300) replays the level, so the chain is back to its par length.
        run(3);
        tap(100, 300);
        run(1);
        assertEquals(LevelData.parValues[17], game.chain.size());
        game.chain.clear();
        run(1);
        // Later clears, even after restart, skip the prompt and add no cust1 ping.
        assertFalse(drawn(1043));
        assertTrue(drawn(897));
        assertEquals(pinged + 1, pings("cust1"));

        run(3);
        // On the results, (100, 500) opens the next level, 18, in the same scene.
        tap(100, 500);
        run(1);
        assertEquals(18, GameState.level);
        assertEquals(4, scene());
        assertEquals(LevelData.parValues[18], game.chain.size());
    }

    @Test
    public void losingShowsTheGameOverPercentageAndRetryReloads() {
        play(0);
        // upperStat is preset to the level's par before 28 seconds pass with no shot; the
        // game-over screen then holds 99 in extraStat.
        GameState.upperStat = LevelData.parValues[0];
        run(28);
        assertTrue(drawn(921));
        assertEquals(99, GameState.extraStat);
        run(1);
        // The retry tap reloads the chain at par length, with the head back near the path start
        // and extraStat cleared.
        tap(100, 380);
        run(1);
        assertEquals(LevelData.parValues[0], game.chain.size());
        assertTrue(game.head < 30);
        assertEquals(0, GameState.extraStat);
    }

    @Test
    public void pausePanelResumesRestartsOpensOptionsAndQuits() {
        play(0);
        run(2);
        back();
        run(1);
        // Read a second into the pause; a second later the head must not have moved at all, hence
        // the zero tolerance.
        float head = game.head;
        run(1);
        assertEquals(head, game.head, 0);
        // On the panel that back opens, (350, 500) resumes, (270, 500) restarts, (105, 470) opens
        // options and (190, 500) quits.
        tap(350, 500);
        run(1);
        assertTrue(game.head > head);

        back();
        run(1);
        tap(270, 500);
        run(1);
        // After the restart the head is behind the paused position and sprite 919 is not drawn; it
        // is drawn again once options closes, and the quit tap that follows relies on the panel
        // being back.
        assertTrue(game.head < head);
        assertFalse(drawn(919));

        back();
        run(1);
        tap(105, 470);
        run(1);
        assertEquals(6, scene());
        back();
        run(1);
        assertEquals(4, scene());
        assertTrue(drawn(919));

        tap(190, 500);
        run(1);
        assertEquals(3, scene());
        assertEquals("audio/bgm_menu.mp3", music());
    }

    @Test
    public void pausePanelTogglesSoundAndMusic() {
        play(0);
        back();
        run(1);
        // While paused, (105, 380) toggles sound and (105, 560) toggles music; a second music tap
        // brings the game music back.
        tap(105, 380);
        run(0.5);
        assertEquals(0, GameState.soundOn);
        tap(105, 560);
        run(0.5);
        assertEquals(0, GameState.musicOn);
        assertNull(music());
        tap(105, 560);
        run(0.5);
        assertEquals("audio/bgm_game.mp3", music());
        // The sound toggle is already in the preferences file named save, under soundOn.
        assertEquals(0, activity.getSharedPreferences("save", Context.MODE_PRIVATE).getInt("soundOn", 1));
    }

    @Test
    public void rateNeverIsSavedAndRateNowOpensTheStore() {
        play(0);
        game.chain.clear();
        run(1);
        // (170, 580) on the rate prompt is never: rated is saved as 1 and no activity is started.
        tap(170, 580);
        run(1);
        assertEquals(1, activity.getSharedPreferences("save", Context.MODE_PRIVATE).getInt("rated", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clearing rated in memory only lets the prompt show again after a replay with (100, 300);
        // there, (170, 480), rate now, starts a view of the store page.
        GameState.rated = 0;
        run(3);
        tap(100, 300);
        run(1);
        game.chain.clear();
        run(1);
        tap(170, 480);
        run(1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.game.MarbleSaga2", store.getDataString());
    }

    @Test
    public void rateNowWithNoStoreAppGoesOnToTheResults() {
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // the store intent fails; rated is still saved and the results still show.
        shadowOf(activity.getApplication()).checkActivities(true);
        play(0);
        game.chain.clear();
        run(1);
        tap(170, 480);
        run(1);
        assertEquals(1, activity.getSharedPreferences("save", Context.MODE_PRIVATE).getInt("rated", 0));
        assertTrue(drawn(897));
    }

    @Test
    public void aComboLoadsColourSevenForItsExtraTurns() {
        play(0);
        int color = game.shooter.getNextColor();
        int other = (color + 1) % 3;
        game.chain.clear();
        // Shooting marble 2 in [o, o, c, c, o, c, t] makes c, c, c, which goes; the o, o and o
        // that it leaves touching then go too. That leaves [c, t] after a two-step combo, hence
        // middleStat 2.
        game.chain.addAll(Arrays.asList(other, other, color, color, other, color, (color + 2) % 3));
        game.head = 300;
        tap(200, marbleY(2));
        run(1);
        assertEquals(Arrays.asList(color, (color + 2) % 3), game.chain);
        assertEquals(2, GameState.middleStat);
        assertEquals(7, game.shooter.getNextColor());
        // A colour-7 shot removes the marble it hits.
        tap(200, marbleY(0));
        run(0.6);
        assertEquals(Arrays.asList((color + 2) % 3), game.chain);
        // Five extra turns keep colour 7 loaded; the sixth shot spends it.
        for (int shot = 1; shot < 5; shot++) {
            // y 700 is well below the single marble left, so these shots hit nothing and only
            // spend turns.
            tap(200, 700);
            run(0.6);
            assertEquals(7, game.shooter.getNextColor());
        }
        tap(200, 700);
        run(0.6);
        assertNotEquals(7, game.shooter.getNextColor());
        assertFalse(GameState.colorUsed[7]);
    }
}
