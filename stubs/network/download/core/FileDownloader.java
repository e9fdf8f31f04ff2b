// Stand-in for the download part of the utilframe network library (network.download.core), a
// private library that is not served: FileDownloader fetches a url with okhttp3 into a file and
// reports start, progress, success (the File) and failure on the main thread.
package network.download.core;

import android.os.Handler;
import android.os.Looper;

import com.creditease.utilframe.exception.HttpException;
import com.creditease.utilframe.http.ResponseInfo;
import com.creditease.utilframe.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams a GET response through one shared okhttp3 client into the target file. It posts onStart,
 * then onLoading at each whole-percent step, then either onSuccess with the file or onFailure, all
 * to the main thread. A bad url fails before any request is made. A non-2xx status or a missing
 * body fails without touching the file, while a read or write error deletes the partial file.
 */
public class FileDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public FileDownloader() {
    }

    /** Downloads url into the file at target (replacing it), calling callback on the main thread. */
    public void download(String url, String target, final RequestCallBack<File> callback) {
        final File file = new File(target);
        MAIN.post(callback::onStart);
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            fail(callback, new HttpException("bad url: " + url, e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, new HttpException(String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail(callback, new HttpException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    final long total = body.contentLength();
                    long current = 0;
                    long lastReported = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            // Reported once per whole percent, and only when the length is known.
                            if (total > 0 && current * 100 / total != lastReported) {
                                lastReported = current * 100 / total;
                                final long done = current;
                                MAIN.post(() -> callback.onLoading(total, done, false));
                            }
                        }
                    }
                    MAIN.post(() -> callback.onSuccess(new ResponseInfo<>(file)));
                } catch (IOException e) {
                    file.delete();
                    fail(callback, new HttpException(String.valueOf(e.getMessage()), e));
                }
            }
        });
    }

    private static void fail(final RequestCallBack<File> callback, final HttpException error) {
        MAIN.post(() -> callback.onFailure(error, error.getMessage()));
    }
}
