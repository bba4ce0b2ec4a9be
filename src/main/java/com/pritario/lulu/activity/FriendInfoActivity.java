/*
 * Shows a friend's profile and opens a real-name or anonymous chat with that friend. onCreate
 * binds the views, then loadFriendInfo reads the FriendEntity from the launching Intent into the
 * friend field. It loads the avatar and fills the list with one label/value row per profile
 * attribute. setupListeners then wires both chat buttons to onClick. onClick builds a
 * ConversationEntity from the stored friend and passes it to ChatRoomActivity. loadFriendInfo has
 * to run before any click, because onClick reads friend.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.UserInfoAdapter;
import com.pritario.lulu.chat.activity.ChatRoomActivity;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.entity.UserInfoItem;
import com.pritario.lulu.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友信息页面
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.background_iv)
    ImageView backgroundIv;
    @Bind(R.id.avatar_iv)
    ImageView avatarIv;
    @Bind(R.id.background_layout)
    RelativeLayout backgroundLayout;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.real_name_chat_btn)
    Button realNameChatBtn;
    @Bind(R.id.anonymous_chat_btn)
    Button anonymousChatBtn;
    @Bind(R.id.bottom_layout)
    LinearLayout bottomLayout;

    private UserInfoAdapter adapter;
    private FriendEntity friend;

    /**
     * 加载好友信息
     */
    private void loadFriendInfo() {
        // The launcher must put a FriendEntity under "friend_info"; FriendsActivity does so when a
        // friend has no matching local contact.
        friend = (FriendEntity) getIntent().getSerializableExtra("friend_info");
        // 加载头像
        ImageLoader2.loadThumbnail(avatarIv, friend.getAvatar());
        // 加载其余信息
        List<UserInfoItem> items = new ArrayList<>();
        items.add(new UserInfoItem(UserInfoItem.TYPE_REAL_NAME, friend.getReal_name()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_ADDRESS, friend.getAddress()));
        // Appending "" turns the numeric age into text, so 25 becomes "25".
        items.add(new UserInfoItem(UserInfoItem.TYPE_AGE, friend.getAge() + ""));
        items.add(new UserInfoItem(UserInfoItem.TYPE_PHONE, friend.getPhone()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_SEX, friend.getSexString()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_SIGN, friend.getSign()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_INTRODUCE, friend.getIntroduce()));

        // The rows are added in a fixed order: real name, address, age, phone, sex, sign,
        // introduction.
        adapter = new UserInfoAdapter(this, items);
        listview.setAdapter(adapter);
    }

    private void setupListeners() {
        realNameChatBtn.setOnClickListener(this);
        anonymousChatBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 聊天
        String conversationId = friend.getIm_id();
        // Both chat types use the friend's IM id as the conversation's object id.
        ConversationEntity conversation = new ConversationEntity();
        conversation.setObjectId(conversationId);
        // The two buttons differ only in conversation type; both set the friend's real name as
        // nickname.
        switch (v.getId()) {
            case R.id.real_name_chat_btn:
                conversation.setType(ConversationEntity.Type.RealName);
                conversation.setNickName(friend.getReal_name());
                break;
            case R.id.anonymous_chat_btn:
                conversation.setType(ConversationEntity.Type.SendAnonymous);
                conversation.setNickName(friend.getReal_name());
                break;
        }
        Intent intent = new Intent(this, ChatRoomActivity.class);
        // ChatRoomActivity receives the conversation under the "conversation" extra.
        intent.putExtra("conversation", conversation);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        ButterKnife.bind(this);
        // Views must be bound before loadFriendInfo writes into avatarIv and listview.
        loadFriendInfo();
        setupListeners();
    }
}
