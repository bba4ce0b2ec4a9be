package com.pritario.lulu.data;

import android.text.TextUtils;

import com.pritario.lulu.entity.ContactEntity;

import java.util.Comparator;

/**
 * Raw Comparator. Elements must be ContactEntity, or compare throws ClassCastException.
 */
class ContactComparator implements Comparator {
    final ContactManager manager;

    ContactComparator(ContactManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByQuanPin((ContactEntity) lhs, (ContactEntity) rhs);
    }

    // Orders by the first letter of the full pinyin only
    public int compareByQuanPin(ContactEntity e1, ContactEntity e2) {
        int result = 0;
        // If either quanPin is null or empty, the pair counts as equal. Initials compare by char
        // code, so uppercase sorts before lowercase.
        if (!TextUtils.isEmpty(e1.getQuanPin()) && !TextUtils.isEmpty(e2.getQuanPin())) {
            if (e1.getQuanPin().charAt(0) > e2.getQuanPin().charAt(0)) result = 1;
            else if (e1.getQuanPin().charAt(0) < e2.getQuanPin().charAt(0)) result = -1;
        }
        return result;
    }
}
