/*
 * Each getter parses the text afresh and reads one key with the matching opt method of JSONObject.
 */
package com.telnerel.framelibrary.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one top-level value of a JSON object text, or the default when it can't.
 */
public class JSONUtils {

    /**
     * Falls back to the default in three cases: a null text (the caught NullPointerException), a
     * text that is not a JSON object, and a missing key.
     */
    public static int getInt(String json, String key, int defaultValue) {
        try {
            return new JSONObject(json).optInt(key, defaultValue);
        } catch (JSONException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static String getString(String json, String key, String defaultValue) {
        try {
            return new JSONObject(json).optString(key, defaultValue);
        } catch (JSONException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String json, String key, boolean defaultValue) {
        try {
            return new JSONObject(json).optBoolean(key, defaultValue);
        } catch (JSONException | NullPointerException e) {
            return defaultValue;
        }
    }
}
