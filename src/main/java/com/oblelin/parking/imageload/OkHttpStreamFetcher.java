/*
 * Performs one blocking HTTP request for a GlideUrl and hands Glide the response body as a stream.
 * loadData copies the URL's headers onto the request, runs it, and rejects non-success status
 * codes. It keeps the body and stream in fields so that cleanup, called after loadData, can close
 * both.
 */
package com.oblelin.parking.imageload;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * stream抓取器
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl url;
    private InputStream stream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getId() {
        // Uses the GlideUrl's cache key, so requests for the same URL share cache entries.
        return url.getCacheKey();
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
        // Every header the GlideUrl carries is added to the OkHttp request.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // execute() blocks the calling thread until the response headers arrive or the call fails.
        Response response = client.newCall(request).execute();
        // The body is stored before the status check, so cleanup can still close it after the
        // IOException below is thrown.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            // For example, a 404 response throws "Request failed with code: 404", which Glide
            // treats as a failed load.
            throw new IOException("Request failed with code: " + response.code());
        }

        // OkHttp reports -1 here when the server sends no length.
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        // Each close is in its own try, so a failure closing the stream still lets the body be
        // closed.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (responseBody != null) {
            try {
                responseBody.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
