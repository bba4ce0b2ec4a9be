/*
 * Base SQLiteOpenHelper for a per-user database whose file name comes from the signed-in user's
 * id; ConversationDao, FriendDao and LocationDao extend it. Creation is handled as an upgrade from
 * version 0, and each version step in migrateToVersion runs in order, so version 1 creates all the
 * tables.
 */
package com.pritario.lulu.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.entity.UserInfoEntity;

/**
 * 某个用户的聊天信息,根据用户身份进行存储
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {
    public UserDatabaseHelper(Context context, String name) {
        // The schema version is fixed at 1, with no cursor factory; a higher number would make
        // onUpgrade run each step above the old version.
        super(context, name, null, 1);
    }

    /**
     * With signed-in user id 42 this gives 42.db; without user info it gives error.db. The
     * getInstance methods compare it with an instance's database name to decide whether to reuse
     * that instance.
     */
    public static String getDbName() {
        UserInfoEntity me = UserApi.getInstance().getUserInfo();
        if (me != null) {
            return me.getId() + ".db";
        } else {
            return "error.db";
        }
    }

    /**
     * Every statement uses IF NOT EXISTS, so running it on a database that already has these
     * tables leaves them unchanged.
     */
    private void createTables(SQLiteDatabase db) {//要注意id的规范
        db.execSQL("CREATE TABLE IF NOT EXISTS location (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "key VARCHAR(11)," +
                "value VARCHAR(11)" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS friends (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid VARCHAR(11)," + //用戶id
                "real_name VARCHAR(16)," + //真实姓名
                "phone VARCHAR(20)," + //电话号码
                "sex INTEGER," + //性别
                "age INTEGER," + //用戶年龄
                "birthday VARCHAR(20)," +//生日
                "sign VARCHAR(200)," +//个性签名
                "avatar VARCHAR(50)," + //头像
                "remark VARCHAR(100)," +//备注
                "im_id VARCHAR(20)," + //im id
                "is_modify INTEGER" + //是否更改过信息
                ");"); //朋友表
        db.execSQL("CREATE TABLE IF NOT EXISTS conversations(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "object_id VARCHAR(20)," + //好友id或匿名id
                        "nick_name VARCHAR(20)," + //好友昵称
                        "type INTEGER," + //发送匿名还是非匿名
                        "time INTEGER," + //会话时间
                        "last_message VARCHAR(20)," + //最后一条消息
                        "unread_count INTEGER" + //未读消息个数
                        ");"
        ); //会话表

        db.execSQL("CREATE TABLE IF NOT EXISTS messages(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "conversation_id INTEGER," + //会话id
                "conversation_type INTEGER," + //会话类型
                "object_id VARCHAR(20)," +//UID or AnonymousID
                "direction INTEGER," + //消息方向
                "type INTEGER," + //消息类型
                "data  TEXT," + //消息内容
                "status INTEGER," + // 消息发送情况
                "time INTEGER" + //消息时间
                ");" //消息表
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS phone_log(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id VARCHAR(11)," +
                "old_phones VARCHAR(20)," +
                "new_phone VARCHAR(20)," +
                "update_time INTEGER," +
                "update_state INTEGER" +
                ");"
        ); //记录用户更换phone
    }

    /**
     * 数据库版本迁移,旧的版本向新的版本迁移的时候执行
     */
    private void migrateToVersion(SQLiteDatabase db, int ver) {
        // Case 1 falls through into default, which only breaks; versions without a case do
        // nothing.
        switch (ver) {
            case 1:
                createTables(db);
            default:
                break;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database takes the same path as an upgrade, from version 0 to 1.
        onUpgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs each step from oldVersion+1 up to newVersion in order; for 0 to 1 that is
        // migrateToVersion(db, 1).
        for (int i = oldVersion + 1; i <= newVersion; i++) migrateToVersion(db, i);
    }

}
