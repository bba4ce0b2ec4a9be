/*
 * Robolectric tests of the phone-change log. A friend changes number on the backend, the app syncs
 * the change, writes the new number into the matching phone contact, posts a notification and
 * lists the change in PhoneLogActivity. changePhone drives the server's two-step code flow.
 * numbers reads a contact's phones back. notifications reads everything posted to the shadow
 * NotificationManager. groups holds off until the log list has rendered the expected number of
 * group rows. Each test signs users up, befriends them and adds contacts before any phone changes,
 * so the sync has a friend and an old number to match.
 */
package com.pritario.lulu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pritario.lulu.activity.PhoneLogActivity;
import com.pritario.lulu.cache.db.PhoneLogDao;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.data.PhoneContactManager;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.PhoneLogEntity;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.utils.EncryptUtils;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PhoneLogTest extends AppTest {

    /** The user changes phone on the user's own device (SMS code and all). */
    private static void changePhone(UserInfoEntity user, String phone) throws Exception {
        // The request goes out with no user, and the server keeps a code for the new phone. It
        // must run before the next line, because codeFor returns null for a phone that has no code
        // yet. The server allows at most 5 sends per phone in a day.
        BackupTest.post(null, "user/get_verify_code", "data=" + URLEncoder.encode(EncryptUtils.encrypt(phone), "UTF-8"));
        // update_phone checks the code against the new phone and refuses a phone that is already
        // in use. It then records a log whose old_phones lists earlier numbers newest first.
        BackupTest.post(user, "user/update_phone", "new_phone=" + phone + "&verify_code=" + BackendServer.codeFor(phone));
    }

    private static List<String> numbers(long contactId) {
        List<String> numbers = new ArrayList<>();
        // The tests compare this list to a one-element list, so a passing check proves the old
        // number was replaced rather than a second number added.
        for (ContactEntity.Phone phone : PhoneContactManager.getInstance().getPhonesByContactId(RuntimeEnvironment.getApplication(), contactId)) {
            numbers.add(phone.getPhone());
        }
        return numbers;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static ExpandableListView groups(PhoneLogActivity log, int count) throws Exception {
        ExpandableListView list = (ExpandableListView) log.findViewById(R.id.list_view);
        // Both counts must match: the adapter's group count, and the list's child views, which are
        // rows actually laid out. While every group is collapsed, each group is one child view.
        await(() -> list.getExpandableListAdapter().getGroupCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void aFriendsNewNumberIsWrittenToTheContactNotifiedAndListed() throws Exception {
        UserInfoEntity b = signUp("13606060031");
        // b gets a real name, so the notification and the row can be checked for that name rather
        // than the contact's own name "Bee".
        BackupTest.post(b, "user/update_user_info", "real_name=" + URLEncoder.encode("蜜蜂", "UTF-8"));
        UserInfoEntity a = signUp("13606060032");
        BackupTest.befriend(a, "13606060031");
        // The contact holds b's old number with spaces in it, so the update only passes if the app
        // matches numbers regardless of spacing.
        long bee = addContact("Bee", "136 0606 0031");
        changePhone(b, "13606060033");
        ContactsTest.openContactsTab(); // contacts, then friends, then their phone changes are synced
        await(() -> numbers(bee).equals(Collections.singletonList("13606060033")));
        Notification notification = notifications().get(0);
        assertEquals("换号通知", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您有1个联系人[蜜蜂]换号了", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Starting the activity with the notification's saved content intent opens it the way a
        // tap on the notification would.
        PhoneLogActivity log = start(PhoneLogActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        ExpandableListView list = groups(log, 1);
        View group = list.getChildAt(0);
        assertEquals("蜜蜂", ContactsTest.text(group, R.id.name_tv));
        assertEquals("13606060033", ContactsTest.text(group, R.id.new_phone_tv));
        // The number was already written during the sync, so the row's save button shows the saved
        // text and is disabled.
        assertEquals("已保存", ContactsTest.text(group, R.id.save_btn));
        assertFalse(group.findViewById(R.id.save_btn).isEnabled());
        list.expandGroup(0);
        // Expanding the only group adds one child view per old number: the group row sits at index
        // 0 and the old number at index 1.
        await(() -> list.getChildCount() == 2);
        assertEquals("13606060031", ContactsTest.text(list.getChildAt(1), R.id.phone_tv));

        // a log of no known friend and without old numbers, on a recycled row
        PhoneLogEntity other = new PhoneLogEntity();
        // User id "0" is no friend in the DAO, and with no old phones the log has nothing to
        // expand and no contact to update.
        other.setUser_id("0");
        other.setNew_phone("13606060039");
        PhoneLogDao.getInstance().saveAll(Collections.singletonList(other));
        log = start(PhoneLogActivity.class);
        ExpandableListView both = groups(log, 2);
        ExpandableListAdapter rows = both.getExpandableListAdapter();
        // Group 1 is rendered into group 0's view as convertView, so the adapter must clear the
        // recycled name. If it did not, the row would still show the earlier row's name instead of
        // "".
        View row = rows.getGroupView(1, false, rows.getGroupView(0, false, null, both), both);
        assertEquals("", ContactsTest.text(row, R.id.name_tv));
        row.findViewById(R.id.save_btn).performClick();
        // With no contact holding an old number, save opens a contact insert carrying the new
        // phone.
        assertEquals("13606060039", next(log).getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void openedBeforeTheContactsAreLoadedItLoadsThemAndEachFriendKeepsItsOwnOldNumbers() throws Exception {
        UserInfoEntity b = signUp("13606060041");
        UserInfoEntity c = signUp("13606060042");
        UserInfoEntity a = signUp("13606060043");
        BackupTest.befriend(a, "13606060041", "13606060042");
        long bee = addContact("Bee", "13606060041");
        addContact("Cee", "13606060042");
        changePhone(b, "13606060044");
        // No contacts tab is opened first, so the activity itself must load the contacts before
        // the new number can be written to Bee.
        groups(start(PhoneLogActivity.class), 1); // as from the notification, the main screen not open
        await(() -> numbers(bee).equals(Collections.singletonList("13606060044")));

        // The server's log update_time is whole seconds (changed / 1000), so two changes within
        // one second would tie and their order would not be fixed.
        Thread.sleep(1000); // the next change a second later, so it lists first
        changePhone(c, "13606060045");
        ExpandableListView list = groups(start(PhoneLogActivity.class), 2);
        // The list is newest first, so group 0 is c's change.
        assertEquals("13606060045", ContactsTest.text(list.getChildAt(0), R.id.new_phone_tv));
        list.expandGroup(0);
        await(() -> list.getChildCount() == 3);
        // After expanding there are 3 child views: the two groups plus one child. The child at
        // index 1 holds c's old number, not b's.
        assertEquals("13606060042", ContactsTest.text(list.getChildAt(1), R.id.phone_tv));
    }

    @Test
    public void withNoContactForTheOldNumberNothingIsNotifiedAndSaveOffersItThenWritesItToALaterContact() throws Exception {
        UserInfoEntity b = signUp("13606060051");
        UserInfoEntity a = signUp("13606060052");
        BackupTest.befriend(a, "13606060051");
        changePhone(b, "13606060053");
        ContactsTest.openContactsTab();
        await(() -> PhoneLogDao.getInstance().loadAll().size() == 1);
        // Idling after the log is saved lets any pending notification post before the check that
        // none was posted.
        idle();
        assertEquals(0, notifications().size());

        PhoneLogActivity log = start(PhoneLogActivity.class);
        Button save = (Button) groups(log, 1).getChildAt(0).findViewById(R.id.save_btn);
        // No contact holds the old number yet, so the button offers to save and stays enabled.
        assertEquals("保存", save.getText().toString());
        save.performClick();
        Intent insert = next(log);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("13606060053", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // once a contact holds the old number, save writes the new one to it and the row shows saved
        long id = addContact("老王", "13606060051");
        // Save looks the number up in ContactManager's phone map, so the click must wait until the
        // new contact appears there.
        await(() -> ContactManager.getInstance().getContactsByPhone().containsKey("13606060051"));
        save.performClick();
        assertEquals(Collections.singletonList("13606060053"), numbers(id));
        ExpandableListView list = groups(log, 1);
        // A fresh group view (null convertView) is built so the row reflects the saved state after
        // the write.
        Button saved = (Button) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.save_btn);
        assertEquals("已保存", saved.getText().toString());
        assertFalse(saved.isEnabled());

        // Signing a different user up on the same device must leave the DAO without the previous
        // user's logs.
        signUp("13606060054");   // another user on this phone sees none of these logs
        assertEquals(0, PhoneLogDao.getInstance().loadAll().size());
    }
}
