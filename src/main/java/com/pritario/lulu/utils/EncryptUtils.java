/*
 * A single static helper that turns a phone string into the form sent to the server. It is an
 * encoding both sides undo, with no key involved.
 */
package com.pritario.lulu.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the phone sent as "data" with GET_VERIFY_CODE: the text reversed, then Base64 of its
 * UTF-8 bytes (NO_WRAP). The server reverses both steps.
 */
public class EncryptUtils {

    /**
     * Null gives "".
     */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        // e.g. "123" reverses to "321", whose UTF-8 bytes encode to "MzIx".
        String reversed = new StringBuilder(text).reverse().toString();
        // NO_WRAP leaves out line breaks and the trailing newline, so the result goes into a form
        // field as it is.
        return Base64.encodeToString(reversed.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
