// Stand-in for the engine's transition callback: told when a fade ends.
package com.rabbit.gbd.graphics.transition;

public interface TransitionListener {
    void onFadeInFinished();

    void onFadeOutFinished();
}
