/*
 * Persists typed config in the private SharedPreferences file "flashlight", taking and returning
 * every value as a string plus a type code. getInstance gives a process-wide singleton, but the
 * public constructor can also make separate instances over the same file. save writes
 * synchronously with commit and then calls the listener when it is non-null.
 */
package flashlight.hawk.com.config.store;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {

    private static ConfigPreferences instance = null;

    private SharedPreferences prefs;

    private ChangeListener listener;

    public static synchronized ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }

        return instance;
    }

    public ConfigPreferences(Context mContext) {

        prefs = mContext.getSharedPreferences("flashlight", Context.MODE_PRIVATE);
    }

    // Type codes: 1 boolean, 2 int, 3 long, 4 string
    public void save(String key, String value, int what) {

        SharedPreferences.Editor editor = prefs.edit();
        switch (what) {
            case 1:
                editor.putBoolean(key, Boolean.valueOf(value));
                break;
            case 2:
                // A value that does not parse for its type code throws NumberFormatException
                // before commit, so nothing is written and the listener is not called. An unknown
                // code commits an empty edit.
                editor.putInt(key, Integer.valueOf(value));
                break;
            case 3:
                editor.putLong(key, Long.valueOf(value));
                break;
            case 4:
                editor.putString(key, value);
                break;
        }

        editor.commit();

        if (listener != null) {
            listener.onChanged(key, value, what);
        }
    }

    public String read(String key, String what) {

        String result = null;

        // A missing key returns null, which ConfigAccessor treats as absent and answers with its
        // own default. A code outside 1 to 4 also yields null, and a non-numeric code makes
        // Integer.valueOf throw.
        if (prefs.contains(key)) {
            switch (Integer.valueOf(what)) {
                case 1:
                    result = prefs.getBoolean(key, true) + "";
                    break;
                case 2:
                    result = prefs.getInt(key, 0) + "";
                    break;
                case 3:
                    result = prefs.getLong(key, 0l) + "";
                    break;
                case 4:
                    result = prefs.getString(key, null) + "";
                    break;
            }
        }
        return result;
    }

    public interface ChangeListener {

        public abstract void onChanged(String key, String value, int type);

    }
}
