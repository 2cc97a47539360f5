package com.ixvivel.mobile_hgybzt.util;

import com.google.gson.Gson;

/**
 * Gson conversion between JSON replies and the info/bean classes.
 */
public class JsonParse {

    private static final Gson GSON = new Gson();

    /**
     * Parses json into an object of the given class. A null or empty text gives null; text that is
     * not JSON of that shape throws JsonParseException (callers that accept two shapes catch it
     * and try the other).
     */
    public static <T> T toObject(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    /** The object as JSON text. */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
