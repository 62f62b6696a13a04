package com.evromex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The game's key-value store, kept in the app's private preferences so values survive restarts.
 * Strings and byte arrays are two separate stores: a key stored as bytes is not seen by getString,
 * and the other way round. init must run before any other call.
 */
public class KeyStoreManager {

    private static final String STRINGS_NAME = "KeyStoreManager";
    private static final String BYTES_NAME = "KeyStoreManagerBinary";

    private SharedPreferences strings;
    private SharedPreferences bytes;

    public void init(Context context) {
        strings = context.getSharedPreferences(STRINGS_NAME, Context.MODE_PRIVATE);
        bytes = context.getSharedPreferences(BYTES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public String getString(String key) {
        return strings.getString(key, "");
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        strings.edit().putString(key, value).apply();
    }

    /**
     * Returns null for a missing key. Bytes are stored as Base64 text.
     */
    public byte[] getBytes(String key) {
        String encoded = bytes.getString(key, null);
        if (encoded == null) {
            return null;
        }
        return Base64.decode(encoded, Base64.NO_WRAP);
    }

    /**
     * A null value removes the key.
     */
    public void putBytes(String key, byte[] value) {
        if (value == null) {
            bytes.edit().remove(key).apply();
        } else {
            bytes.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
        }
    }
}
