/*
 * Supplies null-safe equality and a hash combiner that multiplies the running seed by 37 and adds
 * the next value, with null counting as 0.
 */
package app.net.util;

/**
 * Null-safe equality and hash-combining helpers for value classes.
 */
public final class ObjectUtils {

    public static final int HASH_OFFSET = 37;

    private ObjectUtils() {
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashInt(int seed, int value) {
        return seed * HASH_OFFSET + value;
    }

    public static int hash(int seed, Object value) {
        return hashInt(seed, value != null ? value.hashCode() : 0);
    }
}
