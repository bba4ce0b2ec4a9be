/*
 * Exercises the instant-messaging side of the app: connecting on entering the main screen, the
 * connection banner on the Message page, and a friend's text reaching the database, the event bus
 * and the conversation list. It also checks how two custom message types encode. Connection state
 * is read from the sticky ConnectionStatusEvent on the default EventBus, so tests poll it instead
 * of waiting on callbacks. Incoming messages are pushed through HttpTransport as if another client
 * had sent them. The page and row helpers walk LeftFragment's child fragments to reach
 * MessageFragment's views.
 */
package com.pritario.lulu;

import android.Manifest;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.cache.db.ConversationDao;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.data.ImLoginManager;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.event.ConnectionStatusEvent;
import com.pritario.lulu.event.ReceiveMessageEvent;
import com.pritario.lulu.fragment.LeftFragment;
import com.pritario.lulu.fragment.MessageFragment;
import com.pritario.lulu.message.DeAgreedFriendRequestMessage;
import com.pritario.lulu.message.DemoCommandNotificationMessage;

import io.rong.imlib.HttpTransport;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.push.common.ParcelUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ImTest extends AppTest {

    /**
     * Collects every MessageEntity posted as a ReceiveMessageEvent. It only sees events posted
     * after it is registered on the default EventBus.
     */
    public static class Inbox {
        public final List<MessageEntity> got = new ArrayList<>();

        @Subscribe
        public void on(ReceiveMessageEvent e) {
            got.add(e.getMessage());
        }
    }

    /** A logged-in user enters the main screen (permissions granted) and the IM connects. */
    static MainActivity connect(UserInfoEntity me) throws Exception {
        // Both permissions are granted first. Without them MainActivity asks for them and adds no
        // fragments until the result arrives, as MainTest shows, so the Message page would not
        // exist yet.
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainActivity main = start(MainActivity.class);
        await(ImTest::connected);
        return main;
    }

    /** The app has posted that the IM is connected. */
    static boolean connected() {
        // A sticky event stays readable after it was posted, so the latest status is seen even
        // when it came before this call. Null means no status has been posted yet.
        ConnectionStatusEvent status = EventBus.getDefault().getStickyEvent(ConnectionStatusEvent.class);
        return status != null && status.getStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** The Message page's view. */
    static View page(MainActivity main) {
        // The Message page is a child of LeftFragment, so the search goes through the activity's
        // fragments and then LeftFragment's child fragments. The first MessageFragment found is
        // returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LeftFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof MessageFragment) return c.getView();
        throw new AssertionError("no message page");
    }

    /** A row of the conversation list: name|last message|unread count (empty when hidden). */
    static String row(ListView list, int position) {
        // Inflates a fresh row with no recycled view, so it shows the adapter's current data. For
        // example, name A, last message B and one unread gives "A|B|1", and a hidden badge gives
        // "A|B|".
        View v = list.getAdapter().getView(position, null, list);
        TextView unread = (TextView) v.findViewById(R.id.unread_count_tv);
        return ((TextView) v.findViewById(R.id.name_tv)).getText() + "|" + ((TextView) v.findViewById(R.id.message_tv)).getText()
                + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "");
    }

    /** The other user, as a second client of the IM stand-in, sends a text (extra = their conversation type). */
    static void sendAs(String from, String to, String extra, String text, long time) throws Exception {
        // Builds a private text message as JSON with the RC:TxtMsg object name and the given sent
        // time, and hands it to HttpTransport.send. In the friend test, extra "0" arrives as
        // ConversationEntity.Type.RealName.
        new HttpTransport().send(new JSONObject().put("from", from).put("to", to).put("conversationType", "PRIVATE")
                .put("objectName", "RC:TxtMsg").put("sentTime", time)
                .put("content", new JSONObject().put("content", text).put("extra", extra)));
    }

    @Test
    public void enteringMainConnectsAndTheBannerFollowsTheConnection() throws Exception {
        MainActivity main = connect(signUp("13800008001"));
        View banner = page(main).findViewById(R.id.im_client_state_view);
        // Once connected the banner is GONE. After logout and idle() it must show again.
        await(() -> banner.getVisibility() == View.GONE);
        ImLoginManager.getInstance().logout();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void aVisitorDoesNotConnect() {
        // No signUp here, so no user is logged in. The banner must still be GONE after pending
        // work runs.
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainActivity main = start(MainActivity.class);
        idle();
        assertEquals(View.GONE, page(main).findViewById(R.id.im_client_state_view).getVisibility());
    }

    @Test
    public void aStatusFromBeforeTheMessagePageShowsOnIt() throws Exception {
        signUp("13800008002");
        MainActivity main = start(MainActivity.class); // permissions asked: the pages wait
        await(ImTest::connected);
        // The connect and the logout both happen while the pages wait for the permission result.
        // The Message page, created afterwards, must therefore pick up the last status from the
        // sticky event.
        ImLoginManager.getInstance().logout();
        idle();
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // Request code 1 is the code MainActivity uses, as MainTest checks. 0 is
        // PERMISSION_GRANTED for both permissions.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS}, new int[]{0, 0});
        idle();
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.im_client_state_view).getVisibility());
    }

    @Test
    public void aFriendsMessageIsStoredPostedAndListedUnderTheirName() throws Exception {
        String friend = "im8003"; // the other user's IM id (the relay checks only the receiver)
        UserInfoEntity me = signUp("13800008004");
        FriendEntity f = new FriendEntity();
        f.setUid("u8003");
        f.setIm_id(friend);
        f.setReal_name("王五");
        FriendDao.getInstance().insertFriends(Collections.singletonList(f));
        // Reloads the friend cache after the insert so the incoming message's sender can be
        // matched to the stored friend.
        FriendDao.getInstance().loadFriendCache();
        Inbox inbox = new Inbox();
        // Registered before connecting, so the ReceiveMessageEvent for the message sent below is
        // posted after registration.
        EventBus.getDefault().register(inbox);
        MainActivity main = connect(me);
        sendAs(friend, me.getIm_id(), "0", "你好", System.currentTimeMillis());
        await(() -> inbox.got.size() == 1);
        assertEquals(ConversationEntity.Type.RealName, inbox.got.get(0).getConversationType());
        assertEquals("你好", ConversationDao.getInstance().getMessages(friend, ConversationEntity.Type.RealName).get(0).getData());
        // Row 0 shows the stored real name rather than the IM id, then the text, then an unread
        // count of 1.
        assertEquals("王五|你好|1", row((ListView) page(main).findViewById(R.id.listview), 0));
    }

    /**
     * Writes the message to a new Parcel and rewinds to position 0 before reading it back with the
     * creator, so the copy is built only from what writeToParcel wrote.
     */
    private static <T extends Parcelable> T roundTrip(T message, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        message.writeToParcel(p, 0);
        p.setDataPosition(0);
        return creator.createFromParcel(p);
    }

    @Test
    public void customMessagesKeepTheirFieldsThroughEncodeAndParcel() throws Exception {
        // One Parcel holds the fields of both messages in sequence. The friend-agreed message
        // reads friend id, message and user, and the command message then reads name and data from
        // where the first stopped.
        Parcel p = Parcel.obtain();
        ParcelUtils.writeToParcel(p, "f1");
        ParcelUtils.writeToParcel(p, "张三同意了您的好友请求");
        ParcelUtils.writeToParcel(p, new UserInfo("u1", "张三", null));
        ParcelUtils.writeToParcel(p, "refresh");
        ParcelUtils.writeToParcel(p, "{\"n\":1}");
        p.setDataPosition(0);
        DeAgreedFriendRequestMessage agreed = roundTrip(new DeAgreedFriendRequestMessage(p), DeAgreedFriendRequestMessage.CREATOR);
        DemoCommandNotificationMessage command = roundTrip(new DemoCommandNotificationMessage(p), DemoCommandNotificationMessage.CREATOR);
        String json = "{\"friendId\":\"f1\",\"message\":\"张三同意了您的好友请求\",\"user\":{\"id\":\"u1\",\"name\":\"张三\"}}";
        // encode() gives UTF-8 JSON. The user created with a null third argument encodes with only
        // id and name.
        assertEquals(json, new String(agreed.encode(), "UTF-8"));
        // received, the IM rebuilds it from those bytes
        assertEquals(json, new String(new DeAgreedFriendRequestMessage(agreed.encode()).encode(), "UTF-8"));
        // data stays a string, so its own JSON is escaped inside the outer object.
        assertEquals("{\"name\":\"refresh\",\"data\":\"{\\\"n\\\":1}\"}", new String(command.encode(), "UTF-8"));
    }
}
