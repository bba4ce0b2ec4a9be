/*
 * Stores phone-change records in a per-user SQLite table named phone_log, with rows looked up by
 * user_id. getInstance hands out a shared DAO tied to the current database file name. saveAll
 * upserts a batch by counting the rows for each user_id and then calling the private insert or
 * update helper. updateByUserId overwrites the fields of one user's rows, and loadAll reads every
 * row back newest first. Both helpers take the database handle from the caller, so one writable
 * handle serves a whole batch.
 */
package com.pritario.lulu.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritario.lulu.common.App;
import com.pritario.lulu.entity.PhoneLogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户电话DAO
 */
public class PhoneLogDao extends UserDatabaseHelper {
    /**
     * Shared instance returned by getInstance; it is replaced rather than reused when it was
     * opened on a different database file.
     */
    private static PhoneLogDao instance;

    public PhoneLogDao(Context context, String dbName) {
        super(context, dbName);
    }

    /**
     * Adds one row holding the user id and the four phone-change fields; id is not written here.
     */
    private void insertPhoneLog(SQLiteDatabase database, PhoneLogEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", entity.getUser_id());
        cv.put("old_phones", entity.getOld_phones());
        cv.put("new_phone", entity.getNew_phone());
        cv.put("update_time", entity.getUpdate_time());
        cv.put("update_state", entity.getUpdate_state());
        database.insert("phone_log", null, cv);
    }

    /**
     * Overwrites the four phone-change fields of every row whose user_id matches; user_id itself
     * is left unchanged, and no row is added when none match.
     */
    private void updatePhoneLog(SQLiteDatabase database, String user_id, PhoneLogEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put("old_phones", entity.getOld_phones());
        cv.put("new_phone", entity.getNew_phone());
        cv.put("update_time", entity.getUpdate_time());
        cv.put("update_state", entity.getUpdate_state());
        String whereClause = "user_id=?";
        String[] whereArgs = {user_id};
        database.update("phone_log", cv, whereClause, whereArgs);
    }

    /**
     * A new instance is made when getDbName names another file than the cached one, e.g. after
     * sign-in or when another user signs in.
     */
    public static PhoneLogDao getInstance() {
        if (instance == null || !getDbName().equals(instance.getDatabaseName())) {
            instance = new PhoneLogDao(App.getAppContext(), getDbName());
        }
        return instance;
    }

    /**
     * 根据用户user_id更新记录
     */
    public void updateByUserId(String user_id, PhoneLogEntity entity) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        updatePhoneLog(writableDatabase, user_id, entity);
    }

    /**
     * 不存在则插入，存在则更新
     */
    public void saveAll(List<PhoneLogEntity> entitys) {
        // Null or empty input returns before any database handle is opened.
        if (entitys == null || entitys.size() == 0) {
            return;
        }
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        for (PhoneLogEntity entity : entitys) {
            // Only the row count is needed, so the cursor is closed right away; a count of 0
            // selects insert and any other count selects update. E.g. with rows only for user "a",
            // saving entities for "a" and "b" updates a's row and adds one row for b.
            Cursor cursor = writableDatabase.query("phone_log", null, "user_id=?", new String[]{entity.getUser_id()}, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count == 0) {
                insertPhoneLog(writableDatabase, entity);
            } else {
                updatePhoneLog(writableDatabase, entity.getUser_id(), entity);
            }
        }
    }

    /**
     * Returns every row ordered by update_time descending; an empty table gives an empty list,
     * never null. id, update_time and update_state are read as ints.
     */
    public List<PhoneLogEntity> loadAll() {
        List<PhoneLogEntity> entities = new ArrayList<PhoneLogEntity>();
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        Cursor cursor = readableDatabase.query("phone_log", null, null, null, null, null, "update_time desc");
        while (cursor.moveToNext()) {
            PhoneLogEntity entity = new PhoneLogEntity();
            entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
            entity.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            entity.setOld_phones(cursor.getString(cursor.getColumnIndex("old_phones")));
            entity.setNew_phone(cursor.getString(cursor.getColumnIndex("new_phone")));
            entity.setUpdate_time(cursor.getInt(cursor.getColumnIndex("update_time")));
            entity.setUpdate_state(cursor.getInt(cursor.getColumnIndex("update_state")));
            entities.add(entity);
        }
        cursor.close();
        return entities;
    }
}
