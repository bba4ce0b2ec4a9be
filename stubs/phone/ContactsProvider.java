// Stand-in for the phone's contacts provider (ContactsContract, authority "com.android.contacts"), which
// Robolectric doesn't have. Whoever plays the phone (a test, a run) registers it with
//   Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
// An in-memory SQLite database: raw_contacts and data tables, read through the views behind
// Contacts.CONTENT_URI ("contacts") and Data.CONTENT_URI ("data", with each row's contact_id).
// Each raw contact is its own contact (contact_id = its _id); the contact's display_name and sort_key are
// the data1 of its StructuredName row. Deleting a raw contact deletes its data rows. Every change notifies
// ContactsContract.AUTHORITY_URI and Contacts.CONTENT_URI.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TRIGGER raw_contacts_aggregate AFTER INSERT ON raw_contacts BEGIN"
                        + " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL REFERENCES raw_contacts(_id) ON DELETE CASCADE,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT)");
                db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, display_name AS sort_key FROM"
                        + " (SELECT contact_id AS _id, (SELECT data1 FROM data WHERE raw_contact_id = r._id"
                        + " AND mimetype = 'vnd.android.cursor.item/name') AS display_name FROM raw_contacts r)");
                db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, c.display_name AS display_name"
                        + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON c._id = r.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // {view read and filtered, table written, table column holding the view's _id}
    private static String[] target(Uri uri) {
        // Only the first path segment is read, so an appended row id such as contacts/5 is ignored
        // and the whole view is used, unlike the system provider, which limits the call to that
        // row.
        String path = uri.getPathSegments().get(0);
        if ("contacts".equals(path)) {
            // Inserting through Contacts.CONTENT_URI adds a raw contact here, while the system
            // provider refuses inserts of aggregate contacts.
            return new String[]{"contacts", "raw_contacts", "contact_id"};
        } else if ("raw_contacts".equals(path)) {
            return new String[]{"raw_contacts", "raw_contacts", "_id"};
        } else if ("data".equals(path)) {
            return new String[]{"view_data", "data", "_id"};
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    // Rows of the table whose view row matches the selection.
    private static String where(String[] target, String selection) {
        return target[2] + " IN (SELECT _id FROM " + target[0]
                + (selection == null || selection.isEmpty() ? "" : " WHERE " + selection) + ")";
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(target(uri)[0], projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(target(uri)[1], "_id", values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        int count = helper.getWritableDatabase().update(target[1], values, where(target, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        // Rows are removed at once, whereas the system provider only marks raw contacts as deleted
        // unless the caller is a sync adapter.
        int count = helper.getWritableDatabase().delete(target[1], where(target, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // The system provider returns the contacts MIME types; this stub always gives null.
        return null;
    }
}
