/*
 * Adapts URI and ContentValues requests from ConfigAccessor into calls on the ConfigPreferences
 * singleton. query takes the key and type code from the first two path segments; a path of
 * /volume/2 reads key volume as an int. insert unpacks the three values and saves them, and always
 * returns null.
 */
package flashlight.hawk.com.config.store;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class ConfigResolver {

    private ConfigPreferences prefs;

    public ConfigResolver(Context mContext) {
        init(mContext);
    }

    public boolean init(Context context) {

        prefs = ConfigPreferences.getInstance(context);
        return true;
    }

    public String query(Uri uri) {

        List<String> segments = uri.getPathSegments();
        String result = null;
        // Fewer than two segments, as with the bare base URI, gives null.
        if (segments != null && segments.size() > 1 && prefs != null) {
            String key = segments.get(0);
            String what = segments.get(1);
            result = prefs.read(key, what);
        }
        return result;
    }

    public Uri insert(Uri uri, ContentValues values) {

        String key = (String) values.get("config_key");
        String value = (String) values.get("config_value");
        int what = Integer.valueOf((String) values.get("cong_what"));
        if (prefs != null) {
            prefs.save(key, value, what);
        }
        return null;
    }
}
