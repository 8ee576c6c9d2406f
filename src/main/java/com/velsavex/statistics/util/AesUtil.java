/*
 * Decrypts a text-encoded AES-GCM payload with a fixed key held in this class and returns the
 * plaintext as a String. ByteCodec first turns the text into bytes, then Cipher decrypts them and
 * checks the 128-bit GCM tag; a tag mismatch throws from doFinal.
 */
package com.velsavex.statistics.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static String aesKey = "AES_KEY_16_BYTES";

    /**
     * 解密AES
     */
    public static String decrypt(String content)throws Exception {
        // Null or empty input returns null rather than throwing.
        if(TextUtils.isEmpty(content)){
            return null;
        }
        byte[] encrypted = new byte[0];
        // Below KitKat the array stays empty, so decryption receives no data.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            encrypted = ByteCodec.getInstance().decode(content);
        }

        Log.i("AdParamUtil",encrypted+"aesDecrypt: " + (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)+"android.os.Build.VERSION.SDK_INT"+ Build.VERSION.SDK_INT+"android.os.Build.VERSION_CODES.O"+ Build.VERSION_CODES.O);


        SecretKeySpec keyspec = new SecretKeySpec(aesKey.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The key's own bytes serve as the nonce; with a 128-bit tag, the last 16 bytes of the
        // input are the authentication tag.
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, aesKey.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keyspec, gcmParameterSpec);

        byte[] output = cipher.doFinal(encrypted);
        // new String with no charset uses the platform default, which is UTF-8 on Android.
        return new String(output);
    }


}
