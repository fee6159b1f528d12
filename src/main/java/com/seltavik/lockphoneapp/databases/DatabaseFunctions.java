/*
 * Holds one static writable SQLiteDatabase, set by openDB, which every other static method writes
 * through, so openDB must run first or they fail on a null db. Rows of locked_apps are keyed by
 * package_name. setPassword and saveDefaultLock upsert through save, which updates first and
 * inserts only when no row matched. updateAppPassword and updateShowedLock only update, so they
 * change nothing for a package that has no row.
 */
package com.seltavik.lockphoneapp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database of locked apps, one row an app keyed by its package name **/
public class DatabaseFunctions extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "lockphoneapp.db";
    public static final String TABLE_LOCKED_APPS = "locked_apps";
    private static final String PACKAGE_WHERE = "package_name = ?";
    private static SQLiteDatabase db;

    private DatabaseFunctions(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number would leave existing tables
        // as they are.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // type, default_lock and showed_lock default to 0, so a row inserted by setPassword starts
        // with default_lock 0, and one inserted by saveDefaultLock starts with type 0 and a null
        // password.
        database.execSQL("CREATE TABLE " + TABLE_LOCKED_APPS + " (package_name TEXT PRIMARY KEY, app_name TEXT,"
                + " password TEXT, type INTEGER NOT NULL DEFAULT 0, default_lock INTEGER NOT NULL DEFAULT 0,"
                + " showed_lock INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public static void openDB(Context context) {
        // The application context is passed so the helper does not keep a short-lived Activity;
        // each call replaces the static handle with a newly opened one.
        db = new DatabaseFunctions(context.getApplicationContext()).getWritableDatabase();
    }

    /** Stores an app's lock: type 0 a PIN, 1 the pattern with its backup password **/
    public static void setPassword(String appName, String packageName, String password, int type) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("password", password);
        values.put("type", type);
        save(packageName, values);
    }

    public static void updateAppPassword(String packageName, String password, int type) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        values.put("type", type);
        db.update(TABLE_LOCKED_APPS, values, PACKAGE_WHERE, new String[]{packageName});
    }

    public static void saveDefaultLock(String appName, String packageName, int value) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("default_lock", value);
        save(packageName, values);
    }

    /** Records whether the lock is showing for the app **/
    public static void updateShowedLock(String packageName, int value) {
        ContentValues values = new ContentValues();
        values.put("showed_lock", value);
        db.update(TABLE_LOCKED_APPS, values, PACKAGE_WHERE, new String[]{packageName});
    }

    private static void save(String packageName, ContentValues values) {
        // update returns how many rows matched; 0 means the package has no row yet, so
        // package_name is added to the same values and a row is inserted. E.g. saving a PIN for an
        // app that already has a default-lock row only updates password and type and keeps its
        // default_lock.
        if (db.update(TABLE_LOCKED_APPS, values, PACKAGE_WHERE, new String[]{packageName}) == 0) {
            values.put("package_name", packageName);
            db.insert(TABLE_LOCKED_APPS, null, values);
        }
    }
}
