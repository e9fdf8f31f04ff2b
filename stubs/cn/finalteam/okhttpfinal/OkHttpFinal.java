// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served: OkHttpFinal, the
// singleton holding the configured base OkHttpClient that every request's builder starts from.
package cn.finalteam.okhttpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();

    private OkHttpFinalConfiguration configuration;
    private OkHttpClient client;

    private OkHttpFinal() {
    }

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        this.configuration = configuration;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        long timeout = configuration.getTimeout();
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : configuration.getNetworkInterceptors()) {
            builder.addNetworkInterceptor(interceptor);
        }
        this.client = builder.build();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** A new builder carrying the configured settings (interceptors, timeouts). */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return getOkHttpClient().newBuilder();
    }

    public synchronized boolean isDebug() {
        return configuration != null && configuration.isDebug();
    }
}
