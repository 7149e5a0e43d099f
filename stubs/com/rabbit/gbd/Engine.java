// Stand-in for the game engine's entry point (the real engine can't be had): the one graphics and
// audio object of the app, and the Activity that runs it.
package com.rabbit.gbd;

import android.content.Context;

import com.rabbit.gbd.audio.Audio;
import com.rabbit.gbd.graphics.Graphics;

public class Engine {
    public static final Graphics graphics = new Graphics();
    public static final Audio audio = new Audio();
    public static Context context;
}
