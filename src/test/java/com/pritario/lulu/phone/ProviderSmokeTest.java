package com.pritario.lulu.phone;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.pritario.lulu.AppTest;
import com.pritario.lulu.common.App;
import com.pritario.lulu.data.CallLogListener;
import com.pritario.lulu.data.CallLogManager;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.data.PhoneContactManager;
import com.pritario.lulu.entity.CallLogEntity;
import com.pritario.lulu.entity.ContactEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import phone.CallLogProvider;
import phone.ContactsProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProviderSmokeTest extends AppTest {

    @Before
    public void phone() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    static void addContact(String name, String... phones) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        for (String phone : phones) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phone)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    static void addCall(String number, int type, long date, int duration) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void contacts() throws Exception {
        addContact("张三", "138 0000 0001", "010-12345678");
        addContact("李四", "13900000002");
        List<ContactEntity> contacts = ContactManager.getInstance().loadContacts();
        assertEquals(2, contacts.size());
        ContactEntity li = contacts.get(0), zhang = contacts.get(1);
        assertEquals("李四", li.getName());
        assertEquals("张三", zhang.getName());
        assertEquals(2, zhang.getPhones().size());
        assertEquals("13800000001", zhang.getPhones().get(0).getPhone());
        assertEquals("01012345678", zhang.getPhones().get(1).getPhone());
        assertSame(zhang, ContactManager.getInstance().getContactsByPhone().get("13800000001"));

        // observer
        final int[] fired = {0};
        ContactManager.getInstance().setChangeListener(new Runnable() { public void run() { fired[0]++; } });
        // sync phones: update first, drop second, add one
        List<ContactEntity.Phone> phones = new ArrayList<>();
        ContactEntity.Phone p = new ContactEntity.Phone();
        p.setLocId(zhang.getPhones().get(0).getLocId());
        p.setPhone("13800000009");
        phones.add(p);
        ContactEntity.Phone n = new ContactEntity.Phone();
        n.setPhone("13700000000");
        phones.add(n);
        assertTrue(PhoneContactManager.getInstance().syncPhones(App.getAppContext(), zhang.getId(), phones));
        idle();
        assertTrue(fired[0] >= 1);
        List<ContactEntity.Phone> now = PhoneContactManager.getInstance().getPhonesByContactId(App.getAppContext(), zhang.getId());
        assertEquals(2, now.size());
        assertEquals("13800000009", now.get(0).getPhone());
        assertEquals("13700000000", now.get(1).getPhone());
        assertEquals(zhang.getId(), PhoneContactManager.getInstance().getRawContactId(App.getAppContext(), zhang.getId()));

        ContactManager.getInstance().deleteContact(App.getAppContext(), zhang.getId());
        assertEquals(1, ContactManager.getInstance().loadContacts().size());
        Cursor c = App.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
        assertEquals(2, c.getCount()); // 李四's name + phone
        c.close();
        assertNull(App.getAppContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, new ContentValues()));
    }

    @Test
    public void calls() throws Exception {
        addContact("张三", "13800000001");
        ContactManager.getInstance().loadContacts();
        addCall("13800000001", CallLog.Calls.INCOMING_TYPE, 1000L, 30);
        addCall("+86 139 0000 0002", CallLog.Calls.OUTGOING_TYPE, 2000L, 5);
        List<CallLogEntity> logs = CallLogManager.getInstance().getCallLogs(false);
        assertEquals(2, logs.size());
        assertEquals("13900000002", logs.get(0).getPhoneNumber());
        assertEquals("张三", logs.get(1).getName());
        assertEquals(30, logs.get(1).getLongTime());
        final int[] fired = {0};
        CallLogManager.getInstance().setCallLogListener(new CallLogListener() { public void onChanged() { fired[0]++; } });
        addCall("13800000001", CallLog.Calls.MISSED_TYPE, 3000L, 0);
        idle();
        assertEquals(1, fired[0]);
        assertEquals(3, CallLogManager.getInstance().getCallLogs(false).size());
        CallLogManager.getInstance().deleteCallLogs(App.getAppContext(), new ArrayList<>(CallLogManager.getInstance().getCallLogsByPhone("13800000001")));
        Cursor c = App.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
