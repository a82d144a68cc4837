/*
 * Supplies an 800 ms on, 400 ms off cycle for FlashController.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

public class MediumPattern implements FlashPattern {
    private int[] timings = new int[]{800, 400};

    @Override
    public int[] getPattern() {
        return timings;
    }
}
