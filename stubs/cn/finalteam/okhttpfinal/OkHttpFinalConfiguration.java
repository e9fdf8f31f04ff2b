// Stand-in for okhttpfinal (cn.finalteam.okhttpfinal), which is not served:
// OkHttpFinalConfiguration, the settings OkHttpFinal.init builds its base OkHttpClient from.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class OkHttpFinalConfiguration {
    private final long timeout;
    private final List<Interceptor> networkInterceptors;
    private final boolean debug;

    private OkHttpFinalConfiguration(Builder builder) {
        this.timeout = builder.timeout;
        this.networkInterceptors = new ArrayList<>(builder.networkInterceptors);
        this.debug = builder.debug;
    }

    public long getTimeout() {
        return timeout;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private long timeout = 30000L;
        private final List<Interceptor> networkInterceptors = new ArrayList<>();
        private boolean debug;

        /** Connect, read and write timeout, in milliseconds. */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setNetworkInterceptors(List<Interceptor> networkInterceptors) {
            if (networkInterceptors != null) {
                this.networkInterceptors.addAll(networkInterceptors);
            }
            return this;
        }

        /** When set, requests and answers are written to the log. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
