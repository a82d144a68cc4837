/*
 * Resolves a phone number to contact details by querying the system contacts provider's phone
 * filter path, and names the URI of the app's own appInfo provider. Both lookups build the same
 * filter URI and read one column from the first matching row. They close the cursor in every case
 * and turn failures or null results into a fallback value instead of throwing.
 */
package com.zalvilor.screen.camera.flashlight.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up contact details by phone number.
 */
public class ContactQuery {

    public static Uri getContactsUri() {
        return Uri.parse("content://com.android.contacts");
    }

    // Returns the contact's display name, or the number itself when no contact matches.
    public static String lookupDisplayName(Context context, String phoneNum) {
        Cursor cursor = null;
        String displayName = phoneNum;
        try {
            // Uri.encode escapes characters such as '+' or spaces so the number forms a single
            // path segment, e.g. "+1 555" becomes "%2B1%20555".
            Uri contact = Uri.parse(getContactsUri().toString()+"/data/phones/filter/"+Uri.encode(phoneNum));
            cursor = context.getContentResolver().query(contact,
                    new String[] { "display_name" }, null, null, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                displayName = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A null column value in the matched row becomes an empty string rather than the number.
        return displayName == null ? "" : displayName;
    }

    /**
     * Returns the first matching contact's photo_uri, or an empty string when nothing matches or
     * the lookup fails.
     */
    public static String lookupPhotoUrl(Context context, String phoneNum) {
        Cursor cursor = null;

        String url = null;
        try {
            Uri contact = Uri.parse(getContactsUri().toString()+"/data/phones/filter/"+Uri.encode(phoneNum));
            cursor = context.getContentResolver().query(contact,
                    new String[] { "photo_uri" }, null, null, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                url = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return url == null ? "" : url;
    }

    public static final class AppInfoUri {
        public static Uri getUri() {
            // Same authority and path as the APPINFO pattern in AppInfoProvider, so queries,
            // inserts and deletes on this URI reach the appInfo table.
            return Uri.parse("content://com.zalvilor.colorful/notify_access_appinfo");
        }
    }
}
