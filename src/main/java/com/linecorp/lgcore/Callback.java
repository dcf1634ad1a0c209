/*
 * Has a single method, so a lambda or an anonymous class can receive a result of type V.
 */
package com.linecorp.lgcore;

/**
 * Receives the result of an SDK call.
 */
public interface Callback<V> {
    void call(V value);
}
