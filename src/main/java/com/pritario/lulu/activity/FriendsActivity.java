/*
 * Lists the user's friends from FriendDao. When there are none, it asks the server for the
 * backed-up contact count to pick the empty-state message. onCreate shows the list, hides the
 * empty layout, shows loading and starts loading friends with FriendsLoadedCallback. The callback
 * reads FriendDao's friends keyed by IM id and builds the adapter when there are any. Otherwise it
 * requests the contact count, and the ContactsCountEvent handler swaps the list for the empty
 * layout. A row click opens the matching local contact if one shares the friend's normalized
 * phone, otherwise the friend's profile.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.FriendsAdapter;
import com.pritario.lulu.api.FriendApi;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.callback.ResultCallback;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.event.ContactsCountEvent;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 好友列表
 */
public class FriendsActivity extends BaseActivity {

    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.no_friends_tv)
    TextView noFriendsTv;
    @Bind(R.id.button)
    Button button;
    @Bind(R.id.no_friends_layout)
    LinearLayout noFriendsLayout;

    FriendsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        ButterKnife.bind(this);

        setBackEnabled(true);
        // Start with the list shown; only the ContactsCountEvent handler switches to the empty
        // layout.
        listView.setVisibility(View.VISIBLE);
        noFriendsLayout.setVisibility(View.GONE);

        button.setOnClickListener(new BackupClickListener(this));
        showLoading();
        FriendDao.getInstance().loadFriends(true, new FriendsLoadedCallback(this));

        listView.setOnItemClickListener(new FriendClickListener(this));
    }

    /**
     * 获取通讯录数量完成
     */
    @Subscribe
    public void onEvent(ContactsCountEvent event) {
        // This hides the loading that FriendsLoadedCallback shows again when no friends were
        // found.
        hideLoading();
        if (event.isSuccess()) {
            // A count of 0 means no contacts were backed up, so the button offers a backup. Any
            // other count hides the button and just says there are no friends.
            if (event.getData().getContacts_count() == 0) {
                // 未备份通讯录
                noFriendsTv.setText(R.string.no_friends_no_backup_tip);
                button.setText(R.string.backup_contacts);
            } else {
                // 未有好友
                noFriendsTv.setText(R.string.no_friends_tip);
                button.setVisibility(View.GONE);
            }
        }
        // The empty layout is shown even when the count request failed, with the text and button
        // left as the layout defines them.
        listView.setVisibility(View.GONE);
        noFriendsLayout.setVisibility(View.VISIBLE);
    }

    static class BackupClickListener implements View.OnClickListener {
        final FriendsActivity activity;

        BackupClickListener(FriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // 跳转到通讯录备份页面
            Intent intent = new Intent(this.activity, ContactsBackupActivity.class);
            this.activity.startActivity(intent);
            // This screen finishes, so going back from the backup page does not return to it.
            this.activity.finish();
        }
    }

    static class FriendsLoadedCallback implements ResultCallback<Boolean> {
        final FriendsActivity activity;

        FriendsLoadedCallback(FriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Boolean result) {
            // Hides the loading shown in onCreate; the Boolean result is not read, and the outcome
            // is judged from FriendDao's map instead.
            this.activity.hideLoading();
            Map<String, FriendEntity> data = FriendDao.getInstance().getFriendsByImId();
            // A null or empty map shows loading again until the ContactsCountEvent handler hides
            // it and shows the empty layout.
            if (data == null || data.size() <= 0) {
                this.activity.showLoading();
                // 获取通讯录数量
                FriendApi.getInstance().getContactsCount(null);
                return;
            }
            // The adapter is stored in the activity because FriendClickListener reads friends from
            // it by position; row order follows the map's iteration order.
            this.activity.adapter = new FriendsAdapter(this.activity, new ArrayList(data.values()));
            this.activity.listView.setAdapter(this.activity.adapter);
        }
    }

    static class FriendClickListener implements AdapterView.OnItemClickListener {
        final FriendsActivity activity;

        FriendClickListener(FriendsActivity activity) {
            this.activity = activity;
        }

        /**
         * Looks up a local contact by the friend's normalized phone. When no contact in
         * ContactManager's phone map matches, the friend's profile opens instead.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 联系人信息页面
            String phone = this.activity.adapter.getFriend(position).getPhone();
            Map<String, ContactEntity> contacts = ContactManager.getInstance().getContactsByPhone();
            // The map is keyed by normalized phone, so the friend's phone is normalized the same
            // way before the lookup.
            ContactEntity contact = contacts.get(PhoneUtils.normalizePhone(phone));
            if (contact != null) {
                Intent intent = new Intent(this.activity, ContactInfoActivity.class);
                intent.putExtra("contact", contact);
                this.activity.startActivity(intent);
            } else {
                // FriendInfoActivity reads this FriendEntity from the "friend_info" extra.
                this.activity.startActivity(new Intent(this.activity, FriendInfoActivity.class).putExtra("friend_info", this.activity.adapter.getFriend(position)));
            }
        }
    }
}
