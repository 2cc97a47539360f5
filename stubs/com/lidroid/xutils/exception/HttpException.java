// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException): a failed request, either an
// HTTP status of 300 or more or the I/O error that stopped it.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * The status stays only in the message text, while xUtils also keeps it as a code that can be
     * read back.
     */
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
