/*
 * Builds a search index from contact entities and answers queries from it. setContacts turns every
 * number of every contact into a SearchUnit carrying per-character pinyin and dialpad strings.
 * search walks those units and makes a Contacts row for each match, tagged as a name or number
 * match with the matched text. setQuery copies that result into the one shared list an adapter
 * reads. Index and result list are separate, so rebuilding the index changes the rows on screen
 * only at the next setQuery.
 */
package com.pritario.lulu.utils;

import android.text.TextUtils;

import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact search for the dialpad (T9 digits) and the search screen (text). One row per number of
 * a contact. A query matches, in this order, the name, the pinyin of the name (each character
 * from any prefix of its syllable, e.g. "zs" or "zhangs" for 张三), the dialpad keys of that
 * pinyin ("94" or "942643"), or the number.
 */
public class SearchManager {

    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static SearchManager instance;

    /**
     * The digit on the dialpad for A..Z.
     */
    private static final String T9_KEYS = "22233344455566677778889999";

    /**
     * The result list is this same object for the whole run, so an adapter can keep it and only
     * needs notifyDataSetChanged after setQuery.
     */
    private final List<Contacts> contacts = new ArrayList<>();

    /**
     * Replaced as a whole by setContacts, which may run on another thread.
     */
    private volatile List<SearchUnit> units = new ArrayList<>();

    public static SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    /**
     * Takes a copy of the contacts, with the pinyin of every name worked out once.
     */
    public void setContacts(List<ContactEntity> contactEntities) {
        List<SearchUnit> list = new ArrayList<>();
        // Iterates a copy of the caller's list, so the index is a snapshot. A contact with no
        // numbers gets one row with an empty phone, but only if it has a name. A contact with no
        // name shows each of its numbers as the name.
        for (ContactEntity contact : new ArrayList<>(contactEntities)) {
            String name = contact.getName();
            List<ContactEntity.Phone> phones = contact.getPhones();
            if (phones == null || phones.isEmpty()) {
                if (!TextUtils.isEmpty(name)) {
                    list.add(new SearchUnit(name, ""));
                }
            } else {
                for (ContactEntity.Phone phone : phones) {
                    list.add(new SearchUnit(TextUtils.isEmpty(name) ? phone.getPhone() : name, phone.getPhone()));
                }
            }
        }
        // The new index is published in one assignment, so a search already running keeps the list
        // it started with.
        units = list;
    }

    /**
     * Refills getContacts with the rows matching query. Call it on the thread that shows the list.
     */
    public void setQuery(String query) {
        // The list is cleared and refilled in place rather than replaced, so the object handed out
        // by getContacts stays the one to watch.
        contacts.clear();
        contacts.addAll(search(query));
    }

    /**
     * The rows matching query, in a new list; null or empty gives every row.
     */
    public List<Contacts> search(String query) {
        List<Contacts> contacts = new ArrayList<>();
        // Trimmed and upper-cased once; digits are unchanged, so dialpad input compares as typed.
        String key = query == null ? "" : query.trim().toUpperCase();
        // The for-each reads units once, so a concurrent setContacts does not disturb this loop.
        for (SearchUnit unit : units) {
            Contacts result = new Contacts(unit.name, unit.phone);
            // With an empty key, every row is returned with no search type and no keywords.
            if (key.isEmpty()) {
                contacts.add(result);
                continue;
            }
            String matched = null;
            // This is a case-insensitive substring test on the name. The matched text is cut from
            // the original name, so its own case is kept.
            int index = unit.name.toUpperCase().indexOf(key);
            if (index >= 0) {
                matched = unit.name.substring(index, index + key.length());
            }
            if (matched == null) {
                // Pinyin is tried before dialpad digits, and both are tried only when the name
                // itself did not contain the key.
                matched = matchSyllables(unit, unit.pinyin, key);
            }
            if (matched == null) {
                matched = matchSyllables(unit, unit.t9, key);
            }
            if (matched != null) {
                result.setSearchByType(Contacts.SearchByType.SearchByName);
                result.getMatchKeywords().append(matched);
                contacts.add(result);
            } else if (unit.phone.contains(key)) {
                result.setSearchByType(Contacts.SearchByType.SearchByPhoneNumber);
                result.getMatchKeywords().append(key);
                contacts.add(result);
            }
        }
        return contacts;
    }

    /**
     * Tries every start character. Returns the matched part of the name, or null.
     */
    private String matchSyllables(SearchUnit unit, String[] syllables, String key) {
        // The first start position that matches wins, so the earliest matching part of the name is
        // reported.
        for (int start = 0; start < syllables.length; start++) {
            int end = matchFrom(syllables, start, key, 0);
            // On a non-empty key a successful matchFrom always ends past start. The name is sliced
            // with the same indexes because there is one syllable per character.
            if (end > start) {
                return unit.name.substring(start, end);
            }
        }
        return null;
    }

    /**
     * key from offset is taken up by a non-empty prefix of each syllable from index on. Returns the
     * index after the last syllable used, or -1.
     */
    private int matchFrom(String[] syllables, int index, String key, int offset) {
        // The whole key has been used, so the match ends just before index. This test comes before
        // the end-of-syllables check, so a key that ends inside the last syllable still succeeds.
        if (offset == key.length()) {
            return index;
        }
        if (index == syllables.length) {
            return -1;
        }
        String syllable = syllables[index];
        // Tries the longest prefix first and backs off on failure. Example: syllables
        // {"ZHANG","SAN"} and key "ZS". "ZS" fails against "ZH", "Z" matches, then "S" matches the
        // start of "SAN", the key is used up and 2 is returned. A syllable of "" never enters this
        // loop, so a character without pinyin ends the match.
        for (int length = Math.min(syllable.length(), key.length() - offset); length > 0; length--) {
            if (key.regionMatches(offset, syllable, 0, length)) {
                int end = matchFrom(syllables, index + 1, key, offset + length);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }

    /**
     * One number of a contact, with one pinyin syllable and one dialpad string per character of
     * the name ("" for a character without pinyin).
     */
    private static class SearchUnit {
        String name;
        String phone;
        String[] pinyin;
        String[] t9;

        SearchUnit(String name, String phone) {
            this.name = name;
            this.phone = phone == null ? "" : phone;
            // Both arrays are sized by the name's length, so every character index has a syllable
            // and a dialpad entry.
            pinyin = new String[name.length()];
            t9 = new String[name.length()];
            for (int i = 0; i < name.length(); i++) {
                String syllable = PinyinUtils.toPinyin(false, name.substring(i, i + 1));
                // Hyphens are removed from the returned pinyin. A null result becomes "", so that
                // character can never be matched by pinyin.
                syllable = syllable == null ? "" : syllable.replace("-", "");
                pinyin[i] = syllable;
                StringBuilder keys = new StringBuilder();
                for (int j = 0; j < syllable.length(); j++) {
                    char c = syllable.charAt(j);
                    // Only A..Z are mapped through T9_KEYS; any other character, such as a digit
                    // or a lower-case letter, is kept as it is. Example: syllables ZHANG and SAN
                    // give 94264 and 7267, so typing "97" matches both initials.
                    keys.append(c >= 'A' && c <= 'Z' ? T9_KEYS.charAt(c - 'A') : c);
                }
                t9[i] = keys.toString();
            }
        }
    }
}
