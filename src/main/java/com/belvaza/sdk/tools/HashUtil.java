package com.belvaza.sdk.tools;

import com.belvaza.payjar.tools.MD5Utils;

/**
 * Hex MD5 for the password prefix and the clientInfo signature (hash), and for new guest ids
 * (hashId).
 */
public class HashUtil {

    public static String hash(String text) {
        return MD5Utils.digest(text);
    }

    public static String hashId(String seed) {
        return MD5Utils.digest(seed);
    }
}
