/*
 * Reads typed members of a Gson object without throwing: get() turns a null object, a missing key
 * and a JSON null alike into Java null, and each typed getter then falls back to its default.
 */
package com.rendara.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads one member of a JSON object; a missing, null or mistyped member gives "", 0 or null.
 */
public class JsonHelper {

    private static JsonElement get(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    public static String getAsString(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        // Only primitives are read as text; an object or array member gives "" rather than its
        // JSON.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    public static int getAsInt(JsonObject obj, String key) {
        try {
            JsonElement e = get(obj, key);
            // getAsInt throws on a non-numeric string or a nested object, and the catch turns that
            // into 0; for example, {"n":"abc"} gives 0 for "n".
            return e == null ? 0 : e.getAsInt();
        } catch (Exception ex) {
            return 0;
        }
    }

    public static long getAsLong(JsonObject obj, String key) {
        try {
            JsonElement e = get(obj, key);
            // The same fallback as getAsInt: an unparseable or non-primitive member gives 0.
            return e == null ? 0 : e.getAsLong();
        } catch (Exception ex) {
            return 0;
        }
    }

    public static JsonObject getAsObject(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }
}
