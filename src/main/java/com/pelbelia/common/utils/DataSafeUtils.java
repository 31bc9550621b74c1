/*
 * Blank check on any value through its toString, so 0 counts as filled and "  " as empty.
 */
package com.pelbelia.common.utils;

/**
 * Null-safe checks of values.
 */
public class DataSafeUtils {

    /**
     * True for null and for a value whose text is blank.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
