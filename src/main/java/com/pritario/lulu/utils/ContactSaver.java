/*
 * Builds and starts system intents for calling, dialling, texting and editing contacts. Calls go
 * through a CALL_PHONE check. The fragment path requests the permission when it is missing and
 * leaves the retry to the fragment's result callback, while the Activity path does nothing. All
 * contact edits go through saveContact, which inserts or edits depending on whether an id is
 * given.
 */
package com.pritario.lulu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Calls, SMS and the system contact editor.
 */
public class ContactSaver {

    /**
     * Same as callPhoneWithPermission.
     */
    public static void dial(Fragment fragment, String phone, int requestCode) {
        // Uses the permission path, so it may place the call at once instead of opening the
        // dialer; editAndDial is the one that opens it.
        callPhoneWithPermission(fragment, phone, requestCode);
    }

    /**
     * Calls at once when CALL_PHONE is granted. Otherwise asks for it through the fragment, so the
     * answer comes back to that fragment's onRequestPermissionsResult with requestCode, which then
     * calls.
     */
    public static void callPhoneWithPermission(Fragment fragment, String phone, int requestCode) {
        // getActivity() serves as context, so the fragment must be attached when this runs.
        if (hasCallPermission(fragment.getActivity())) {
            callDirect(fragment.getActivity(), phone);
        } else {
            // The result goes to this fragment's onRequestPermissionsResult, not the activity's.
            // phone is not kept, so the fragment must remember it to call afterwards.
            fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        }
    }

    /**
     * Calls only when CALL_PHONE is granted, e.g. after a refused request nothing happens.
     */
    public static void callPhone(Activity activity, String phone) {
        // No permission request here; a missing CALL_PHONE just drops the call.
        if (hasCallPermission(activity)) {
            callDirect(activity, phone);
        }
    }

    /**
     * The caller must hold CALL_PHONE.
     */
    public static void callDirect(Activity activity, String phone) {
        // ACTION_CALL dials without user confirmation; without CALL_PHONE, startActivity throws
        // SecurityException.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opens the dialer with the number, to edit it before calling.
     */
    public static void editAndDial(Activity activity, String phone) {
        // ACTION_DIAL needs no permission and only fills in the number.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendSms(Activity activity, String phone) {
        // The smsto: scheme opens a messaging app addressed to phone, with an empty body and no
        // permission needed.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    /**
     * Opens the contact editor: a new contact when contactId is null, otherwise that contact. A
     * non-null phone is added to it.
     */
    public static void saveContact(Context context, Long contactId, String phone) {
        Intent intent;
        if (contactId == null) {
            // ACTION_INSERT on the contacts URI opens an empty new-contact form.
            intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_EDIT,
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        }
        if (phone != null) {
            // Only prefills the editor field; nothing is written until the user saves.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        }
        context.startActivity(intent);
    }

    /**
     * An empty id saves phone as a new contact.
     */
    public static void editContact(Activity activity, String contactId, String phone) {
        // A non-empty id must be decimal digits; Long.valueOf throws NumberFormatException
        // otherwise, e.g. for "12a".
        saveContact(activity, TextUtils.isEmpty(contactId) ? null : Long.valueOf(contactId), phone);
    }

    public static void editContact(Activity activity, long contactId, String phone) {
        // Autoboxes to a non-null Long, so this overload always edits an existing contact.
        saveContact(activity, contactId, phone);
    }

    private static boolean hasCallPermission(Context context) {
        // ContextCompat makes the check work on every API level; below API 23 a permission
        // declared in the manifest reports as granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
