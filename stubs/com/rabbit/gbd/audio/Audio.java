// Stand-in for the engine's audio: keeps what plays (the music of each channel, the last sound);
// no sound is made.
package com.rabbit.gbd.audio;

import java.util.HashMap;
import java.util.Map;

public class Audio {
    private final Map<Integer, String> music = new HashMap<>();
    private int lastSound = -1;

    /** Loads the list of sound ids; this stand-in makes no sound, so there is nothing to load. */
    public void loadSounds(String soundList, int channels) {
    }

    public void playSound(int channel, int id) {
        lastSound = id;
    }

    public void playMusic(int channel, String path, boolean loop) {
        music.put(channel, path);
    }

    public void stopMusic(int channel) {
        music.remove(channel);
    }

    /** The music playing on a channel, or null. */
    public String music(int channel) {
        return music.get(channel);
    }

    public int lastSound() {
        return lastSound;
    }
}
