// Replacement for the maker's android.common library: an SQLite store of the last reply body for each request.
package android.common.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class HttpCacheDb {
    private static SQLiteDatabase db;

    public static synchronized void init(Context context) {
        if (db != null) {
            db.close();
        }
        db = context.openOrCreateDatabase("http_cache.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (request TEXT PRIMARY KEY, body TEXT)");
    }

    /** The stored body for the request, or null (also when init was never called). */
    static synchronized String get(String request) {
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.rawQuery("SELECT body FROM cache WHERE request = ?", new String[] {request})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static synchronized void put(String request, String body) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("request", request);
        values.put("body", body);
        db.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
