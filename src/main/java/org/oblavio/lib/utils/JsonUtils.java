/*
 * Converts between objects and JSON text using one shared Gson instance; the parse methods print
 * any failure and return null instead of throwing.
 */
package org.oblavio.lib.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJsonString(Object obj) {
        String json = null;
        // An org.json JSONObject renders itself through toString rather than through Gson.
        if (obj instanceof JSONObject) {
            json = obj.toString();
        } else {
            json = gson.toJson(obj);
        }
        return json;
    }

    /**
     * The Type form serves generic targets, such as a list of some class, that a Class cannot
     * express.
     */
    public static <T> T parseJson(String json, Type type) {
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        T result = null;
        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
