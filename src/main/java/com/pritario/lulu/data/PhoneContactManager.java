/*
 * Reads, inserts, updates and deletes phone rows of the device address book through
 * ContactsContract.Data. Each row is filtered by the phone MIME type and addressed by its data-row
 * _ID, which the code keeps as locId. syncPhones ties the other methods together: it loads a
 * contact's stored rows, updates rows whose locId is in the given list, inserts the rest against
 * the contact's raw contact, and deletes stored rows missing from the list. Only getPhones
 * normalizes the numbers it reads; getPhonesByContactId returns them as stored.
 */
package com.pritario.lulu.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactManager {

    private static PhoneContactManager instance;

    public static PhoneContactManager getInstance() {
        if (instance == null) {
            instance = new PhoneContactManager();
        }
        return instance;
    }

    /**
     * Returns one entry per phone row of every contact, each carrying contactId, locId and a
     * normalized number. No sort order is passed, so the order is the provider's default.
     */
    public List<ContactEntity.Phone> getPhones(Context context) {
        List<ContactEntity.Phone> phones = new ArrayList<>();

        ContentResolver content = context.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        String[] args = {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        String selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=?";
        Cursor phoneCursor = content.query(ContactsContract.Data.CONTENT_URI, projection, selection, args, null);
        while (phoneCursor.moveToNext()) {
            ContactEntity.Phone phone = new ContactEntity.Phone();
            phone.setContactId(phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
            phone.setLocId(phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
            phone.setPhone(PhoneUtils.normalize(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))));
            phones.add(phone);
        }
        phoneCursor.close();

        return phones;
    }

    /**
     * The same query narrowed to one contact. Its entries leave contactId unset and keep numbers
     * in their stored formatting, without normalizing.
     */
    public List<ContactEntity.Phone> getPhonesByContactId(Context context, long contactId) {
        List<ContactEntity.Phone> phones = new ArrayList<>();

        ContentResolver content = context.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String[] args = {String.valueOf(contactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? and " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=?";
        Cursor cursor = content.query(ContactsContract.Data.CONTENT_URI, projection, selection, args, null);
        while (cursor.moveToNext()) {
            ContactEntity.Phone phone = new ContactEntity.Phone();
            phone.setLocId(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
            phone.setPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            phones.add(phone);
        }
        cursor.close();

        return phones;
    }

    /**
     * Adds a phone row to the raw contact that getRawContactId finds, with the phone type taken
     * from ContactManager.getPhoneType for the number. Returns true when the provider hands back a
     * row Uri.
     */
    public boolean insertPhone(Context context, long contactId, ContactEntity.Phone phone) {
        ContentResolver content = context.getContentResolver();
        ContentValues phoneValues = new ContentValues();
        phoneValues.put(ContactsContract.Data.RAW_CONTACT_ID, getRawContactId(context, contactId));
        phoneValues.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactManager.getPhoneType(phone.getPhone()));
        phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getPhone());
        Uri insertUri = content.insert(ContactsContract.Data.CONTENT_URI, phoneValues);

        return (insertUri != null);
    }

    // Updates phones already stored for the contact, inserts new ones and deletes
    // stored phones missing from the given list; returns the result of the last operation.
    public boolean syncPhones(Context context, long contactId, List<ContactEntity.Phone> phones) {
        // If no phones are given and none are stored, no operation runs and false is returned.
        // Because each step overwrites this flag, two successful updates followed by a failed
        // delete give false.
        boolean successful = false;
        List<ContactEntity.Phone> localPhones = PhoneContactManager.getInstance().getPhonesByContactId(context, contactId);

        for (ContactEntity.Phone phone : phones) {
            boolean exist = false;
            for (ContactEntity.Phone localPhone : localPhones) {
                // Entries are matched by locId alone. A given entry whose locId matches no stored
                // row of this contact is inserted as a new row, whatever its locId is.
                if (phone.getLocId() == localPhone.getLocId()) {
                    exist = true;
                    break;
                }
            }

            if (exist) {
                successful = updatePhone(context, phone.getLocId(), phone);
            } else {
                successful = insertPhone(context, contactId, phone);
            }
        }
        // This second pass removes stored rows that no given entry refers to, so an empty list
        // deletes every stored phone of the contact.
        for (ContactEntity.Phone localPhone : localPhones) {
            boolean exist = false;
            for (ContactEntity.Phone phone : phones) {
                if (phone.getLocId() == localPhone.getLocId()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                successful = deletePhone(context, localPhone.getLocId());
            }
        }

        return successful;
    }

    /**
     * The Phone.CONTACT_ID constant names the contact_id column, which RawContacts also has. The
     * loop keeps the _ID of the last row the cursor returns, so with several raw contacts the pick
     * follows provider order. With none, it returns 0.
     */
    public long getRawContactId(Context context, long contactId) {
        long rawContactId = 0;

        ContentResolver content = context.getContentResolver();
        String[] projection = {ContactsContract.RawContacts._ID};
        String[] args = {String.valueOf(contactId)};
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? ";
        Cursor rawContactCursor = content.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, args, null);
        while (rawContactCursor.moveToNext()) {
            rawContactId = rawContactCursor.getLong(rawContactCursor.getColumnIndex(ContactsContract.RawContacts._ID));
        }
        rawContactCursor.close();

        return rawContactId;
    }

    /**
     * Rewrites number, type and MIME type of the data row with this _ID only, without checking
     * which contact owns it. Returns true when at least one row changed.
     */
    public boolean updatePhone(Context context, long locId, ContactEntity.Phone phone) {
        ContentResolver content = context.getContentResolver();

        ContentValues phoneValues = new ContentValues();
        phoneValues.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactManager.getPhoneType(phone.getPhone()));
        phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getPhone());
        int count = content.update(ContactsContract.Data.CONTENT_URI, phoneValues, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{String.valueOf(locId)});

        return (count > 0);
    }

    /**
     * Deletes the data row with this _ID, whatever contact owns it. Returns true when at least one
     * row was removed.
     */
    public boolean deletePhone(Context context, long locId) {
        ContentResolver content = context.getContentResolver();

        int count = content.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{String.valueOf(locId)});
        return (count > 0);
    }

}
