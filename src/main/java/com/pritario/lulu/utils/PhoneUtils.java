/*
 * Turns phone numbers into one comparison key, splits them for a number-location lookup, formats
 * mobile numbers for display, validates them and copies text to the clipboard. normalize removes
 * formatting first, then one country prefix, then at most one IP dial prefix. Because splitNumbers
 * and parsePhone call normalize themselves, they see the same key that the lookup maps use.
 */
package com.pritario.lulu.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 号码工具。normalize和normalizePhone给出同一个key，通讯录、通话记录、好友的号码map都用它。
 */
public final class PhoneUtils {

    /**
     * IP拨号前缀，后面跟着的才是真正的号码
     */
    private static final String[] IP_PREFIXES = {"17951", "17911", "12593", "17909", "10193"};

    /**
     * No instances; every member is static.
     */
    private PhoneUtils() {
    }

    /**
     * Drops spaces, "-", brackets, the +86/0086/86 country prefix and IP dial prefixes, e.g.
     * "+86 138-0013-8000" gives "13800138000". Null gives null.
     */
    public static String normalize(String phone) {
        if (phone == null) {
            return null;
        }
        // Spaces, hyphens and round brackets go first, so the prefix checks below see
        // "+8613800138000" rather than "+86 138-0013-8000".
        String number = phone.replaceAll("[\\s\\-()]", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        } else if (number.startsWith("0086")) {
            number = number.substring(4);
        } else if (number.startsWith("86") && number.length() == 13) {
            number = number.substring(2);
        }
        for (String prefix : IP_PREFIXES) {
            // The length check requires exactly 11 digits after the prefix, e.g. 5 + 11 = 16
            // characters, so a shorter number that merely begins with the same digits stays whole.
            // Only the first matching prefix is removed.
            if (number.startsWith(prefix) && number.length() == prefix.length() + 11) {
                number = number.substring(prefix.length());
                break;
            }
        }
        return number;
    }

    /**
     * Same key as normalize, but null gives "".
     */
    public static String normalizePhone(String phone) {
        String number = normalize(phone);
        return number == null ? "" : number;
    }

    /**
     * Splits a normalized number for the location lookup: [0] is the 7-digit mobile prefix, [1]
     * the area code of a landline ("010", "0755"). Null when it is neither.
     */
    public static String[] splitNumbers(String phone) {
        String number = normalize(phone);
        if (number == null) {
            return null;
        }
        // Example: "13800138000" gives {"1380013", null}.
        if (number.length() == 11 && number.startsWith("1")) {
            return new String[]{number.substring(0, 7), null};
        }
        if (number.length() >= 10 && number.startsWith("0")) {
            // 01x和02x是三位区号，其余是四位
            int length = (number.charAt(1) == '1' || number.charAt(1) == '2') ? 3 : 4;
            // E.g. "01012345678" has '1' second and gives "010"; "075512345678" gives "0755".
            return new String[]{null, number.substring(0, length)};
        }
        return null;
    }

    /**
     * Same result as splitNumbers.
     */
    public static String[] parsePhone(String phone) {
        return splitNumbers(phone);
    }

    /**
     * For display: an 11-digit mobile number becomes "138 0013 8000", anything else is unchanged.
     */
    public static String formatPhone(String phone) {
        // Works on the raw string, so a number that still has spaces or a prefix is returned
        // unchanged.
        if (phone != null && phone.length() == 11 && phone.startsWith("1")) {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        return phone;
    }

    /**
     * 11位手机号
     */
    public static boolean isValidPhone(String phone) {
        // matches must cover the whole string: exactly 11 digits starting with 1, with no spaces
        // or prefix.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("phone", text));
    }
}
