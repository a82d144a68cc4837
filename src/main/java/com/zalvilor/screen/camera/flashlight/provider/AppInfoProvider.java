/*
 * Exposes the appInfo table through a content provider under the authority
 * "com.zalvilor.colorful". Each call resolves the URI with a static UriMatcher and opens the
 * database through the AppInfoDbHelper created in onCreate. It acts only when the URI matches the
 * whole-table path. Inserts and deletes that change rows notify observers of the URI they were
 * called with.
 */
package com.zalvilor.screen.camera.flashlight.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class AppInfoProvider extends ContentProvider {

    private static final int APPINFO = 1;
    private static final int APPINFO_ITEM = 2;

    private Context context;
    private AppInfoDbHelper dbHelper;

    private String tableName = "appInfo";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.zalvilor.colorful", "notify_access_appinfo", APPINFO);
        // The # pattern matches a numeric id segment, e.g. notify_access_appinfo/5, but no method
        // below has a branch for APPINFO_ITEM, so such URIs fall to the default cases.
        uriMatcher.addURI("com.zalvilor.colorful", "notify_access_appinfo/#", APPINFO_ITEM);
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        dbHelper = new AppInfoDbHelper(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            switch (uriMatcher.match(uri)) {
                case APPINFO:
                    // Group-by, having and sort order are all passed as null here, so the caller's
                    // sortOrder has no effect on the row order.
                    return db.query(tableName, projection, selection, selectionArgs, null, null, null);
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            long id = -1;
            switch (uriMatcher.match(uri)) {
                case APPINFO:
                    id = db.insert(tableName, null, values);
                    break;
                default:
                    break;
            }
            // db.insert returns -1 on failure, and id stays -1 for unmatched URIs, so only a real
            // row id yields a result URI; e.g. id 7 gives .../notify_access_appinfo/7.
            if (id >= 0) {
                resultUri = ContentUris.withAppendedId(uri, id);
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Starts at -1 so an unmatched URI returns -1, while a matched delete returns the real
        // count, which may be 0.
        int count = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            switch (uriMatcher.match(uri)) {
                case APPINFO:
                    count = db.delete(tableName, selection, selectionArgs);
                    break;
                default:
                    break;
            }
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null, false);
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
