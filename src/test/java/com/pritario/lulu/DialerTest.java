/*
 * Robolectric tests of the dialer page inside MainActivity. They cover the call log grouped per
 * number, naming by saved contacts, T9 search over pinyin and numbers, the tap and long-press
 * actions on rows, deletion from the call log provider, and refreshes driven by loader events.
 * open starts the activity, and awaitCallLog fills the main, call and list fields that every other
 * helper reads, so a test must call one of them first. Rows are read through the header-wrapped
 * adapter, where position 0 is the header and call rows start at 1.
 */
package com.pritario.lulu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.data.CallLogManager;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.CallLogEntity;
import com.pritario.lulu.event.ContactsLoadedEvent;
import com.pritario.lulu.event.LocationsLoadedEvent;
import com.pritario.lulu.fragment.CallFragment;
import com.pritario.lulu.fragment.ContactsFragment;
import com.pritario.lulu.fragment.LeftFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import phone.CallLogProvider;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialerTest extends AppTest {

    private MainActivity main;
    /**
     * Reached through LeftFragment, which holds the call page.
     */
    private CallFragment call;
    private ListView list;

    /** MainActivity on its call page, once the call log (and, with contacts, the contacts page) has loaded. */
    private void open(String... permissions) throws Exception {
        // The base permissions are always granted; extra ones such as CALL_PHONE or WRITE_CALL_LOG
        // come from the caller.
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        grant(permissions);
        main = start(MainActivity.class);
        awaitCallLog();
    }

    private void awaitCallLog() throws Exception {
        // LeftFragment hands out the call page. When the contacts page is attached too, its list
        // must turn visible first, so call rows can already show contact names.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeftFragment) {
                call = ((LeftFragment) f).getCallFragment();
            } else if (f instanceof ContactsFragment) {
                View contacts = f.getView().findViewById(R.id.listview);
                await(() -> contacts.getVisibility() == View.VISIBLE);
            }
        }
        list = (ListView) call.getView().findViewById(R.id.listview);
        // The adapter is set only once the call log has loaded.
        await(() -> list.getAdapter() != null);
    }

    private ListAdapter rows() {
        // The list wraps its adapter to add a header, so counts taken here leave the header out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(int position) {
        // Builds a new view from the outer adapter, so position 0 is the header and the first call
        // row is 1.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps keys of the T9KeyboardView by their label. */
    private void type(String... keys) {
        for (String key : keys) {
            // Each key is searched again from the keyboard root on every tap.
            key((ViewGroup) call.getView().findViewById(R.id.t9_keyboard), key).performClick();
        }
    }

    /**
     * Depth-first search through nested groups for a leaf that has a click listener and the given
     * label; returns the first match, or null.
     */
    static View key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? key((ViewGroup) child, label)
                    : child.hasOnClickListeners() && label.equals(((TextView) child).getText().toString()) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row menu shown by a long press, or null. */
    private AlertDialog longPress(int position) {
        // Cleared first so a dialog from an earlier press is not mistaken for this one; null then
        // means the press showed no menu.
        ShadowDialog.reset();
        // The listener reports the press as handled even when no menu appears, as for the header.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog menu, int item) {
        // Menu positions are 0 call, 1 dial, 2 text and 3 delete, as the tests below use them.
        menu.getListView().performItemClick(null, item, 0);
        idle();
    }

    /**
     * Counts every stored call with exactly this number, whatever the grouping on screen.
     */
    private static int calls(String number) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, CallLog.Calls.NUMBER + "=?", new String[]{number}, null)) {
            return c.getCount();
        }
    }

    private static void assertCall(Intent intent, String number) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + number, intent.getDataString());
    }

    @Test
    public void callLogShowsOneRowPerNumberNewestFirstAndFollowsTheProvider() throws Exception {
        addContact("王五", "13800000002");
        addCall("13800000001", CallLog.Calls.INCOMING_TYPE, 1000);
        addCall("10086", CallLog.Calls.MISSED_TYPE, 2000);
        addCall("13800000001", CallLog.Calls.OUTGOING_TYPE, 3000);
        open();
        // Three calls from two numbers give two rows.
        assertEquals(2, rows().getCount());
        View first = row(1);
        // The newest number comes first, at time 3000; an unsaved number is shown spaced 3-4-4.
        assertEquals("138 0000 0001", text(first, R.id.tv_name));
        assertTrue(text(first, R.id.tv_time).length() > 0);
        // The icon follows the number's newest call, the outgoing one.
        assertEquals(R.drawable.call_log_type_outgoing, shadowOf(((ImageView) first.findViewById(R.id.iv_call_log_type))
                .getDrawable()).getCreatedFromResId());
        View missed = row(2);
        assertEquals("10086", text(missed, R.id.tv_name));
        // The name of a number whose newest call was missed is red.
        assertEquals(Color.RED, ((TextView) missed.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(main.getString(R.string.yidong), text(missed, R.id.tv_location));

        // A newer call from a saved contact's number adds a third row, shown by the contact's
        // name.
        addCall("13800000002", CallLog.Calls.INCOMING_TYPE, 4000);
        await(() -> rows().getCount() == 3);
        assertEquals("王五", text(row(1), R.id.tv_name));

        addContact("赵六", "13800000001");     // a shown number saved later is named at once
        // The map is keyed by the plain number, so this wait ends once the contacts reload has
        // finished.
        await(() -> ContactManager.getInstance().getContactsByPhone().containsKey("13800000001"));
        assertEquals("赵六", text(row(2), R.id.tv_name));
    }

    @Test
    public void t9DigitsFilterContactsByPinyinKeysOrNumberAndClearingRestoresTheCallLog() throws Exception {
        addContact("张三", "13900000021");
        addContact("李四", "13900000022");
        addCall("13800000021", CallLog.Calls.INCOMING_TYPE, 1000);
        open();
        // The first key swaps in the search adapter; its reference is kept to compare after the
        // second key.
        type("9");
        ListAdapter shown = list.getAdapter();
        type("7");                               // 张三: zhang san → 9…, 7…
        assertSame(shown, list.getAdapter());    // the search adapter is set once, not on every key
        // Only the contact whose pinyin initials match 9 and then 7 remains.
        assertEquals(1, rows().getCount());
        TextView name = (TextView) row(1).findViewById(R.id.name_tv);
        assertEquals("张三", name.getText().toString());
        // One coloured span covers the two matched characters.
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);
        // Typed digits show the call button and hide tv2.
        assertEquals(View.VISIBLE, main.findViewById(R.id.call_iv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv2).getVisibility());

        // A long press on the delete key clears all typed digits.
        key((ViewGroup) call.getView().findViewById(R.id.t9_keyboard), "删除").performLongClick();
        type("0", "0", "2", "2");                // by number: only 李四's 13900000022
        assertEquals(1, rows().getCount());
        assertEquals("李四", text(row(1), R.id.name_tv));

        key((ViewGroup) call.getView().findViewById(R.id.t9_keyboard), "删除").performLongClick();
        // With no digits the call log returns, its row still showing the unsaved number.
        assertEquals("138 0000 0021", text(row(1), R.id.tv_name));
        assertEquals(View.GONE, main.findViewById(R.id.call_iv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv2).getVisibility());
    }

    @Test
    public void rowTapAsksForCallPermissionAndCallsOnGrantThenCallButtonAndDialpad() throws Exception {
        addCall("13800000011", CallLog.Calls.OUTGOING_TYPE, 1000);
        open();
        // Counted so that a second round of fragment adds would show up.
        int fragments = main.getSupportFragmentManager().getFragments().size();
        // Position 1 is the only call row.
        list.performItemClick(null, 1, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Without CALL_PHONE the tap only asks for it, so the last started intent is the
        // permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(main).getAction()); // no call yet
        grant(Manifest.permission.CALL_PHONE);
        // Answering the request with a grant makes the pending call go out.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertCall(next(main), "13800000011");
        // answered by CallFragment, not by MainActivity's own case 1 (which adds the fragments again)
        assertEquals(fragments, main.getSupportFragmentManager().getFragments().size());

        // The call button dials the typed digits.
        type("1", "1", "0");
        main.findViewById(R.id.call_iv).performClick();
        assertCall(next(main), "110");

        View keyboard = call.getView().findViewById(R.id.t9_keyboard);
        // The tab of the visible page toggles the keyboard, and touching the list hides it.
        main.findViewById(R.id.tab1).performClick();
        assertEquals(View.GONE, keyboard.getVisibility());
        main.findViewById(R.id.tab1).performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void rowMenuCallsEditsTextsAndDeletesEveryCallOfTheNumber() throws Exception {
        addCall("13800000031", CallLog.Calls.INCOMING_TYPE, 1000);
        addCall("13800000032", CallLog.Calls.MISSED_TYPE, 2000);
        addCall("13800000031", CallLog.Calls.OUTGOING_TYPE, 3000);
        open(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG);
        String[] actions = {Intent.ACTION_CALL, Intent.ACTION_DIAL, Intent.ACTION_SENDTO};
        // Each of the first three menu items starts its intent for the row's number.
        for (int i = 0; i < actions.length; i++) {
            choose(longPress(1), i);
            Intent intent = next(main);
            assertEquals(actions[i], intent.getAction());
            assertTrue(intent.getDataString().endsWith(":13800000031"));
        }
        // Item 3 asks for confirmation, and the positive button deletes.
        choose(longPress(1), 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Both calls of the pressed number are gone, while the other number keeps its one call.
        assertEquals(1, rows().getCount());
        assertEquals("138 0000 0032", text(row(1), R.id.tv_name));
        assertEquals(0, calls("13800000031"));
        assertEquals(1, calls("13800000032"));
    }

    @Test
    public void searchHeaderHasNoMenuAndASearchRowDeletesOnlyItsOwnNumbersCalls() throws Exception {
        addContact("张三", "13900000051");
        addCall("13900000051", CallLog.Calls.INCOMING_TYPE, 1000);
        addCall("13800000051", CallLog.Calls.INCOMING_TYPE, 2000);
        open(Manifest.permission.WRITE_CALL_LOG);
        // Position 0 is the header both before and after typing, and it never has a menu.
        assertNull(longPress(0));
        type("9");
        assertNull(longPress(0));
        // Row 1 is the contact found by 9; deleting there removes only that number's calls.
        choose(longPress(1), 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, calls("13900000051"));
        assertEquals(1, calls("13800000051"));
        key((ViewGroup) call.getView().findViewById(R.id.t9_keyboard), "删除").performLongClick();
        // After the search is cleared, the call log reloads without the deleted number.
        await(() -> rows().getCount() == 1);
        assertEquals("138 0000 0051", text(row(1), R.id.tv_name));
    }

    @Test
    public void leavingWhileTheCallLogLoadsFailsNothing() throws Exception {
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
            // The provider is registered by hand so that its helper field can be locked.
            CallLogProvider calls = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
            synchronized (ReflectionHelpers.getField(calls, "helper")) {   // the call log is read once the user has left
                Robolectric.buildActivity(MainActivity.class).setup().destroy();
            }
            // The sleep lets the blocked load finish on its own thread after the lock is released;
            // any failure it throws lands in the list.
            Thread.sleep(1000);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), failures);
    }

    @Test
    public void belowAndroid6DeletingCallsDeletesThem() throws Exception {
        grant(Manifest.permission.READ_CALL_LOG);
        addCall("13800000061", CallLog.Calls.INCOMING_TYPE, 1000);
        CallLogManager manager = CallLogManager.getInstance();
        List<CallLogEntity> logs = manager.getCallLogsByPhone("13800000061");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set to 22 by reflection and put back in finally,
        // keeping later tests on the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            // Called directly on the manager with the loaded entries, outside any activity.
            manager.deleteCallLogs(RuntimeEnvironment.getApplication(), logs);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(0, calls("13800000061"));
    }

    @Test
    public void loadedContactsAndLocationsRefreshTheCallLog() throws Exception {
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        main = start(MainActivity.class);
        EventBus.getDefault().post(new LocationsLoadedEvent());   // may come before the call log has loaded
        awaitCallLog();
        int[] refreshes = {0};
        // Registered on the wrapped adapter, which is the one that notifies on a refresh.
        rows().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        EventBus.getDefault().post(new LocationsLoadedEvent());
        // Reached without advancing the looper, so a locations event refreshes the rows at once.
        assertTrue(refreshes[0] >= 1);
        int before = refreshes[0];
        EventBus.getDefault().post(new ContactsLoadedEvent());
        // The refresh from the contacts event shows only after the main looper is advanced two
        // seconds, so it runs delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(refreshes[0] > before);
    }
}
