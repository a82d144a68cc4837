/*
 * Copies DebugFlags.enabled once, when this class initializes, into the flag SimpleLog reads.
 */
package flashlight.hawk.com.log;

import flashlight.hawk.com.config.DebugFlags;

public class LogConfig {

    public static boolean enabled = DebugFlags.enabled;
}
