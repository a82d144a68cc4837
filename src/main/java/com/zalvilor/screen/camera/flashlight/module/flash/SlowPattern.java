/*
 * Supplies a 1000 ms on, 500 ms off cycle for FlashController.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

public class SlowPattern implements FlashPattern {
    private int[] timings = new int[]{1000, 500};

    @Override
    public int[] getPattern() {
        return timings;
    }
}
