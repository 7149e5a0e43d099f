// Stand-in for the engine's screen transitions.
package com.rabbit.gbd.graphics.transition;

public enum TransitionType {
    FadeInFromBlack, FadeOutToBlack
}
