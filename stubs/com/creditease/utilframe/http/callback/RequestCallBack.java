// Stand-in for the utilframe network library (com.creditease.utilframe), a private library that
// is not served: RequestCallBack, the main-thread hooks of a request or download.
package com.creditease.utilframe.http.callback;

import com.creditease.utilframe.exception.HttpException;
import com.creditease.utilframe.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** Before the transfer starts. */
    public void onStart() {
    }

    /** Progress: current of total bytes (total is always above zero here). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
