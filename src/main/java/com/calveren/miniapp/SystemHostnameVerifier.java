package com.calveren.miniapp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Gives exactly the answer of the verifier that was the default when this class loaded.
 */
final class SystemHostnameVerifier implements HostnameVerifier {
    // Captured when this class is first loaded, before it is installed as the default
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return PLATFORM_VERIFIER.verify(s, sslSession);
    }

}
