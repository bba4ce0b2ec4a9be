/*
 * Robolectric tests of the friends list reached from the contacts tab. Users are signed up and
 * befriended through BackupTest's server helpers, and the contacts tab syncs and marks the
 * friends. FriendsActivity lists them, opening a saved contact or, for a friend not among the
 * contacts, the friend's profile with chat buttons. Without friends it shows either a backup offer
 * or a plain message.
 */
package com.pritario.lulu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.pritario.lulu.activity.ContactInfoActivity;
import com.pritario.lulu.activity.ContactsBackupActivity;
import com.pritario.lulu.activity.FriendInfoActivity;
import com.pritario.lulu.activity.FriendsActivity;
import com.pritario.lulu.chat.activity.ChatRoomActivity;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.common.AppPreferences;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.UserInfoEntity;

import org.junit.Test;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FriendsTest extends AppTest {

    /**
     * Searches only the rows on screen, and fails the test when the name is absent.
     */
    private static View friendRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(ContactsTest.text(list.getChildAt(i), R.id.name_tv))) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private static Intent tap(ListView list, View row) {
        // The child index is passed as the position, which matches the adapter position only while
        // the list is scrolled to the top.
        list.performItemClick(row, list.indexOfChild(row), 0);
        return next((Activity) list.getContext());
    }

    @Test
    public void friendsAreSyncedMarkedAndListedATapOpensTheContactOrTheProfile() throws Exception {
        UserInfoEntity b = signUp("13606060021");
        // The name is set on the server, so the friends list shows it.
        BackupTest.post(b, "user/update_user_info", "real_name=" + URLEncoder.encode("蜜蜂", "UTF-8"));
        UserInfoEntity c = signUp("13606060022");
        BackupTest.post(c, "user/update_user_info", "real_name=" + URLEncoder.encode("西西", "UTF-8") + "&age=30");
        UserInfoEntity a = signUp("13606060023");
        // a is made friends with the users of the two numbers above.
        BackupTest.befriend(a, "13606060021", "13606060022");
        // Saved with country code and spaces, yet still matched to the first friend's number.
        addContact("Bee", "+86 136 0606 0021");
        View tab = ContactsTest.openContactsTab();
        ListView contacts = (ListView) tab.findViewById(R.id.listview);
        // Row 1 is the only contact; its friend mark appears once the sync has run.
        await(() -> ContactsTest.row(contacts, 1).findViewById(R.id.user_iv).getVisibility() == View.VISIBLE);
        assertFalse(TextUtils.isEmpty(AppPreferences.getInstance().getFriendsLastUpdateTime()));
        // the cached friend keeps the name a's backup gave the number
        assertEquals("13606060021", FriendDao.getInstance().getFriendsByImId().get(b.getIm_id()).getRemark());

        // Row 0, the fixed entry, opens FriendsActivity.
        FriendsActivity friends = start(FriendsActivity.class, tap(contacts, ContactsTest.row(contacts, 0)));
        ListView list = (ListView) friends.findViewById(R.id.list_view);
        // Both friends are listed on screen.
        await(() -> list.getChildCount() == 2);
        Intent contact = tap(list, friendRow(list, "蜜蜂"));
        assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
        // The friend with a saved contact opens that contact, passed as a serializable extra.
        assertEquals("Bee", ((ContactEntity) contact.getSerializableExtra("contact")).getName());

        // a friend who is not among the contacts opens the friend's profile
        FriendInfoActivity info = start(FriendInfoActivity.class, tap(list, friendRow(list, "西西")));
        ListView rows = (ListView) info.findViewById(R.id.listview);
        assertEquals("西西", ContactsTest.text(rows.getChildAt(0), R.id.value_tv));
        // Row 2 of the profile holds the age set above.
        assertEquals("30", ContactsTest.text(rows.getChildAt(2), R.id.value_tv));
        info.findViewById(R.id.anonymous_chat_btn).performClick();
        Intent chat = next(info);
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        ConversationEntity conversation = (ConversationEntity) chat.getSerializableExtra("conversation");
        assertEquals(c.getIm_id(), conversation.getObjectId());
        // The anonymous chat button opens a chat with the friend's IM id as SendAnonymous.
        assertEquals(ConversationEntity.Type.SendAnonymous, conversation.getType());
    }

    @Test
    public void withoutFriendsItOffersTheBackupOrSaysNoneAreFriends() throws Exception {
        signUp("13606060024");
        addContact("Cee", "13606060029");
        // Loads the contacts so the activity finds them already read.
        ContactManager.getInstance().loadContacts();
        FriendsActivity friends = start(FriendsActivity.class);
        await(() -> friends.findViewById(R.id.no_friends_layout).getVisibility() == View.VISIBLE);
        // With no friends and no backup, the tip offers the backup.
        assertEquals(friends.getString(R.string.no_friends_no_backup_tip), BackupTest.text(friends, R.id.no_friends_tv));
        assertEquals("备份通讯录", BackupTest.text(friends, R.id.button));
        friends.findViewById(R.id.button).performClick();
        assertEquals(ContactsBackupActivity.class.getName(), next(friends).getComponent().getClassName());
        // The button starts the backup screen and closes the friends screen.
        assertTrue(friends.isFinishing());

        // After a backup the message changes and the button is hidden.
        BackupTest.backUp(0);
        FriendsActivity again = start(FriendsActivity.class);
        await(() -> again.findViewById(R.id.no_friends_layout).getVisibility() == View.VISIBLE);
        assertEquals("通讯录中还没有好友", BackupTest.text(again, R.id.no_friends_tv));
        assertEquals(View.GONE, again.findViewById(R.id.button).getVisibility());
    }
}
