package com.zalvilor.screen.camera.flashlight.module.flash;

public class EmptyPattern implements FlashPattern {
    private int[] timings = new int[]{};

    @Override
    public int[] getPattern() {
        return timings;
    }
}
