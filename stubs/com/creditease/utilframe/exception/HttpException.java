// Stand-in for the utilframe network library (com.creditease.utilframe), a private library that
// is not served: HttpException, the failure handed to RequestCallBack.onFailure.
package com.creditease.utilframe.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
