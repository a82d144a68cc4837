/*
 * Holds the debug switch that LogConfig copies to gate logging.
 */
package flashlight.hawk.com.config;

public final class DebugFlags {

	public static final Boolean enabled = false;
}
