/*
 * Converts between JSON text and objects, using a new Gson instance on each call.
 */
package com.dortaro.se.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class CacheManager {

    /**
     * 解析失败或不是所要的 JSON 时返回 null
     */
    public static <T> T parserObjectByJson(String json, Class<T> cls) {
        // Null or empty input returns null before Gson is reached.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object becomes the text "null", which parserObjectByJson turns back into null.
     */
    public static String parserJsonByObject(Object object) {
        return new Gson().toJson(object);
    }
}
