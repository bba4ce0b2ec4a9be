/*
 * Forwards contact change notifications to the manager's changeListener, and drops any that arrive
 * within 3000 ms of the last one let through. The time is recorded even when no listener is set.
 */
package com.pritario.lulu.data;

import android.database.ContentObserver;
import android.os.Handler;

import com.pritario.lulu.utils.LogUtils;

public class ContactObserver extends ContentObserver {
    private long lastChangeTime = 0;
    final ContactManager manager;

    public ContactObserver(ContactManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (lastChangeTime == 0 ||
                System.currentTimeMillis() - lastChangeTime > 3000) {
            lastChangeTime = System.currentTimeMillis();
            if (manager.changeListener != null) {
                manager.changeListener.run();
                LogUtils.logVerbose("电话本","onChange");
            }
        }
    }
}
