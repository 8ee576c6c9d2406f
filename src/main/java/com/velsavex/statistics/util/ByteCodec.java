/*
 * A single shared instance. decode uses Android's Base64 with DEFAULT flags, which skips line
 * breaks and throws IllegalArgumentException on malformed input.
 */
package com.velsavex.statistics.util;

import android.util.Base64;

/**
 * Turns the Base64 text of the server's encrypted app_data into its bytes.
 */
public class ByteCodec {
    private static final ByteCodec instance = new ByteCodec();

    public static ByteCodec getInstance() {
        return instance;
    }

    public byte[] decode(String content) {
        return Base64.decode(content, Base64.DEFAULT);
    }
}
