/*
 * Builds an MD5 request signature from a parameter map. Empty values and the signature and
 * signType keys are dropped. The remaining entries are joined as key=value pairs in sorted key
 * order, and the app secret is appended before hashing.
 */
package com.belvaza.sdk.tools;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SignUtils {

    public static String signatureKey = "signature";
    public static String signTypeKey = "signType";

    /**
     * (去掉空值;去掉signature和signType)
     * @param sArray 需要处理的参数
     * @return filteredParam
     */
    private static Map filterParams(Map sArray) {
        Map result = new HashMap();
        if (sArray != null && !sArray.isEmpty()) {
            Set keys = sArray.keySet();
            Iterator keyIterator = keys.iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Object value = sArray.get(key);
                // Key checks ignore case, so Signature and SIGNTYPE are dropped too; keys must be
                // Strings or the cast above fails.
                if (!isEmptyValue(value) && !key.equalsIgnoreCase(signatureKey) && !key.equalsIgnoreCase(signTypeKey)) {
                    result.put(key, value);
                }
            }
        }

        return result;
    }

    public static String sign(Map params, String signType) {
        String secondSign = "";
        if (params != null && !params.isEmpty()) {
            Map filteredParams = filterParams(params);
            String signContent = buildSignContent(filteredParams);
            LogUtil.info(signContent);
            // secondSign is still empty at this point, so the MD5 branch runs for any signType and
            // signType is never read. Null or empty params return an empty string.
            if (TextUtils.isEmpty(secondSign) || signType.equalsIgnoreCase("MD5")) {
                // Example: {b=2, a=1} becomes a=1&b=2&appSecret=<secret> before hashing.
                secondSign = Md5Util.md5(signContent + "&appSecret=" + Functions.getAppSecret());
            }
        }

        return secondSign;
    }


    private static String buildSignContent(Map paramsMap) {
        ArrayList keys = new ArrayList(paramsMap.keySet());
        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones.
        Collections.sort(keys);
        StringBuilder targetBuilder = new StringBuilder();
        int size = keys.size();
        for (int i = 0; i < size; ++i) {
            String key = (String) keys.get(i);
            Object value = paramsMap.get(key);
            targetBuilder.append(key);
            targetBuilder.append("=");
            targetBuilder.append(value);
            if (i != size - 1) {
                targetBuilder.append("&");
            }
        }
        return targetBuilder.toString();
    }

    /**
     * Only null and zero-length Strings count as empty; a space, or a non-String such as 0, is
     * kept and signed.
     */
    public static boolean isEmptyValue(Object value) {
        if (value == null)
            return true;
        if (value instanceof String)
            return TextUtils.isEmpty(value.toString());
        return false;
    }
}
