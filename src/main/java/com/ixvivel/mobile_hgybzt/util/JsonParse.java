package com.ixvivel.mobile_hgybzt.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson conversion between JSON replies and the info/bean classes.
 */
public class JsonParse {

    private static final Gson GSON = new Gson();

    /**
     * Parses json into an object of the given class. A null or empty text gives null, and so does
     * text that is not JSON of that shape; callers test the result for null.
     */
    public static <T> T toObject(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The object as JSON text. */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
