/*
 * Supplies a 200 ms on, 100 ms off cycle for FlashController.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

public class FasterPattern implements FlashPattern {
    private int[] timings = new int[]{200, 100};

    @Override
    public int[] getPattern() {
        return timings;
    }
}
