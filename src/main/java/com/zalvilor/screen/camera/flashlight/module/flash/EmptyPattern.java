/*
 * Supplies FlashController with a fixed 18-entry timing array, read as alternating torch-on and
 * torch-off milliseconds.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

public class EmptyPattern implements FlashPattern {
    private int[] timings = new int[]{200, 200, 200, 200, 200, 600, 600, 200, 600, 200, 600, 600, 200, 200, 200, 200, 200, 1400};

    @Override
    public int[] getPattern() {
        return timings;
    }
}
