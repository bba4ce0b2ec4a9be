/*
 * Robolectric tests of the conversation list and its adapter. Messages arrive through ImTest's
 * helpers after signing up and connecting, and rows are read as "label|last message|unread"
 * strings. Chats are opened and closed to check that reading clears the unread count and that
 * conversations survive a process restart as one row each. A last test checks that a reused row
 * view drops the look of the row it showed before.
 */
package com.pritario.lulu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.adapter.ConversationAdapter;
import com.pritario.lulu.cache.db.ConversationDao;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.chat.activity.ChatRoomActivity;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.RongIMClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.pritario.lulu.ImTest.connect;
import static com.pritario.lulu.ImTest.page;
import static com.pritario.lulu.ImTest.row;
import static com.pritario.lulu.ImTest.sendAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ConversationsTest extends AppTest {

    /**
     * Builds a bare conversation for the adapter or for a chat intent; no other field is set.
     */
    private static ConversationEntity conversation(String objectId, ConversationEntity.Type type) {
        ConversationEntity c = new ConversationEntity();
        c.setObjectId(objectId);
        c.setType(type);
        return c;
    }

    @Test
    public void rowsShowLastMessageTimeAndUnreadNewestFirstAndReadingClearsTheCount() throws Exception {
        String other = "im8011", anonymous = "im8012"; // other users' IM ids
        UserInfoEntity me = signUp("13800008013");
        ListView list = (ListView) page(connect(me)).findViewById(R.id.listview);
        // One hour back, so the row shows a past relative time; the later messages follow one and
        // two seconds after it.
        long t = System.currentTimeMillis() - 3600000;
        sendAs(other, me.getIm_id(), "0", "早", t);
        await(() -> list.getCount() == 1);
        sendAs(anonymous, me.getIm_id(), "1", "在吗", t + 1000);   // they chose to chat anonymously
        sendAs(anonymous, me.getIm_id(), "1", "在吗?", t + 2000);
        // Two anonymous messages make the count 2, and waiting for it ensures both arrived before
        // the order is checked.
        await(() -> row(list, 0).endsWith("|2"));
        assertEquals(2, list.getCount());
        // The anonymous conversation's last message is newer, so it is listed first.
        assertEquals("匿名好友|在吗?|2", row(list, 0));
        assertEquals("好友|早|1", row(list, 1));
        assertEquals(TimeUtils.formatRelativeTime(new Date(t), false),
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.time_tv)).getText().toString());

        // Tapping position 0 opens the chat for the anonymous conversation.
        list.performItemClick(null, 0, 0);
        Intent chat = next((MainActivity) list.getContext());
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // Opening and then destroying the chat room marks its messages read; idle lets the list
        // refresh before the row is read again.
        Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().destroy();
        idle();
        assertEquals("匿名好友|在吗?|", row(list, 0));
        assertEquals(0, ConversationDao.getInstance().loadConversations().get(0).getUnreadCount());
    }

    /** Opens the chat with this id as a friend's profile does and sends a text while the IM is not connected. */
    private static void sendUnconnected(String objectId, String text) {
        // The conversation is passed as a RealName chat, as a friend's profile would start it.
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent().putExtra("conversation", conversation(objectId, ConversationEntity.Type.RealName))).setup();
        ((EditText) chat.get().findViewById(R.id.input_bar_et_emotion)).setText(text);
        RongIMClient.getInstance().disconnect(); // an earlier test's connect may still be landing
        chat.get().findViewById(R.id.input_bar_btn_send_text).performClick();
        idle();
        // Destroying the controller ends the chat, so each call leaves no activity running.
        chat.destroy();
    }

    @Test
    public void afterARestartEachConversationIsOneRowWithItsTimeNewestFirstAndFailedSendsStayFailed() throws Exception {
        signUp("13800008014");
        sendUnconnected("y", "一");
        sendUnconnected("x", "二");
        // freshProcess stands in for a restart, so the third send meets only what was stored.
        freshProcess();
        sendUnconnected("x", "三");
        List<ConversationEntity> rows = ConversationDao.getInstance().loadConversations();
        // Two sends to x still give one row for x, plus one row for y.
        assertEquals(2, rows.size());
        assertEquals("三", rows.get(0).getLastMessage());
        assertEquals("一", rows.get(1).getLastMessage());
        // y's row kept its time across the restart.
        assertEquals(true, rows.get(1).getTime() > 0);
        // Each text sent while disconnected stays Failed, both before and after the restart.
        for (MessageEntity m : ConversationDao.getInstance().getMessages("x", ConversationEntity.Type.RealName)) {
            assertEquals(MessageEntity.Status.Failed, m.getStatus());
        }
    }

    @Test
    public void aReusedRowLosesTheAnonymousBackgroundAndTheFriendsAvatar() throws Exception {
        signUp("13800008015");
        FriendEntity f = new FriendEntity();
        f.setUid("u8015");
        f.setIm_id("friend");
        f.setAvatar("a.jpg");
        FriendDao.getInstance().insertFriends(Collections.singletonList(f));
        // The cache is loaded so the adapter can find the friend's avatar by IM id.
        FriendDao.getInstance().loadFriendCache();
        ConversationAdapter adapter = new ConversationAdapter(RuntimeEnvironment.getApplication());
        adapter.setConversations(Arrays.asList(conversation("friend", ConversationEntity.Type.SendAnonymous),
                conversation("stranger", ConversationEntity.Type.RealName)));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // Row 0's view is passed back as convertView for row 1, so row 1 reuses a view that showed
        // the anonymous friend.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        // A RealName conversation with a stranger gets no background and the default avatar.
        assertNull(row.findViewById(R.id.conversation_layout).getBackground());
        Drawable avatar = ((ImageView) row.findViewById(R.id.avatar_iv)).getDrawable();
        assertEquals(R.drawable.ic_contact_avatar, shadowOf(avatar).getCreatedFromResId());
    }
}
