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
        // A null or empty quanPin counts as initial 0, so it sorts first, like the "#" group.
        // Initials compare by char code, so uppercase sorts before lowercase.
        char c1 = TextUtils.isEmpty(e1.getQuanPin()) ? 0 : e1.getQuanPin().charAt(0);
        char c2 = TextUtils.isEmpty(e2.getQuanPin()) ? 0 : e2.getQuanPin().charAt(0);
        if (c1 > c2) result = 1;
        else if (c1 < c2) result = -1;
        return result;
    }
}
