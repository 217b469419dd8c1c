/*
 * Checked Throwable subclass that carries only a message string, with no cause.
 */
package com.lorbelix.ec.krcommon.helper.image;

public class ImageCacheAleadyExistException extends Throwable {
    public ImageCacheAleadyExistException(String message) {
        super(message);
    }
}
