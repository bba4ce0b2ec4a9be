/*
 * Screen that fetches the contacts stored on the server, lists them, and copies a tapped entry to
 * the clipboard. onCreate shows the loading indicator and requests the download from FriendApi.
 * The ContactsListEvent handler hides the indicator and then either fills the list through a
 * DownloadContactsAdatper or toasts the event's message.
 */
package com.pritario.lulu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.DownloadContactsAdatper;
import com.pritario.lulu.api.FriendApi;
import com.pritario.lulu.entity.ContactsServerFormat;
import com.pritario.lulu.event.ContactsListEvent;
import com.pritario.lulu.utils.PhoneUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * 下载通讯录页面
 */
public class DownloadContactsActivity extends BaseActivity {

    @Bind(R.id.list_view)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_contacts);
        ButterKnife.bind(this);
        setBackEnabled(true);
        showLoading();
        FriendApi.getInstance().downloadContacts(null);

        // The listener is attached before any data arrives; rows, and so clicks, exist only after
        // the success branch sets the adapter.
        listView.setOnItemClickListener(new CopyContactClickListener(this));
    }

    /**
     * 下载列表完成
     */
    @Subscribe
    public void onEvent(ContactsListEvent event) {
        hideLoading();
        if (event.isSuccess()) {
            DownloadContactsAdatper adatper = new DownloadContactsAdatper(this, event.getData());
            listView.setAdapter(adatper);
        } else {
            showToast(event.getMessage());
        }
    }

    /**
     * A static nested class that holds the activity in an explicit field instead of an implicit
     * outer reference.
     */
    static class CopyContactClickListener implements AdapterView.OnItemClickListener {
        final DownloadContactsActivity activity;

        CopyContactClickListener(DownloadContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 复制姓名+" "+电话号码 到剪切板
            ContactsServerFormat serverFormat = (ContactsServerFormat) parent.getItemAtPosition(position);
            // The copied text is the remark, one space, then the phones string, so remark "Ann"
            // with phones "123" gives "Ann 123".
            PhoneUtils.copyToClipboard(this.activity.getApplicationContext(), serverFormat.getRemark() + " " + serverFormat.getPhones());
            this.activity.showToast(R.string.copy_success);
        }
    }
}
