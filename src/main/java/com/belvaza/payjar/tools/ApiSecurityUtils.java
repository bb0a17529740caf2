/*
 * Builds the request signature: drop empty values and the signature keys, sort the keys, join them
 * as key=value pairs with "&", append the app secret, then hash with MD5Utils.
 */
package com.belvaza.payjar.tools;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiSecurityUtils {
    public static String KEY_SIGNATURE = "signature";
    public static String KEY_SIGN_TYPE = "signType";

    /**
     * 生成 参与签名的字符串，
     */
    private static String buildParamForSign(Map<String, Object> m) {
        List<String> keys = new ArrayList<String>(m.keySet());
        // 排序
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        int count = keys.size();
        for (int i = 0; i < count; i++) {
            String k = keys.get(i);
            Object v = m.get(k);
            sb.append(k).append("=").append(v);
            if (i != count - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }


    /**
     * 过滤参数，
     * 去掉signature、signType，去掉空值的 key
     */
    private static Map<String, Object> filterParam(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<>();
        if (param != null && !param.isEmpty()) {
            for (String k : param.keySet()) {
                Object values = param.get(k);
                // The key match ignores case, so "Signature" is excluded too. Non-string values
                // such as 0 are kept.
                if (isEmpty(values) || k.equalsIgnoreCase(KEY_SIGNATURE) || k.equalsIgnoreCase(KEY_SIGN_TYPE)) {
                    // do nothing
                } else {
                    result.put(k, values);
                }
            }
        }
        return result;
    }

    /**
     * Only null and zero-length strings count as empty, so " " and non-string objects are kept.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof String) {
            return TextUtils.isEmpty(obj.toString());
        }
        return false;
    }

    public static String signParam(Map<String, Object> param, String method) {
        // A null or empty map gives "". The HTTP paths never reach this case, because they always
        // add three fields first.
        if (param == null || param.isEmpty()) {
            return "";
        }
        String signData = buildParamForSign(filterParam(param));
        String sign = "";

        if (TextUtils.isEmpty(sign) || method.equalsIgnoreCase("MD5")) {
            // Example: {a=1, b=2} hashes "a=1&b=2&appSecret=" followed by the configured secret.
            sign = MD5Utils.digest(signData + "&appSecret=" + BelvaZaPluginUtils.getAppSecret());
        }

         return sign;
    }
}
