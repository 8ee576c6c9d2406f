package com.transsion.athena.data;

/**
 * Stand-in for Athena's data callback type (outside code, not to be had here): a database query
 * hands its result to it.
 */
public interface DataCallback<T> {
    void onData(T data);
}
