/*
 * Answers phone-number area lookups from a separate prebuilt database, location.db. openDatabase
 * copies that file from the app's assets on first use and then opens it directly rather than
 * through the helper. Lookups query its Dm_Mobile table and decode the MobileArea blob as GBK.
 * Separately, key and value pairs are stored in the user database's location table and mirrored in
 * locationCache, which getLocationMap fills once and insertLocation extends.
 */
package com.pritario.lulu.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritario.lulu.common.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationDao extends UserDatabaseHelper {
    private static LocationDao instance;
    /**
     * Handle to the copied location.db, opened by openDatabase and reused while it stays open.
     */
    SQLiteDatabase database;
    private ExecutorService executor;
    private String databaseFileName = "location.db";
    private Context context;
    /**
     * Mirrors the location table; a key already present here is never inserted again.
     */
    private Map<String, String> locationCache;

    public LocationDao(Context context, String name) {
        super(context, name);
        this.executor = Executors.newFixedThreadPool(20);
        this.context = context;
        this.locationCache = new HashMap<>();
    }

    /**
     * Uses MobileNumber when phone7 is given, otherwise AreaCode with phone3, and decodes the
     * first match's MobileArea blob as GBK. It returns an empty string when nothing matches or the
     * query throws, and the finally block closes the cursor in every case.
     */
    private String queryLocation(String phone7, String phone3, SQLiteDatabase db) {
        String city = "";// 要查询的号码的归属地
        Cursor c = db.query("Dm_Mobile", new String[]{"MobileArea"}, phone7 != null ? "MobileNumber=?" : phone3 != null ? "AreaCode=?" : "x=?", new String[]{phone7 == null ? phone3 : phone7}, null, null, null);
        try {
            if (c.moveToFirst()) {
                byte[] MobileArea = c.getBlob(c.getColumnIndex("MobileArea"));
                try {
                    city = new String(MobileArea, "GBK");//转换成 String
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return city;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (c != null) {
                c.close();//一定要关闭
            }
        }
    }

    /**
     * The first value stored for a key wins: later calls with the same key change neither the
     * cache nor the table.
     */
    private void insertLocation(SQLiteDatabase db, String key, String value) {
        if (!locationCache.containsKey(key)) {
            locationCache.put(key, value);

            ContentValues values = new ContentValues();

            values.put("key", key);
            values.put("value", value);

            db.insert("location", null, values);
        }
    }

    /**
     * Created once, with the user database name current at the first call; unlike the other DAOs
     * it is not rebuilt when getDbName changes.
     */
    public static LocationDao getInstance() {
        if (instance == null) {
            instance = new LocationDao(App.getAppContext(), getDbName());
        }
        return instance;
    }

    /**
     * Needs at least two entries, passed as phone7 and phone3; null or a one-entry array gives an
     * empty string without opening the database.
     */
    public String getLocation(String[] parts) {
        String loc;
        if (parts == null || parts.length < 2) {
            loc = "";
        } else {
            SQLiteDatabase sqliteDb = openDatabase();
            loc = queryLocation(parts[0], parts[1], sqliteDb);
        }
        return loc;
    }

    public void putLocation(String key, String value) {
        SQLiteDatabase db = getWritableDatabase();
        insertLocation(db, key, value);
    }

    /**
     * Reads the table only while the cache is empty, and returns the live map rather than a copy.
     */
    public Map<String, String> getLocationMap() {
        if(locationCache.size()==0){
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.query("location", null, null, null, null, null, null);
            while (c.moveToNext()) {
                String key = c.getString(c.getColumnIndex("key"));
                String value = c.getString(c.getColumnIndex("value"));
                locationCache.put(key, value);
            }
            c.close();
        }
        return locationCache;
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Fills locationCache first, then copies the asset file in 1024-byte chunks, but only if the
     * target file does not exist. The mkdir result is only printed, and an IOException is printed
     * and swallowed.
     */
    public void copyDatabaseFromAssets() {
        getLocationMap();

        String dbPath = context.getDatabasePath(databaseFileName).getAbsolutePath();
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            File parent = dbFile.getParentFile();
            if (parent.mkdir()) {
                System.out.println("创建成功");
            } else {
                System.out.println("创建失败");
            }
            try {
                InputStream is = context.getAssets().open(databaseFileName);
                FileOutputStream fos = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();//关闭输入流
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses an open handle. Otherwise it opens the file if present, or copies it from assets and
     * calls itself again to open the copy.
     */
    public SQLiteDatabase openDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        String dbPath = context.getDatabasePath(databaseFileName).getAbsolutePath();
        File dbFile = new File(dbPath);
        if (dbFile.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            return database;
        } else {
            copyDatabaseFromAssets();
            return openDatabase();
        }
    }

}
