// Stand-in for the engine's pixel formats.
package com.rabbit.gbd.graphics;

public enum PixelFormat {
    RGB888
}
