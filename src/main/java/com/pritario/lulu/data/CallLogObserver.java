/*
 * Forwards call-log change notifications to the manager's listener, and drops any that arrive
 * within 3000 ms of the last one let through.
 */
package com.pritario.lulu.data;

import android.database.ContentObserver;
import android.os.Handler;

import com.pritario.lulu.utils.LogUtils;

public class CallLogObserver extends ContentObserver {

    private long lastChangeTime = 0;
    final CallLogManager manager;

    public CallLogObserver(CallLogManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The first change always passes, and the time is recorded even when no listener is set.
        if (lastChangeTime == 0 ||
                System.currentTimeMillis() - lastChangeTime > 3000) {
            lastChangeTime = System.currentTimeMillis();
            if (manager.callLogListener != null) {
                manager.callLogListener.onChanged();
                LogUtils.logVerbose("通话记录","onChange");
            }
        }
    }
}
