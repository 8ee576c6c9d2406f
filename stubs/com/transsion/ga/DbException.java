package com.transsion.ga;

/**
 * Stand-in for Athena's database error (outside code, not to be had here): what a failed
 * {@code DbHelper} call throws.
 */
public class DbException extends Exception {
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
