package com.lorbelix.ec.krcommon.bio;

/**
 * Listener notified of the result of an authentication.
 *
 * @param <T> Type of the result passed on success.
 */
public interface AuthenticationListener<T> {

    /**
     * Called once with the platform's authentication result when authentication succeeds.
     */
    void succeeded(T data);
    void failed();

}
