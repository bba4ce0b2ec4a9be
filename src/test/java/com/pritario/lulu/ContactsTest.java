/*
 * Robolectric tests of the contacts tab. They seed the contacts provider and the friend table,
 * then open MainActivity on the contacts tab through openContactsTab. They check the sorted list,
 * its letter headers, the side index and the pinned header, and the friend marks. They also check
 * taps that lead to contact and chat screens, reloads after provider changes, and pinyin sorting.
 * The helpers row and text read rows by adapter position, and FriendsTest reuses all three static
 * helpers.
 */
package com.pritario.lulu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.ContactInfoActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.adapter.ContactsAdapter;
import com.pritario.lulu.chat.activity.ChatRoomActivity;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.fragment.ContactsFragment;
import com.pritario.lulu.wigets.IndexView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ContactsTest extends AppTest {

    /** Opens the main screen's contacts tab and waits for its list; returns the tab's view. */
    static View openContactsTab() throws Exception {
        // Both permissions are granted before start because the main screen reads the call log as
        // well as the contacts when it opens.
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab2).performClick();
        idle();
        View tab = null;
        // The tab's fragment is found by type among the attached fragments; the loop keeps the
        // last match.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) tab = f.getView();
        }
        // Copied into an effectively final local so the lambda below can read it.
        final View view = tab;
        // The list turns visible only once the contacts have loaded, so callers get a filled
        // adapter.
        await(() -> view.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        return view;
    }

    /**
     * getChildAt counts only the rows on screen, so the adapter position is shifted by the first
     * visible one. With position 3 at the top, position 5 is child 2, and an off-screen position
     * gives null.
     */
    static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsUnderLetterHeadersWithIndexPinnedHeaderAndFriendsMarked() throws Exception {
        for (String name : new String[]{"张三", "Amy", "李四", "刘一", "陆二", "吕三", "林四", "罗五", "梁六", "雷七",
                "王五", "吴六", "赵六", "周七", "郑八"}) {
            // The low 24 bits of the hash are at most 16777215, which has eight digits. So %08d
            // always yields exactly eight, and every number has eleven digits starting with 135.
            addContact(name, "135" + String.format("%08d", name.hashCode() & 0xffffff));
        }
        // The country code and spaces differ from the friend's plain number below, yet row 2 is
        // expected to carry the friend mark, so matching must ignore that formatting.
        addContact("陈友", "+86 138 0013 8000");
        FriendEntity friend = new FriendEntity();
        friend.setUid("u1");
        friend.setIm_id("im1");
        friend.setReal_name("陈友");
        friend.setPhone("13800138000");
        FriendDao.getInstance().insertFriends(Collections.singletonList(friend));

        View tab = openContactsTab();
        ListView list = (ListView) tab.findViewById(R.id.listview);
        // Row 0 is a fixed entry above the contacts; the first contact is at position 1.
        assertEquals("噜噜好友", text(row(list, 0), R.id.name_tv));
        assertEquals("A", text(row(list, 1), R.id.first_char_tv));
        assertEquals("Amy", text(row(list, 1), R.id.name_tv));
        View chen = row(list, 2);
        assertEquals("C", text(chen, R.id.first_char_tv));
        assertEquals(View.VISIBLE, chen.findViewById(R.id.user_iv).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.user_iv).getVisibility());

        // touching "L" on the side index jumps to the first L contact; the pinned header and index follow
        IndexView index = (IndexView) tab.findViewById(R.id.letter_view);
        // The index is split into 27 equal slots and the touch lands in the middle of slot 12,
        // which the assertions treat as L. With a height of 540 pixels, y is 540 × 12.5 / 27 =
        // 250.
        float y = index.getHeight() * (12 + 0.5f) / 27;
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        idle();
        // Positions 0 to 2 are the fixed row, the A contact and the C friend, so the first L
        // contact sits at 3.
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals("L", ((ContactsAdapter) list.getAdapter()).getCurrentSectionTitle());
        // headerView is a private field of the list, read by reflection because nothing public
        // exposes the pinned header.
        View pinned = ReflectionHelpers.getField(list, "headerView");
        assertEquals("L", text(pinned, R.id.friends_list_header_text));
        // scrolling on to W moves the pinned header and the highlighted letter
        list.setSelection(list.getFirstVisiblePosition() + 8);
        idle();
        assertEquals("W", text(pinned, R.id.friends_list_header_text));
        assertEquals("W", ReflectionHelpers.getField(index, "selectedChar"));

        // a friend's row opens the contact with the chat buttons
        list.performItemClick(chen, 2, 2);
        // next returns the intent the activity started, which the test then launches by hand.
        Intent intent = next((Activity) tab.getContext());
        assertEquals(ContactInfoActivity.class.getName(), intent.getComponent().getClassName());
        ContactInfoActivity info = start(ContactInfoActivity.class, intent);
        assertEquals(View.VISIBLE, info.findViewById(R.id.chat_btn_layout).getVisibility());
        info.findViewById(R.id.real_name_chat_btn).performClick();
        assertEquals(ChatRoomActivity.class.getName(), next(info).getComponent().getClassName());
    }

    @Test
    public void addingOrRemovingAContactReloadsTheListAndFriendsStayMarked() throws Exception {
        addContact("张三", "13800138000");
        FriendEntity friend = new FriendEntity();
        friend.setUid("u1");
        friend.setIm_id("im1");
        friend.setPhone("13800138000");
        FriendDao.getInstance().insertFriends(Collections.singletonList(friend));
        View tab = openContactsTab();
        ListView list = (ListView) tab.findViewById(R.id.listview);
        // One contact plus the fixed top row.
        assertEquals(2, list.getAdapter().getCount());

        long li = addContact("李四", "13900139000");
        await(() -> list.getAdapter().getCount() == 3);
        // The new L contact sorts before the Z contact, which moves to position 2 and keeps its
        // friend mark.
        assertEquals("李四", text(row(list, 1), R.id.name_tv));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.user_iv).getVisibility());

        Thread.sleep(3100); // ContactObserver passes one change per 3 s of wall-clock time
        // Removing the raw contacts of the id returned by addContact is what the observer sees as
        // the deletion; the count falls back to the fixed row plus one.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(li)});
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("张三", text(row(list, 1), R.id.name_tv));
    }

    @Test
    public void namesWithoutPinyinSortFirstAndSurnamesKeepTheirSyllable() throws Exception {
        // marked favourites and Japanese names among Chinese ones; "♥♥", "ゆき", "ハナ" have no pinyin
        String names = "☆安超 ☆常洋 ☆曹磊 ☆薛丽 ♥♥ ♥♥☆☆ ♥元桂 ♥尹强 ♥施桂 ♥殷桂 ♥邹玉 ♥郝明 ♥魏军 ♪戚勇 ♪花桂 ♪蒋伟 "
                + "♪陶艳 ♪顾娟 ♪马霞 ♪齐娜 ゆき ゆき☆☆ ハナ 严红 于明 傅杰 史静 奚兰 戚涛 柏桂 水红 黄超 曾小明";
        for (String name : names.split(" ")) {
            // These contacts are added without a number.
            addContact(name);
        }
        // loadContacts returns the contacts already sorted; an empty quanpin is written as # in
        // the expected string.
        List<ContactEntity> contacts = ContactManager.getInstance().loadContacts();
        StringBuilder initials = new StringBuilder();
        for (ContactEntity contact : contacts) {
            initials.append(contact.getQuanPin().isEmpty() ? "#" : contact.getQuanPin().substring(0, 1));
        }
        // Five names have no pinyin and come first. The marks ☆, ♥ and ♪ do not set the initial,
        // so a marked name is still counted under its first syllable.
        assertEquals("#####ABCCFGHHHJMQQQSSSTWXXYYYYYZZ", initials.toString());
        // Each syllable ends with a hyphen, and the surname keeps the reading ZENG.
        assertEquals("ZENG-XIAO-MING-", contacts.get(contacts.size() - 1).getQuanPin());
        // and the next change still reloads
        assertEquals(33, ContactManager.getInstance().loadContacts().size());

        // the tab shows each initial's header once, over the first row sorted under it
        ListView list = (ListView) openContactsTab().findViewById(R.id.listview);
        StringBuilder headers = new StringBuilder();
        // Starts at 1 to skip the fixed row, and builds a fresh view for each position so rows off
        // screen are checked too.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            headers.append(row.findViewById(R.id.first_char_layout).getVisibility() == View.VISIBLE ? text(row, R.id.first_char_tv) : ".");
        }
        // One character per contact: the initial where a header shows, and a dot where the row
        // shares the header above it.
        assertEquals("#....ABC.FGH..JMQ..S..TWX.Y....Z.", headers.toString());
    }

    @Test
    public void leavingTheTabWhileTheContactsReloadCrashesNothing() throws Exception {
        // A thread-safe list, because the default handler may be called from the loader's thread.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            View tab = openContactsTab();
            ContactsAdapter adapter = (ContactsAdapter) ((ListView) tab.findViewById(R.id.listview)).getAdapter();
            MainActivity main = (MainActivity) tab.getContext();
            synchronized (ContactManager.getInstance()) { // the reload waits until the tab is gone
                // The provider change is made and the main looper drained while the monitor is
                // held, so the reload it starts is already pending when the fragment goes.
                addContact("李四", "13900139000");
                idle();
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof ContactsFragment) main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
                }
            }
            // Ends on the first uncaught exception, or once the reload reaches the adapter as one
            // contact plus the fixed row.
            await(() -> !crashes.isEmpty() || adapter.getCount() == 2);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // The previous handler is restored even when the test fails, so later tests report
            // crashes normally.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
