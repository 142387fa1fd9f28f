/*
 * Base for per-entity repository errors. Subclasses name their entity through getEntity, and
 * getNestedException returns the wrapped DataDriverException, or null when built from a plain
 * message.
 */
package com.midator.ucceservice.exceptions;

public abstract class RepositoryException extends Exception {

    DataDriverException nestedException;

    public RepositoryException(DataDriverException e) {
        super(e.getMessage());
        this.nestedException = e;
    }

    public RepositoryException(String message) {
        super(message);
    }

    public DataDriverException getNestedException() {
        return nestedException;
    }

    public abstract String getEntity();
}
