/*
 * Supplies a 400 ms on, 200 ms off cycle for FlashController.
 */
package com.zalvilor.screen.camera.flashlight.module.flash;

public class FastPattern implements FlashPattern {
    private int[] timings = new int[]{400, 200};

    @Override
    public int[] getPattern() {
        return timings;
    }
}
