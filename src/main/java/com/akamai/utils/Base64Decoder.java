/*
 * Wraps Android Base64 decoding so that malformed text surfaces as a checked IOException carrying
 * the original message.
 */
package com.akamai.utils;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes URL-safe Base64 text ('-' and '_').
 */
public final class Base64Decoder {

    public static byte[] decode(String data) throws IOException {
        try {
            return Base64.decode(data, Base64.URL_SAFE);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
