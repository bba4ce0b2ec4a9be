// Stand-in for the phone's call log provider (CallLog.Calls, authority "call_log"), which Robolectric
// doesn't have. Whoever plays the phone (a test, a run) registers it with
//   Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
// An in-memory SQLite table "calls" with the CallLog.Calls columns the app reads; queries, inserts, updates
// and deletes pass through to it. Every change notifies CallLog.Calls.CONTENT_URI.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is never matched, so a Uri ending in a row id still queries the whole table,
        // whereas the system provider restricts the query to that call.
        Cursor cursor = helper.getReadableDatabase().query("calls", projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("calls", "_id", values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("calls", values, selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("calls", selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // The system provider returns the calls MIME types here; this stub always gives null.
        return null;
    }
}
