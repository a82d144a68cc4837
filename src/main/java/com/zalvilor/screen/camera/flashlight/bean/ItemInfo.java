package com.zalvilor.screen.camera.flashlight.bean;

/**
 * One cell of the theme grid: a theme name ("default" or a GifAssets file name) with its preview
 * drawable, or, when built with no arguments, a blank slot the theme page inserts for an ad.
 */
public class ItemInfo {
    private String name;
    private int resId;

    public ItemInfo() {
    }

    public ItemInfo(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    /**
     * True for a blank ad slot. The theme page inserts one only where there is no blank slot yet, so
     * each ad slot is added once.
     */
    public boolean isBlank() {
        return name == null;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 when there is no preview drawable.
     */
    public int getResId() {
        return resId;
    }
}
