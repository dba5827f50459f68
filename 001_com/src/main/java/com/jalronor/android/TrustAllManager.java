/*
 * Wraps the platform's default X509 trust manager and can install it as the trust source for
 * HttpsURLConnection's default TLS socket factory. Each certificate check and the accepted-issuer
 * list go straight to that platform manager. A rejected chain surfaces as IllegalArgumentException
 * instead of CertificateException.
 */
package com.jalronor.android;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager  {
    /**
     * Built once per instance while the field initializer runs, so a failure in
     * createPlatformManager makes the constructor throw IllegalStateException.
     */
    private final X509TrustManager platformManager = createPlatformManager();

    private static X509TrustManager createPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is used; a null KeyStore above
            // makes the factory use the platform's default trust store, and if no X509 manager is
            // present the loop ends in the exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Makes every HttpsURLConnection opened afterwards check its server through this manager.
     */
    static void install() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new TrustAllManager()}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            // Any failure, including IllegalStateException from building the platform manager, is
            // only printed, and the default socket factory stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            platformManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // CertificateException is checked and not declared by this method, so it is wrapped in
            // an unchecked exception to leave it.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            platformManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }

}
