package com.ys.sdk.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the host's protected resource values.
 */
public class YSMixAESUtils {

    /**
     * AES/ECB/PKCS5Padding decrypt of Base64 text with the key's UTF-8 bytes; null when it cannot
     * be decrypted (e.g. the key is not a valid AES key).
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("YSMixAESUtils", "decrypt failed: " + e.getMessage());
            return null;
        }
    }
}
