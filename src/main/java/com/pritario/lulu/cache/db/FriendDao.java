/*
 * Keeps friends in the user database's friends table and indexes the loaded rows in three
 * in-memory maps: by normalized phone, by im id and by uid. loadFriendCache rebuilds all three
 * maps from the table, and loadFriends either reuses them or rebuilds them on an AsyncTask worker.
 * Writes go through insertFriends, a single transaction of plain inserts, or through
 * upsertFriends, which updates a row found by uid and inserts otherwise. Neither write path
 * touches the maps, so loadFriendCache must run again before they show the change.
 */
package com.pritario.lulu.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.pritario.lulu.callback.BooleanCallback;
import com.pritario.lulu.common.App;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendDao extends UserDatabaseHelper {
    private static FriendDao instance;

    /**
     * All three maps point at the same FriendEntity objects; when two rows share a key, the row
     * read later replaces the earlier one.
     */
    Map<String, FriendEntity> friendsByPhone = new HashMap<>(); //手机号
    Map<String, FriendEntity> friendsByImId = new HashMap<>(); //im id
    Map<String, FriendEntity> friendsByUid = new HashMap<>(); //uid

    public FriendDao(Context context, String name) {
        super(context, name);
    }

    /**
     * Inserts without checking for an existing uid. The caller's database is used so the insert
     * can run inside the transaction of insertFriends, and the id column is left to AUTOINCREMENT.
     */
    private void insertFriend(SQLiteDatabase db, FriendEntity friend) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("uid", friend.getUid());
        contentValues.put("avatar", friend.getAvatar());
        contentValues.put("real_name", friend.getReal_name());
        contentValues.put("phone", friend.getPhone());
        contentValues.put("sex", friend.getSex());
        contentValues.put("age", friend.getAge());
        contentValues.put("birthday", friend.getBirthday());
        contentValues.put("sign", friend.getSign());
        contentValues.put("remark", friend.getRemark());
        contentValues.put("im_id", friend.getIm_id());

        db.insert("friends", null, contentValues);
    }

    /**
     * A new instance is made when getDbName names another file than the cached one, e.g. after
     * sign-in or when another user signs in.
     */
    public static FriendDao getInstance() {
        // The maps are instance fields, so a rebuilt instance starts with all three empty.
        if (instance == null || !getDbName().equals(instance.getDatabaseName())) {
            instance = new FriendDao(App.getAppContext(), getDbName());
        }
        return instance;
    }

    /**
     * Overwrites every profile column of the row whose id is fid; upsertFriends supplies fid from
     * its uid lookup.
     */
    public void updateFriend(long fid, FriendEntity f) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("uid", f.getUid());
        contentValues.put("avatar", f.getAvatar());

        contentValues.put("real_name", f.getReal_name());
        contentValues.put("phone", f.getPhone());
        contentValues.put("sex", f.getSex());
        contentValues.put("age", f.getAge());
        contentValues.put("birthday", f.getBirthday());
        contentValues.put("sign", f.getSign());
        contentValues.put("remark", f.getRemark());
        contentValues.put("avatar", f.getAvatar());
        contentValues.put("im_id", f.getIm_id());

        db.update("friends", contentValues, "id=?",new String[]{String.valueOf(fid)});
    }

    public void insertFriends(List<FriendEntity> friends) {
        SQLiteDatabase db = getWritableDatabase();
        // If any insert throws, endTransaction runs without setTransactionSuccessful and the whole
        // batch is rolled back.
        db.beginTransaction();
        try {
            for (FriendEntity f : friends) {
                insertFriend(db, f);
            }
            db.setTransactionSuccessful(); //setTransactionSuccessful 与endTransaction 为成对语句,以启用事务处理
        } finally {
            db.endTransaction();
        }

    }

    /**
     * With loadLastCache set and a non-empty uid map, reports true at once on the calling thread
     * without reading the database. Otherwise it rebuilds the maps on a worker and reports on the
     * main thread whether at least one friend was found. A null callback is allowed on both paths.
     */
    public void loadFriends(final boolean loadLastCache, final BooleanCallback<Boolean> callback) {
        if (loadLastCache && friendsByUid.size() > 0) {
            //加载了上次的缓存,则只通知上次加载的缓存
            if (callback != null)
                callback.onResult(true);
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPostExecute(Boolean r) {
                super.onPostExecute(r);
                if (callback != null)
                    callback.onResult(r);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                loadFriendCache();
                return friendsByUid.size() > 0;
            }
        }.execute();
    }

    public void upsertFriends(List<FriendEntity> friends) { //保存朋友到数据库里面
        FriendEntity friend;
        SQLiteDatabase db = getReadableDatabase();
        // Each friend costs one uid query plus one write, with no surrounding transaction, so a
        // failure part way through leaves the earlier friends written.
        for (int i = 0; i < friends.size(); i++) {
            friend = friends.get(i);
            Cursor cursor = db.query("friends", new String[]{"id"}, "uid=?", new String[]{friend.getUid()}, null, null, null);
            if (cursor.moveToFirst()) {
                //更新
                long fid = cursor.getInt(cursor.getColumnIndex("id"));
                // The cursor is closed before writing in both branches.
                cursor.close();
                updateFriend(fid, friend);
            } else {
                //插入
                cursor.close();
                insertFriend(db, friend);
            }
        }
    }

    /**
     * These getters return the live maps, not copies, so the next loadFriendCache also clears what
     * a caller holds.
     */
    public Map<String, FriendEntity> getFriendsByPhone() {
        return friendsByPhone;
    }

    public Map<String, FriendEntity> getFriendsByImId() {
        return friendsByImId;
    }

    public Map<String, FriendEntity> getFriendsByUid() {
        return friendsByUid;
    }

    /**
     * Clears all three maps first, so rows deleted from the table disappear, then fills them from
     * every row. The is_modify column is not read, and the phone-keyed map is returned.
     */
    public Map<String, FriendEntity> loadFriendCache() {
        friendsByPhone.clear();
        friendsByImId.clear();
        friendsByUid.clear();

        //每个朋友
        FriendEntity f;
        String phone;
        long id;
        String uid,  sign, real_name, birthday, avatar, im_id, remark;
        int sex,age;

        SQLiteDatabase readableDb = getReadableDatabase();
        Cursor cursor = readableDb.query("friends", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            f = new FriendEntity();

            id = cursor.getLong(cursor.getColumnIndex("id"));
            uid = cursor.getString(cursor.getColumnIndex("uid"));
            real_name=cursor.getString(cursor.getColumnIndex("real_name"));
            phone = cursor.getString(cursor.getColumnIndex("phone"));
            sex = cursor.getInt(cursor.getColumnIndex("sex"));
            age=cursor.getInt(cursor.getColumnIndex("age"));
            birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            sign = cursor.getString(cursor.getColumnIndex("sign"));
            avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            im_id = cursor.getString(cursor.getColumnIndex("im_id"));
            remark = cursor.getString(cursor.getColumnIndex("remark"));

            f.setId(id);
            f.setUid(uid);
            f.setReal_name(real_name);
            f.setSex(sex);
            f.setAge(age);
            f.setBirthday(birthday);
            f.setSign(sign);
            f.setAvatar(avatar);
            f.setIm_id(im_id);
            f.setRemark(remark);

            f.setPhone(phone);
            // Only the key is normalized through PhoneUtils.normalize; the entity keeps the phone
            // as stored.
            friendsByPhone.put(PhoneUtils.normalize(phone), f);
            friendsByImId.put(im_id, f);
            friendsByUid.put(uid, f);
        }
        cursor.close();

        return friendsByPhone;
    }

}
