/*
 * Screen that compares the number of contacts on the phone with the number stored on the server,
 * and lets the user upload the phone contacts or open the download screen. onCreate shows the
 * local count from ContactManager and asks FriendApi for the server count. Results come back as
 * EventBus events handled by the onEvent overloads. An upload converts each contact with
 * toServerFormat, serializes the list to JSON under the key "data" and sends it. The
 * UploadContactsEvent handler then restores the button and, on success, requests the server count
 * and friend list again.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.pritario.lulu.R;
import com.pritario.lulu.api.FriendApi;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.ContactsServerFormat;
import com.pritario.lulu.event.ContactsCountEvent;
import com.pritario.lulu.event.ContactsSyncedEvent;
import com.pritario.lulu.event.ContactsSyncEvent;
import com.pritario.lulu.event.UploadContactsEvent;
import com.pritario.lulu.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通讯录备份页面
 */
public class ContactsBackupActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.location_contacts_num_tv)
    TextView locationContactsNumTv;
    @Bind(R.id.start_upload_btn)
    Button startUploadBtn;
    @Bind(R.id.network_contacts_num_tv)
    TextView networkContactsNumTv;
    @Bind(R.id.start_download_btn)
    Button startDownloadBtn;

    /**
     * 将通讯录实体转换为服务器格式
     */
    private ContactsServerFormat toServerFormat(ContactEntity orgin) {
        ContactsServerFormat copy = new ContactsServerFormat();
        copy.setRemark(orgin.getName());
        // A contact without numbers is sent with "" phones.
        String phones = null;
        if (orgin.getPhones() != null) {
            for (ContactEntity.Phone phone : orgin.getPhones()) {
                // Numbers are joined with "|" and no separator goes before the first one, so
                // phones "123" and "456" give "123|456".
                phones = phones == null ? phone.getPhone() : phones + "|" + phone.getPhone();
            }
        }
        copy.setPhones(phones == null ? "" : phones);
        return copy;
    }

    private void backupContacts() {
        List<ContactEntity> contacts = ContactManager.getInstance().getContacts();
        // A null or empty contact list stops here with a toast, so no request is sent and the
        // button keeps its label.
        if (contacts == null || contacts.size() == 0) {
            showToast(R.string.no_contacts);
            return;
        }
        List<ContactsServerFormat> serverFormats = new ArrayList<>();

        for (ContactEntity orignContact : contacts) {
            ContactsServerFormat serverFormat = toServerFormat(orignContact);
            serverFormats.add(serverFormat);
        }
        // 显示状态
        startUploadBtn.setText(R.string.backup_ing);
        String json = JSON.toJSONString(serverFormats);
        // 更新数据
        Map<String, String> data = new HashMap<>();
        data.put("data", json);
        LogUtils.logVerbose("json", "==" + json);
        // The call returns before the server answers; the outcome arrives as UploadContactsEvent,
        // which undoes the "backing up" label and the loading indicator shown here.
        FriendApi.getInstance().updateContacts(data);
        // 显示加载框
        showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_upload_btn:
                // 开始备份
                backupContacts();
                break;
            case R.id.start_download_btn:
                // 开始下载
                Intent intent = new Intent(this, DownloadContactsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_backup);
        ButterKnife.bind(this);

        setBackEnabled(true);
        List<ContactEntity> contacts = ContactManager.getInstance().getContacts();
        int num = 0;
        // num stays 0 when ContactManager returns null, so the label then reads the prefix
        // followed by 0.
        if (contacts != null)
            num = contacts.size();

        locationContactsNumTv.setText(getString(R.string.location_contacts_num) + num);

        startUploadBtn.setOnClickListener(this);
        startDownloadBtn.setOnClickListener(this);

        // This placeholder stays until a ContactsCountEvent replaces it with the count or a
        // failure text.
        networkContactsNumTv.setText(getString(R.string.network_contacts_num) + getString(R.string.getting));
        // 获取通讯录数量
        FriendApi.getInstance().getContactsCount(null);
    }

    /**
     * 获取通讯录数量完成
     */
    @Subscribe
    public void onEvent(ContactsCountEvent event) {
        if (event.isSuccess()) {
            networkContactsNumTv.setText(getString(R.string.network_contacts_num) + event.getData().getContacts_count());
        } else {
            networkContactsNumTv.setText(getString(R.string.network_contacts_num) + getString(R.string.get_failed));
        }
    }

    @Subscribe
    public void onEvent(ContactsSyncEvent event) {
        // Only a successful sync is rebroadcast as ContactsSyncedEvent; a failed one is dropped
        // without any message.
        if (event.isSuccess()) {
            EventBus.getDefault().post(new ContactsSyncedEvent());
        }
    }

    @Subscribe
    public void onEvent(UploadContactsEvent event) {
        // The loading indicator and button label are reset before branching, so both outcomes
        // leave the screen ready for another upload.
        hideLoading();
        startUploadBtn.setText(R.string.start_upload);
        // The new count request is answered by a ContactsCountEvent, which updates the server
        // count shown by this screen.
        if (event.isSuccess()) {
            // 更新联系人数量
            FriendApi.getInstance().getContactsCount(null);
            // 更新联系人列表
            FriendApi.getInstance().updateFriendsByContacts(null);
            showToast(R.string.backup_success);
        } else {
            showToast(R.string.backup_failed);
        }
    }

}
