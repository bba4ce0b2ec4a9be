/*
 * Loads device contacts into a sorted in-memory list and into a map from normalized phone number
 * to contact, and deletes contacts from the provider and from both caches. loadContacts reads
 * names and ids, attaches phones from PhoneContactManager, then sorts by the first letter of the
 * full pinyin. A contact observer calls changeListener on changes, and loading again is left to
 * that listener. CallLogManager reads the phone map to name calls that have no cached name.
 */
package com.pritario.lulu.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.pritario.lulu.common.App;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.ContactEntity.Phone;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.utils.PhoneUtils;
import com.pritario.lulu.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactManager {
    private static ContactManager instance;
    private List<ContactEntity> contacts = new ArrayList<ContactEntity>();
    /**
     * Keys are normalized numbers. The constructor wraps the map with Collections.synchronizedMap,
     * so single calls are synchronized but iterating over it is not.
     */
    private Map<String, ContactEntity> contactsByPhone;
    private boolean loading = false;
    /**
     * Read directly by ContactObserver when contacts change.
     */
    Runnable changeListener;
    private Context context;

    //构造函数
    ContactManager() {
        super();
        contactsByPhone = new HashMap<String, ContactEntity>();
        contactsByPhone = Collections.synchronizedMap(contactsByPhone);
        context = App.getAppContext();
        ContentResolver cr = context.getContentResolver();
        cr.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                new ContactObserver(this, new Handler(Looper.getMainLooper())));
    }

    //获取电话类别
    public static int getPhoneType(String number) {
        //手机电话
        int type;
        // A normalized number of 11 characters counts as mobile and any other length as home; for
        // example, 8 characters gives TYPE_HOME.
        number = PhoneUtils.normalizePhone(number);
        if (number.length() == 11) {
            type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } else {
            type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        }
        return type;
    }

    //单例模式
    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    public void deleteContact(Context context, long id) {

        LogUtils.logVerbose("delete","contactId="+id);
        // Selects by contact id, and the same clause deletes the raw contacts and their data rows
        // in one batch.
        String where = ContactsContract.RawContacts.CONTACT_ID + "=" + id;
        String[] params=null;
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(where, params).build());
        ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(where, params).build());
        // Provider errors are only printed, and the caches below are updated even if the batch
        // failed.
        try {
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Iterates over a copy so that contacts.remove does not break the loop.
        for(ContactEntity entity : new ArrayList<ContactEntity>(contacts) ){
            if(entity.getId() == id){
                contacts.remove(entity);
                if(entity.getPhones() != null){
                    for (Phone phone : entity.getPhones()) {
                        // Removes map keys by each phone string, which loadContacts stored in
                        // normalized form.
                        contactsByPhone.remove(phone.getPhone());
                    }
                }
            }
        }
    }

    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    //通过号码获取联系人
    public Map<String, ContactEntity> getContactsByPhone() {
        // Returns the live map, not a copy.
        return contactsByPhone;
    }

    //获取全部联系人
    public List<ContactEntity> getContacts() {
        // Returns the live list, whose contents loadContacts replaces in place.
        return contacts;
    }

    //加载全部联系人到List<ContactEntity> contacts中
    public synchronized List<ContactEntity> loadContacts() {
        // Stays null, and is returned as null, when loading is already set; otherwise it becomes
        // the refreshed cache list.
        List<ContactEntity> contacts = null;
        if (!loading) {
            loading = true;
            // The map is cleared before the query, so lookups made during the load find no
            // contacts.
            contactsByPhone.clear();
            List<ContactEntity> contactEntities = new ArrayList<ContactEntity>();
            ContentResolver cr = context.getContentResolver();
            String[] projection = {
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts._ID
            };
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, "sort_key");
            try {
                // A null cursor makes this call throw. The catch absorbs it, and the load ends
                // with whatever was read so far.
                while (cursor.moveToNext()) {// 循环遍历
                    ContactEntity entity = new ContactEntity();
                    entity.setId(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                    entity.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    entity.setQuanPin(PinyinUtils.toPinyin(false, entity.getName()));
                    contactEntities.add(entity);
                }
                // Every phone is checked against every contact, and each pass normalizes the phone
                // in place. A number shared by two contacts maps to the last of them.
                List<Phone> phones = PhoneContactManager.getInstance().getPhones(context);
                for (ContactEntity entity : contactEntities) {
                    for (Phone number : phones) {
                        number.setPhone(PhoneUtils.normalizePhone(number.getPhone()));
                        if (entity.getId() == number.getContactId()) {
                            if (entity.getPhones() == null) {
                                entity.setPhones(new ArrayList<Phone>());
                            }
                            entity.getPhones().add(number);
                            contactsByPhone.put(number.getPhone(), entity);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Collections.sort is stable, so contacts with the same initial keep the provider's
            // sort_key order.
            Collections.sort(contactEntities, new ContactComparator(this));
            // Contents are replaced in place, so lists obtained earlier from getContacts see the
            // new data.
            this.contacts.clear();
            this.contacts.addAll(contactEntities);
            contacts = this.contacts;
            loading = false;
        }
        return contacts;
    }
}
