/*
 * Plugs OkHttp into Glide's loading pipeline. Factory hands every loader it builds the same
 * OkHttpClient. Each loader creates a new OkHttpStreamFetcher per request, which does the actual
 * download. The no-argument Factory uses one process-wide client, created lazily and limited to
 * HTTP/1.1.
 */
package com.oblelin.parking.imageload;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * OkHttp 模型加载器
 */

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Shared by every fetcher this loader creates, so all image requests reuse one client's
     * connection pool.
     */
    private final OkHttpClient client;

    public OkHttpModelLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // A new fetcher per request, since each fetcher keeps its own stream and body; width and
        // height do not affect the HTTP request.
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * 制造商
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile lets the double-checked locking below publish a fully built client to other
         * threads without their taking the lock.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;

        public Factory() {
            // The path MyGlideModule uses, so every default factory ends up with the same shared
            // client.
            this(getSharedClient());
        }

        /**
         * 获取共享的http客户端,单实例
         */
        private static OkHttpClient getSharedClient() {
            // The first check skips the lock once the client exists; the second, inside the lock,
            // stops two threads that both saw null from building two clients.
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        // The protocol list holds only HTTP_1_1, so OkHttp will not negotiate
                        // HTTP/2 for these image requests.
                        sharedClient = new OkHttpClient.Builder()
                                .protocols(Arrays.asList(Protocol.HTTP_1_1)) // 采用http1.1
                                .hostnameVerifier(new HostnameVerifier() { // 主机名校验
                                    /**
                                     *
                                     * @param s
                                     *          主机名
                                     * @param sslSession
                                     * verify 为true代表主机名是可信的
                                     */
                                    @Override
                                    public boolean verify(String s, SSLSession sslSession) {
                                        // Returns whatever the platform default HostnameVerifier
                                        // decides, so host checks match HttpsURLConnection's
                                        // default behaviour.
                                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                                    }
                                })
                                .build(); // 构建OkHttp客户端
                    }
                }
            }
            return sharedClient;
        }

        /**
         * Lets a caller supply its own client, bypassing the shared one.
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Each build returns a new loader wrapping the factory's client rather than a new
            // client.
            return new OkHttpModelLoader(client);
        }

        /**
         * The shared client is left open, so later Factory instances keep reusing it.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
