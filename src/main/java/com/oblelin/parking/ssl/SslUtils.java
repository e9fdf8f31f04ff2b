/*
 * Builds TLS helpers for HTTPS connections. One is a hostname verifier that passes every check to
 * the platform's default verifier. The other is a socket factory whose SSLContext is set up with
 * the trust managers of the default TrustManagerFactory, so server certificates are checked
 * against the system's trusted roots.
 */
package com.oblelin.parking.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Ssl验证助手
 */
public class SslUtils {

    /**
     * 生成主机名验证程序
     */
    public static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Looks up the default verifier on each call, so a later change to
                // HttpsURLConnection's default is picked up.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * 生成SSLSocketFactory
     */
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // A null key-manager array means no client certificate is offered during the
            // handshake.
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Checked setup errors are wrapped in a RuntimeException, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    // 使用系统默认的证书校验
    private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }
}
