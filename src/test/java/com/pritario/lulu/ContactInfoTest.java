/*
 * Checks the contact detail screen reached from the contacts tab. It covers location labels and a
 * call history matched across number formats and sorted newest first, the permission request
 * before calling, the SMS and copy actions, and the options menu for a stranger versus a saved
 * contact. openFirstContact starts the detail activity from the intent the list tap fired. count
 * queries a provider directly to see what a delete removed. confirm presses the latest dialog's
 * positive button and drains the main looper so the delete has run before the assertions.
 */
package com.pritario.lulu;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.ContactInfoActivity;
import com.pritario.lulu.entity.CallLogEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactInfoTest extends AppTest {

    /** Opens the contacts tab and taps the first contact. */
    private static ContactInfoActivity openFirstContact() throws Exception {
        View tab = ContactsTest.openContactsTab();
        ListView list = (ListView) tab.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        return start(ContactInfoActivity.class, next((Activity) tab.getContext()));
    }

    private static int count(android.net.Uri uri) {
        // Counts every row the resolver returns for uri, with no projection, selection or sort.
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null).getCount();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void numbersShowTheirPlaceAndHistoryListsTheContactsCallsNewestFirst() throws Exception {
        addContact("张三", "13800138000", "010-62345678");
        addCall("13800138000", CallLog.Calls.INCOMING_TYPE, 1000000L);
        // The outgoing call is stored in a spaced +86 form and the missed call as a landline
        // without its dash, so both must still match the contact. The call to 13900139000 belongs
        // to no contact and must stay out.
        addCall("+86 138 0013 8000", CallLog.Calls.OUTGOING_TYPE, 3000000L);
        addCall("01062345678", CallLog.Calls.MISSED_TYPE, 2000000L);
        addCall("13900139000", CallLog.Calls.INCOMING_TYPE, 4000000L);
        ContactInfoActivity info = openFirstContact();

        ViewGroup phones = (ViewGroup) info.findViewById(R.id.phone_layout);
        assertEquals(2, phones.getChildCount());
        TextView mobile = (TextView) phones.getChildAt(0).findViewById(R.id.location_tv);
        TextView landline = (TextView) phones.getChildAt(1).findViewById(R.id.location_tv);
        assertEquals("13800138000", ((TextView) phones.getChildAt(0).findViewById(R.id.phone_tv)).getText().toString());
        // Both place labels fill in asynchronously, so they are awaited together.
        await(() -> "北京".equals(mobile.getText().toString()) && "北京".equals(landline.getText().toString()));

        info.findViewById(R.id.call_log_tv).performClick();
        idle();
        ListView history = (ListView) info.findViewById(R.id.list_view);
        assertEquals(3, history.getAdapter().getCount());
        // Newest first by date: 3000000 outgoing, then 2000000 missed, then 1000000 incoming.
        int[] types = {CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.INCOMING_TYPE};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], ((CallLogEntity) history.getAdapter().getItem(i)).getType());
        }
    }

    @Test
    public void tappingANumberAsksForCallPermissionThenCalls() throws Exception {
        addContact("张三", "13800138000");
        ContactInfoActivity info = openFirstContact();
        View row = ((ViewGroup) info.findViewById(R.id.phone_layout)).getChildAt(0);

        // Tapping a number first asks for CALL_PHONE; the call intent is only started once the
        // grant result is delivered.
        row.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        grant(Manifest.permission.CALL_PHONE);
        // The grant result is passed to the activity by hand, because the request is only
        // recorded, not answered.
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        assertNull(ShadowAlertDialog.getLatestDialog()); // not the delete-contact dialog

        row.findViewById(R.id.sms_iv).performClick();
        Intent sms = next(info);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());

        // A long press copies the bare number and shows the copied toast.
        row.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800138000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSavesAStrangerEditsAndDeletesAfterConfirming() throws Exception {
        Intent stranger = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("strange_phone", "13700137000");
        ContactInfoActivity info = start(ContactInfoActivity.class, stranger);
        assertNull(shadowOf(info).getOptionsMenu().findItem(R.id.action_delete));
        shadowOf(info).clickMenuItem(R.id.action_save);
        Intent save = next(info);
        assertEquals(Intent.ACTION_INSERT, save.getAction());
        // The insert intent prefills the stranger's number through the standard Insert.PHONE
        // extra.
        assertEquals("13700137000", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // addContact returns the new contact's id, which the edit intent must carry as its data.
        // For example, id 5 gives the Contacts content Uri with /5 appended.
        long id = addContact("张三", "13800138000");
        addCall("13800138000", CallLog.Calls.INCOMING_TYPE, 1000000L);
        info = openFirstContact();
        assertNull(shadowOf(info).getOptionsMenu().findItem(R.id.action_save));
        shadowOf(info).clickMenuItem(R.id.action_edit);
        Intent edit = next(info);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + id, edit.getDataString());

        // Both write permissions are granted before the deletes that follow, which change the call
        // log and contacts providers.
        grant(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS);
        shadowOf(info).clickMenuItem(R.id.action_delete_call_log);
        confirm();
        // Deleting the history removes the contact's only call, which leaves the whole call log
        // empty.
        assertEquals(0, count(CallLog.Calls.CONTENT_URI));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        shadowOf(info).clickMenuItem(R.id.action_delete);
        confirm();
        assertEquals(0, count(ContactsContract.Contacts.CONTENT_URI));
        // Deleting the contact empties the contacts provider and finishes the detail screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void deletingAnEmptyCallHistoryConfirmsWithoutFailing() throws Exception {
        // A stranger has no calls, yet deleting the empty history must still report success and
        // keep the screen open.
        grant(Manifest.permission.WRITE_CALL_LOG);
        Intent stranger = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("strange_phone", "13700137000");
        ContactInfoActivity info = start(ContactInfoActivity.class, stranger);
        shadowOf(info).clickMenuItem(R.id.action_delete_call_log);
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }
}
