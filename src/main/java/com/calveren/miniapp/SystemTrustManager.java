/*
 * Sets the process-wide TLS defaults for HttpsURLConnection: a hostname verifier and an SSL socket
 * factory whose single trust manager is an instance of this class. That trust manager looks up the
 * platform's default X509 trust manager on each check and defers to it, so certificate decisions
 * are the platform's own. MainActivity calls installTrustManager before queuing each Volley
 * request.
 */
package com.calveren.miniapp;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {
    private static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];
    /**
     * Created once on the first install and reused; a fresh SSLContext is still built on every
     * call.
     */
    private static TrustManager[] trustManagers;

    public static void installTrustManager() {
        // Replaced on every call; SystemHostnameVerifier forwards to whichever verifier was the
        // default when that class was loaded.
        HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifier());

        if (trustManagers == null)
            trustManagers = new TrustManager[]{ new SystemTrustManager() };

        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Affects HttpsURLConnection objects created after this point; existing connections keep
        // their factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    // Certificates are checked by the platform's default trust manager
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            // A null KeyStore makes the factory use the system's installed CA certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used; if there is none, the throw below runs.
            for (TrustManager manager : factory.getTrustManagers())
                if (manager instanceof X509TrustManager)
                    return (X509TrustManager) manager;
        } catch (GeneralSecurityException e) {
            // Wraps setup errors in the exception type the trust-check methods are allowed to
            // throw.
            throw new CertificateException(e);
        }
        throw new CertificateException("No platform X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // The platform trust manager is looked up again for each check rather than cached.
        platformTrustManager().checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array names no issuers; server checks are unaffected, since they are delegated
        // above.
        return EMPTY_CERTIFICATES;
    }
}
