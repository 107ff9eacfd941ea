/*
 * Null counts as both empty and blank; "  " is blank but not empty; isEquals treats two nulls as
 * equal.
 */
package com.telnerel.framelibrary.util;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
