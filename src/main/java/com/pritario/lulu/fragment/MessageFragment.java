/*
 * Lists chat conversations, opens a chat room on tap, and shows a banner whenever the IM client is
 * not connected. onActivityCreated sets up an empty adapter and asks ConversationDao to load
 * conversations asynchronously. The callback stores the list in the conversations field and passes
 * it to the adapter. EventBus handlers on the main thread then toggle the banner on connection
 * changes and put new conversations at the top of that list.
 */
package com.pritario.lulu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.ConversationAdapter;
import com.pritario.lulu.cache.db.ConversationDao;
import com.pritario.lulu.cache.db.ConversationListCallback;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.chat.activity.ChatRoomActivity;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.event.ConnectionStatusEvent;
import com.pritario.lulu.event.ConversationEvent;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {


    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.im_client_state_view)
    LinearLayout imClientStateView;

    ConversationAdapter adapter;
    /**
     * Stays null until the asynchronous load calls back, so new-conversation events that arrive
     * before then are not stored.
     */
    List<ConversationEntity> conversations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ConversationAdapter(getActivity());
        listview.setAdapter(adapter);
        ConversationDao.getInstance().loadConversationsAsync(new ConversationListCallback() {
            @Override
            public void onConversationsLoaded(List<ConversationEntity> list) {
                conversations = list;

                adapter.setConversations(conversations);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConversationEntity conversation = adapter.getConversation(position);
                Map<String, FriendEntity> friendMap = FriendDao.getInstance().getFriendsByImId();
                if (friendMap != null) {
                    // Friends are keyed by IM id, so the conversation's objectId is looked up to
                    // replace its nickname with the friend's real name before the chat room opens.
                    // When there is no map or no matching friend, the stored nickname is kept.
                    FriendEntity friend = friendMap.get(conversation.getObjectId());
                    if (friend != null) {
                        conversation.setNickName(friend.getReal_name());
                    }
                }
                Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                // putExtra accepts this object only as a Serializable or Parcelable value.
                intent.putExtra("conversation", conversation);
                startActivity(intent);
            }
        });

    }

    /**
     * Because the subscription is sticky, the last posted ConnectionStatusEvent is delivered as
     * soon as this subscriber registers, so the banner shows the current state instead of waiting
     * for the next change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ConnectionStatusEvent event) {
        if (event.getStatus() == ConnectionStatus.CONNECTED) {
            imClientStateView.setVisibility(View.GONE);
        } else {
            imClientStateView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationEvent event) {
        ConversationEntity conversation = event.getConversation();
        if (conversation != null && conversations != null) {
            // Inserted at index 0 so the newest conversation shows first. No existing entry is
            // looked up, so each event adds one row.
            conversations.add(0, conversation);
        }
        adapter.notifyDataSetChanged();
    }
}
