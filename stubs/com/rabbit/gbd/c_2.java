// Stand-in for the engine's short-named entry point: the same objects as Engine.graphics and
// Engine.audio.
package com.rabbit.gbd;

import com.rabbit.gbd.audio.Audio;
import com.rabbit.gbd.graphics.Graphics;

public class c_2 {
    public static final Graphics f = Engine.graphics;
    public static final Audio e = Engine.audio;
}
