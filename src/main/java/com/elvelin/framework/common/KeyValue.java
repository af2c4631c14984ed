/*
 * Read-only pair with a key of type T and a value of type V.
 */
package com.elvelin.framework.common;

public interface KeyValue<T, V> {
    T getKey();

    V getValue();
}
