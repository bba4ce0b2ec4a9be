/*
 * Lists the stored phone-change logs in an expandable list. On opening it shows what PhoneLogDao
 * already holds, then asks PhoneLogUpdater to sync. When the PhoneLogDataEvent comes back, it
 * reads the whole table again after the updater has stored the data.
 */
package com.pritario.lulu.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.PhoneLogAdapter;
import com.pritario.lulu.cache.db.PhoneLogDao;
import com.pritario.lulu.data.PhoneLogUpdater;
import com.pritario.lulu.event.PhoneLogDataEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 换号记录: the stored phone-change logs, newest first. Opening the screen also pulls new logs
 * from the server; the list is reloaded once PhoneLogUpdater has stored them.
 */
public class PhoneLogActivity extends BaseActivity {

    private ExpandableListView listView;
    private PhoneLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_log);
        setHomeUpAndTitle(true, R.string.chang_phone_manager);
        listView = (ExpandableListView) findViewById(R.id.list_view);
        // Shown in place of the list while the adapter has no groups.
        listView.setEmptyView(findViewById(R.id.empty_tv));
        adapter = new PhoneLogAdapter(this);
        listView.setAdapter(adapter);
        // Stored logs appear at once, before the sync has answered.
        loadLogs();
        PhoneLogUpdater.getInstance().syncPhoneLogs();
    }

    private void loadLogs() {
        adapter.setLogs(PhoneLogDao.getInstance().loadAll());
    }

    /**
     * Lower priority than PhoneLogUpdater's handler, which stores the logs first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void onEventMainThread(PhoneLogDataEvent event) {
        // Reads the whole table again instead of merging the event's data.
        loadLogs();
    }
}
