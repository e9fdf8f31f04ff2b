// Stand-in for the utilframe network library (com.creditease.utilframe), a private library that
// is not served: ResponseInfo, the outcome of a finished request (for a download, the File).
package com.creditease.utilframe.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
