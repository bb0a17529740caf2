package com.belvaza.sdk.tools;

import com.belvaza.payjar.tools.MD5Utils;

/**
 * The request signature digest: the same MD5 as the pay plugin's signer.
 */
public class Md5Util {

    public static String md5(String text) {
        return MD5Utils.digest(text);
    }
}
