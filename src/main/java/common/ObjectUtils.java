/*
 * Gives equality and hash codes for option values in which an Android Bundle counts by its entries
 * rather than its identity. hash replaces each Bundle with a list of its keys and values in sorted
 * key order, so bundles with the same entries hash alike whatever their insertion order.
 * bundlesEqual compares the key sets, then each value with Objects.equals.
 */
package common;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Objects;

/**
 * Equality and hashing for option holders; bundles compare and hash by their contents.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        // Cloned so that swapping Bundles for lists leaves the caller's varargs array untouched.
        Object[] keys = values.clone();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] instanceof Bundle) {
                Bundle bundle = (Bundle) keys[i];
                Object[] entries = new Object[bundle.size() * 2];
                int j = 0;
                for (String key : new java.util.TreeSet<>(bundle.keySet())) {
                    entries[j++] = key;
                    entries[j++] = bundle.get(key);
                }
                keys[i] = Arrays.asList(entries);
            }
        }
        return Arrays.hashCode(keys);
    }

    public static boolean bundlesEqual(Bundle a, Bundle b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            if (!Objects.equals(a.get(key), b.get(key))) {
                return false;
            }
        }
        return true;
    }
}
