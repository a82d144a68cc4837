/*
 * One shared array of twelve GIF file names. The interface field is implicitly public, static and
 * final.
 */
package com.zalvilor.screen.camera.flashlight.util;

public interface GifAssets {
    String[] GIF_FILE_NAMES = new String[]{
            "christmas.gif", "valley_480.gif", "wave_480.gif",
            "balloon_480.gif", "heart_480.gif", "Light_480.gif",
            "Circle.gif","heart.gif","star_new.gif","fullheart.gif",
            "fireworks-start.gif","horse-light.gif"};
}
