package com.transsion.athena.data;

/**
 * Stand-in for Athena's change listener type (outside code, not to be had here). Only the members
 * the SDK implements.
 */
public interface ChangeListener {
    void onChange(Object value);
}
