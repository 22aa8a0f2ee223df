package com.prirerio.dao;

/**
 * Unchecked failure of the database layer, wrapping its cause.
 */
public class PersistenceException extends RuntimeException {

    /**
     * The message becomes cause.toString(), or null when the cause is null.
     */
    public PersistenceException(Throwable cause) {
        super(cause);
    }
}
