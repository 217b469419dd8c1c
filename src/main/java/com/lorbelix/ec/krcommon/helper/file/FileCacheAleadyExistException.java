package com.lorbelix.ec.krcommon.helper.file;

/**
 * Thrown by FileCacheFactory.create when a cache of that name was created before.
 */
public class FileCacheAleadyExistException extends Throwable {
    /**
     * A checked type, so callers of create must catch or declare it.
     */
    public FileCacheAleadyExistException(String message) {
        super(message);
    }
}
