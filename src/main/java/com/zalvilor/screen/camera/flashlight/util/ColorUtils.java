/*
 * Stateless color and level math. hsvToRgb uses the six-sector HSV formula and truncates channels
 * to 0..255 ints. clampLevel bounds input to 0..100. computeLevelAboveThreshold keeps levels up to
 * 42 at 65, then decreases linearly at the rate getDecayRate gives, stopping at 0.
 */
package com.zalvilor.screen.camera.flashlight.util;

import flashlight.hawk.com.log.TraceLogger;

public class ColorUtils {

    private static int MAX_LEVEL = 232;

    private static int BASE_LEVEL = 65;

    private static int THRESHOLD = 42;

    // Converts HSV (h in degrees, s and v in 0..1) to RGB components in 0..255.
    public static int[] hsvToRgb(float h, float s, float v) {
        // Asserts are checked only when assertions are enabled. Otherwise out-of-range input still
        // runs through the formula.
        assert Float.compare(h, 0) >= 0 && Float.compare(h, 360) <= 0;
        assert Float.compare(s, 0) >= 0 && Float.compare(s, 1) <= 0;
        assert Float.compare(v, 0) >= 0 && Float.compare(v, 1) <= 0;

        float r;
        float g;
        float b;

        // i picks one of six 60° sectors and f is the position inside it. For h=90: 1.5, so i=1
        // and f=0.5. With s=v=1 that gives p=0 and q=0.5, so case 1 yields (127,255,0). h=360
        // wraps to sector 0, the same as h=0.
        int i = (int) ((h / 60) % 6);
        float f = (h / 60) % 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);

        switch (i) {
            case 0: {
                r = v;
                g = t;
                b = p;
            }
            break;
            case 1: {
                r = q;
                g = v;
                b = p;
            }
            break;
            case 2: {
                r = p;
                g = v;
                b = t;
            }
            break;
            case 3: {
                r = p;
                g = q;
                b = v;
            }
            break;
            case 4: {
                r = t;
                g = p;
                b = v;
            }
            break;
            case 5: {
                r = v;
                g = p;
                b = q;
            }
            break;
            default:
                r = 0;
                g = 0;
                b = 0;
        }

        // Channels are truncated, not rounded, so 0.5 becomes 127.
        return new int[]{(int) (r * 255.0), (int) (g * 255.0), (int) (b * 255.0)};
    }

    public static int getMaxLevel() {
        return MAX_LEVEL;
    }

    public static int clampLevel(int level) {
        // Logs every input through the error-level caller logger before clamping.
        TraceLogger.errorWithCaller("b = " + level);
        if (level < 0) {
            level = 0;
        } else if (level > 100) {
            level = 100;
        }
        return level;
    }

    public static int computeLevelAboveThreshold(int level) {
        int s = BASE_LEVEL;
        if (level > THRESHOLD) {
            // The integer difference is divided by the float rate 42/65≈0.646. Level 50:
            // 8/0.646≈12.4, and 65−12.4=52.6 truncates to 52. Level 100: 58/0.646≈89.8 gives −24,
            // which is clamped to 0.
            s = (int) (BASE_LEVEL - (level - THRESHOLD) / getDecayRate());
            TraceLogger.errorWithCaller("s = " + s);
            if (s < 0) {
                s = 0;
            }
        }
        return s;
    }

    public static float getDecayRate() {
        // Math.abs(0 - BASE_LEVEL) is 65. The cast makes the division float, giving ≈0.646 rather
        // than integer 0.
        return (float) THRESHOLD / (Math.abs(0 - BASE_LEVEL));
    }
}
