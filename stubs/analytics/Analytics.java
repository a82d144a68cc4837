// Stand-in for the analytics library, which is not served here: each event, with its
// parameters, is written to the log and nothing is sent.
package analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static Event newEvent(String name) {
        return new Event(name);
    }

    public static void logEvent(String name) {
        newEvent(name).send();
    }

    public static void sendEvent(String name) {
        newEvent(name).send();
    }

    public static void logEvent(String name, String key, int value) {
        newEvent(name).put(key, value).send();
    }

    public static void logEventWithParam(String name, String key, int value) {
        logEvent(name, key, value);
    }

    public static void logEventWithValue(String name, String key, int value) {
        logEvent(name, key, value);
    }

    public static void logParamEvent(String name, String key, int value) {
        logEvent(name, key, value);
    }

    public static final class Event {
        private final String name;
        private final Map<String, Object> params = new LinkedHashMap<>();

        private Event(String name) {
            this.name = name;
        }

        public Event put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void send() {
            Log.d(TAG, name + (params.isEmpty() ? "" : " " + params));
        }
    }
}
