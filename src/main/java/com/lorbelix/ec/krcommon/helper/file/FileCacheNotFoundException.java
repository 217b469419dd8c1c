package com.lorbelix.ec.krcommon.helper.file;

/**
 * Thrown by FileCacheFactory.get when no cache of that name was created.
 */
public class FileCacheNotFoundException extends Throwable {
    /**
     * A checked type, so callers of get must catch or declare it.
     */
    public FileCacheNotFoundException(String message) {
        super(message);
    }
}
