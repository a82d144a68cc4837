/*
 * Typed key-value config store that turns each get or put into a URI or a ContentValues and hands
 * it to a ConfigResolver in the same process. The resolver passes it on to ConfigPreferences.
 * Every value travels as a string tagged with a type code. The getters parse the string back, or
 * return their default when fetch yields an empty or null result.
 */
package flashlight.hawk.com.config.store;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class ConfigAccessor {

    private ConfigResolver resolver;
    private static String baseUri;

    /**
     * The constructor is protected, so instances come from subclasses. Because baseUri is static,
     * each construction rewrites the one shared value.
     */
    protected ConfigAccessor(Context context) {
        if (resolver == null) {
            resolver = new ConfigResolver(context);
        }
        baseUri = "content://configprovicer";
    }


    /**
     * The URI has the form base/key/code, and ConfigResolver reads its first two path segments as
     * key and code. Errors are printed and leave the empty result, so getters fall back to their
     * default.
     */
    synchronized private String fetch(String key, String what) {

        String result = "";
        try {
            Uri uri = Uri.parse(baseUri + "/" + key + "/" + what);
            result = resolver.query(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    synchronized private void push(String key, String value, String what) {

        try {
            ContentValues values = new ContentValues();
            values.put("config_key", key);
            values.put("config_value", value);
            values.put("cong_what", what);

            Uri uri = Uri.parse(baseUri);
            resolver.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected boolean getBoolean(String key, boolean defValues) {
        String value = fetch(key, "1");
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return defValues;
    }

    protected String getString(String key, String defValues) {

        String value = fetch(key, "4");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defValues;
    }

    protected int getInt(String key, int defValues) {

        String value = fetch(key, "2");
        if (!TextUtils.isEmpty(value)) {
            // A stored string that is not a valid number throws NumberFormatException here, since
            // only the fetch call is guarded.
            return Integer.parseInt(value);
        }
        return defValues;
    }

    protected long getLong(String key, long defValues) {

        String value = fetch(key, "3");
        if (!TextUtils.isEmpty(value)) {
            return Long.parseLong(value);
        }
        return defValues;
    }

    protected void putString(String key, String value) {
        push(key, value, "4");
    }

    protected void putInt(String key, int value) {
        push(key, value + "", "2");
    }

    protected void putLong(String key, long value) {
        push(key, value + "", "3");
    }

    protected void putBoolean(String key, boolean value) {
        push(key, value + "", "1");
    }
}
