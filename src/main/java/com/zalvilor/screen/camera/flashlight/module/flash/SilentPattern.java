/*
 * All-zero timings, which FlashController treats as keeping the torch lit without pauses.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

public class SilentPattern implements FlashPattern {
    private int[] timings = new int[]{0, 0, 0};

    @Override
    public int[] getPattern() {
        return timings;
    }
}
