/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CommonUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    /**
     * Null gives an empty string.
     */
    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean toBoolean(Object value) {
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public static Throwable getRootCause(Throwable ex) {
        Throwable root = ex;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }

    public static <T> List<T> safeList(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }
}
