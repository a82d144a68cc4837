/*
 * Opens the version-1 "config.db" SQLite database and, the first time it is created, builds the
 * appInfo table of package names and app names that AppInfoProvider reads and writes.
 */
package com.zalvilor.screen.camera.flashlight.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppInfoDbHelper extends SQLiteOpenHelper {
    private Context context;

    public AppInfoDbHelper(Context context) {
        super(context, "config.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTable(Context context, SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert when the values leave it
        // out.
        db.execSQL("CREATE TABLE IF NOT EXISTS appInfo (_id INTEGER PRIMARY KEY,packageName TEXT,appName TEXT);");
    }
}
