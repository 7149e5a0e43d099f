/*
 * Loads a screen's texture and frees it again, and keeps GameState's settings and progress in a
 * private SharedPreferences file named "save". Storage.save writes each int field under its own
 * key and each per-level array as comma-separated text. Storage.load reads them back into the same
 * static fields. The Activity loads once at start, after it sets Engine.context, which Storage
 * needs to reach the preferences.
 */
package com.game.MarbleSaga2;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.MarbleSaga2.game.GameState;
import com.rabbit.gbd.Engine;

/**
 * Asset loading through the engine, and the save store. A screen's texture goes into group 0 at
 * layer 0, under everything the screen draws; release() frees it, so a screen loads its own again.
 */
public class Assets {
    public static final Assets instance = new Assets();
    public static final Storage storage = new Storage();

    public static void loadTexture(String name) {
        Engine.graphics.loadTexture(name, 0, 0);
    }

    public void release() {
        Engine.graphics.free(0);
    }

    /** Saves and loads GameState's settings and progress in SharedPreferences. */
    public static class Storage {
        /**
         * Fetched again on every call through Engine.context, so the context must be set before
         * the first save or load, or there is nothing to fetch preferences from.
         */
        private SharedPreferences preferences() {
            return Engine.context.getSharedPreferences("save", Context.MODE_PRIVATE);
        }

        /**
         * All keys go through one editor; apply() updates the in-memory preferences at once and
         * writes the file in the background, so a load right after a save already sees the new
         * values.
         */
        public void save() {
            preferences().edit()
                    .putInt("soundOn", GameState.soundOn)
                    .putInt("musicOn", GameState.musicOn)
                    .putInt("layout", GameState.layout)
                    .putInt("unlockedLevels", GameState.unlockedLevels)
                    .putString("levelStars", join(GameState.levelStars))
                    .putString("bestScores", join(GameState.bestScores))
                    .putString("levelMarkers", join(GameState.levelMarkers))
                    .putString("levelStates", join(GameState.levelStates))
                    .putInt("reportedStage18", GameState.reportedStage18)
                    .putInt("reportedStage54", GameState.reportedStage54)
                    .putInt("reportedStage90", GameState.reportedStage90)
                    .putInt("rated", GameState.rated)
                    .apply();
        }

        /** Loads what save() stored; a field never saved keeps its default. */
        public void load() {
            SharedPreferences saved = preferences();
            GameState.soundOn = saved.getInt("soundOn", GameState.soundOn);
            GameState.musicOn = saved.getInt("musicOn", GameState.musicOn);
            GameState.layout = saved.getInt("layout", GameState.layout);
            GameState.unlockedLevels = saved.getInt("unlockedLevels", GameState.unlockedLevels);
            // A missing key gives null, which split treats as nothing stored, so the array keeps
            // what it held.
            split(saved.getString("levelStars", null), GameState.levelStars);
            split(saved.getString("bestScores", null), GameState.bestScores);
            split(saved.getString("levelMarkers", null), GameState.levelMarkers);
            split(saved.getString("levelStates", null), GameState.levelStates);
            GameState.reportedStage18 = saved.getInt("reportedStage18", GameState.reportedStage18);
            GameState.reportedStage54 = saved.getInt("reportedStage54", GameState.reportedStage54);
            GameState.reportedStage90 = saved.getInt("reportedStage90", GameState.reportedStage90);
            GameState.rated = saved.getInt("rated", GameState.rated);
        }

        /**
         * Every value is followed by a comma, the last one too: {3, 0, 2} becomes "3,0,2,".
         */
        private static String join(int[] values) {
            StringBuilder text = new StringBuilder();
            for (int value : values)
                text.append(value).append(',');
            return text.toString();
        }

        /**
         * String.split drops trailing empty strings, so the final comma from join adds no extra
         * part: "3,0,2," gives three parts. A part that is not a number makes Integer.parseInt
         * throw NumberFormatException.
         */
        private static void split(String text, int[] values) {
            if (text == null)
                return;
            String[] parts = text.split(",");
            // Only as many entries as both lengths allow are set: a shorter stored list leaves the
            // later entries as they were, and a longer one has its extra parts ignored.
            for (int i = 0; i < values.length && i < parts.length; i++)
                values[i] = Integer.parseInt(parts[i]);
        }
    }
}
