/*
 * Base handler holding an HTTP status that a client sets before calling done(). The status starts
 * at 0, and only 200 counts as success, so 201 or 204 read as failures.
 */
package com.lorbelix.ec.krcommon.helper.server;

abstract public class HTTPResponseHandler {
    private int httpStatus = 0;

    public void setHTTPStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public boolean isSuccess() {
        return httpStatus == 200;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    abstract public void done();
}
