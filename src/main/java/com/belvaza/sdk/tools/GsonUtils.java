package com.belvaza.sdk.tools;

import com.google.gson.Gson;

/**
 * JSON to and from objects; keys are the field names.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T GsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
