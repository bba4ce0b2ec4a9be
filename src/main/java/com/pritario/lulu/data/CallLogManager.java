/*
 * Caches the device call log in memory and serves it filtered by type or phone number, or grouped
 * per number. The first read loads every row, newest first. Later reads by type query only rows
 * dated after lastQueryTime and put them in front of the cache. The content observer only calls
 * the registered listener, so that listener must read again to see new calls. Deletions go to the
 * call-log provider first and then remove matching rows from the cache.
 */
package com.pritario.lulu.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.text.TextUtils;

import com.pritario.lulu.common.App;
import com.pritario.lulu.entity.CallLogEntity;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogManager {

    /**
     * Date of the newest row seen, used as the lower bound of the next query; 0 means all rows are
     * read.
     */
    private long lastQueryTime = 0;

    private List<CallLogEntity> callLogs;
    /**
     * Read directly by CallLogObserver when the call log changes.
     */
    CallLogListener callLogListener;

    private static CallLogManager instance;
    public static CallLogManager getInstance() {
        if (instance == null) {
            instance = new CallLogManager();
        }
        return instance;
    }

    //构造函数
    public CallLogManager() {
        super();
        ContentResolver cr = App.getAppContext().getContentResolver();
        // The observer watches the call-log URI and its descendants, and its callbacks run on the
        // main thread.
        cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, new CallLogObserver(this, new Handler(Looper.getMainLooper())));
    }

    /**
     * Keeps the first entry of each phone number and counts on it: outgoing calls go through
     * addCallNum, every other type through addReceiveNum. Input entries are reused, not copied,
     * and their counters are reset when first kept. Example: A outgoing, B incoming, A missed
     * keeps A (addCallNum, then addReceiveNum) and B (addReceiveNum).
     */
    public static List<CallLogEntity> groupByPhoneNumber(List<CallLogEntity> callLogs) {
        List<CallLogEntity> entities = new ArrayList<CallLogEntity>();
        // Maps each number to its index in entities, so later entries for that number find the
        // kept one.
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (CallLogEntity callLog : callLogs) {
            if (map.containsKey(callLog.getPhoneNumber())) {
                CallLogEntity entity = entities.get(map.get(callLog.getPhoneNumber()));
                if (callLog.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    entity.addCallNum();
                } else {
                    entity.addReceiveNum();
                }
            } else {
                callLog.setCallNum(0);
                callLog.setReceiveNum(0);
                if (callLog.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    callLog.addCallNum();
                } else {
                    callLog.addReceiveNum();
                }
                entities.add(callLog);
                map.put(callLog.getPhoneNumber(), entities.size() - 1);
            }
        }
        return entities;
    }

    /**
     * Type 0 means every type. The first call fills the cache. Each later call first adds rows
     * newer than lastQueryTime at the front, so the cache stays newest first. Example: with the
     * newest cached date at 1000, new rows dated 1500 and 1200 go in before it, and lastQueryTime
     * becomes 1500.
     */
    public List<CallLogEntity> getCallLogsByType(int callLogType) {
        List<CallLogEntity> newcallLogs;
        if (callLogs == null) {
            callLogs = getCachedCallLogs();
        } else {
            List<CallLogEntity> oldcallLogs = callLogs;
            newcallLogs = queryCallLogs();
            if (newcallLogs != null) {
                if (oldcallLogs == null) {
                    callLogs = newcallLogs;
                } else {
                    oldcallLogs.addAll(0, newcallLogs);
                    callLogs = oldcallLogs;
                }
            }
        }
        List<CallLogEntity> callLogList = new ArrayList<CallLogEntity>();
        if (callLogType == 0) {
            // Returns the cache list itself, not a copy, so a caller that changes it changes the
            // cache.
            callLogList = callLogs;
        } else {
            for (CallLogEntity callLog : callLogs) {
                if (callLogType == callLog.getType()) {
                    callLogList.add(callLog);
                }
            }
            LogUtils.logVerbose("getCallLogsByType数量", "==" + callLogs.size());
        }
        return callLogList;
    }

    /**
     * Reads the cache without the incremental query, so calls logged after the last read are left
     * out. Both sides are normalized before equals.
     */
    public List<CallLogEntity> getCallLogsByPhone(String phoneNumber) {
        callLogs = getCachedCallLogs();
        phoneNumber = PhoneUtils.normalizePhone(phoneNumber);
        List<CallLogEntity> callLogList = new ArrayList<CallLogEntity>();
        LogUtils.logVerbose("getCallLogListByPhone", "==" + callLogs);
        for (CallLogEntity callLog : callLogs) {
            if (phoneNumber.equals(PhoneUtils.normalizePhone(callLog.getPhoneNumber()))) {
                callLogList.add(callLog);
            }
        }
        return callLogList;
    }

    //获取全部通话记录
    public List<CallLogEntity> getCallLogs(boolean group) {
        // With grouping, the counters on cached entries are reset and updated, since the cache
        // list itself is grouped.
        return group ? groupByPhoneNumber(getCallLogsByType(0)) : getCallLogsByType(0);
    }

    //通过id字符串删除通话记录
    public void deleteByIds(Context context, String id) {
        // Loads the cache first so the removals below have a list to work on. id must be a
        // comma-separated list of row ids, such as 5,9,12.
        if (callLogs == null) {
            callLogs = getCachedCallLogs();
        }
        ContentResolver cr = context.getContentResolver();
        // Below API 23 the permission is granted at install. From 23 on, without WRITE_CALL_LOG
        // neither the provider nor the cache changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                // The ids go unquoted into the in(...) clause, so each one must be a bare row id.
                cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " in(" + id + ")", null);
                // Cache entries match by string equality with each split id, so spaces around the
                // commas prevent a match.
                String[] ids = id.split(",");
                for (String rowId : ids) {
                    for (int i = 0; i < callLogs.size(); i++) {
                        if (rowId.equals(callLogs.get(i).getId())) {
                            callLogs.remove(i);
                        }
                    }
                }
        }
    }

    //通过通话记录删除通话记录
    public void deleteCallLogs(Context context,List<CallLogEntity> callLogList){
        // A null or empty list does nothing. Ids are joined with commas and no trailing comma, so
        // ids 5, 9 and 12 give 5,9,12.
        if(callLogList != null && callLogList.size() > 0){
            String ids = "";
            for(int i = 0; i < callLogList.size(); i ++){
                if(i != callLogList.size() - 1){
                    ids += callLogList.get(i).getId() + ",";
                }else{
                    ids += callLogList.get(i).getId();
                }
            }
            deleteByIds(context,ids);
        }
    }

    public void setCallLogListener(CallLogListener callLogListener) {
        this.callLogListener = callLogListener;
    }

    //获取通话记录，记录获取后将缓存在callLogs
    public List<CallLogEntity> getCachedCallLogs() {
        // Only a missing cache triggers a read, and then a full one, because lastQueryTime is
        // reset to 0.
        if (callLogs == null) {
            lastQueryTime = 0;
            callLogs = queryCallLogs();
        }
        return callLogs;
    }

    //查询通话记录
    public List<CallLogEntity> queryCallLogs() {
        // Gives an empty list, never null, when permission is missing on API 23 and up, when the
        // cursor is null, or when no row matches.
        List<CallLogEntity> logs = new ArrayList<CallLogEntity>();
        Context context = App.getAppContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            // Only rows with a date greater than lastQueryTime are read, newest first.
            String[] selArgs = {lastQueryTime + ""};
            String[] projection = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION};
            Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, CallLog.Calls.DATE + ">?", selArgs, CallLog.Calls.DATE + " desc");
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // Reset so the first row, which is the newest, sets lastQueryTime. An empty
                    // result leaves the old value.
                    lastQueryTime = 0;
                    do {
                        String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                        int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
                        long time = 0;
                        // A date that fails to parse leaves time at 0, and lastQueryTime then
                        // stays 0 until a later row sets it.
                        try {
                            time = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (lastQueryTime == 0) {
                            lastQueryTime = time;
                        }
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                        CallLogEntity callLog = new CallLogEntity();
                        if (TextUtils.isEmpty(name)) {
                            // With no cached name in the call log, the name comes from
                            // ContactManager's map keyed by normalized number. No match leaves the
                            // name unset.
                            ContactEntity contact = ContactManager.getInstance().getContactsByPhone().get(PhoneUtils.normalizePhone(number));
                            if (contact != null) {
                                callLog.setName(contact.getName());
                            }
                        } else {
                            callLog.setName(name);
                        }
                        // Numbers are stored normalized, and the phone lookup and grouping compare
                        // against this stored form.
                        callLog.setPhoneNumber(PhoneUtils.normalizePhone(number));
                        String duration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                        callLog.setType(type);
                        callLog.setTime(time);
                        callLog.setLongTime(Integer.parseInt(duration));
                        callLog.setId(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID)));
                        logs.add(callLog);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return logs;
    }
}
