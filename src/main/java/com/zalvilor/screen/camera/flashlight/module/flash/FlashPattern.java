/*
 * Gives FlashController its timing array, consumed in order as torch-on and torch-off
 * milliseconds, a zero off-time skipping the off phase.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

public interface FlashPattern {
    int[] getPattern();
}
