package com.pritario.lulu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.FriendsAdapter;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.event.ContactsCountEvent;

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
        // Starts with the list visible and the empty state hidden. The ContactsCountEvent handler
        // swaps them.
        listView.setVisibility(View.VISIBLE);
        noFriendsLayout.setVisibility(View.GONE);

        button.setOnClickListener(new FriendsActivity$1(this));
        showLoading();
        // The callback hides this loading. When there are no friends, it shows loading again until
        // the contacts count arrives.
        FriendDao.getInstance().loadFriends(true, new FriendsActivity$2(this));

        listView.setOnItemClickListener(new FriendsActivity$3(this));
    }

    /**
     * 获取通讯录数量完成
     */
    @Subscribe
    public void onEvent(ContactsCountEvent event) {
        // Any count result switches to the empty state, success or not. On failure the text and
        // button keep their layout defaults.
        hideLoading();
        if (event.isSuccess()) {
            // A count of 0 means contacts were never backed up, so the button leads to backup.
            // Otherwise the button is hidden.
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
        listView.setVisibility(View.GONE);
        noFriendsLayout.setVisibility(View.VISIBLE);
    }
}
