package com.valtarel.sdk.common.security;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the socket factory for the private push server's ssl connection: it trusts exactly the
 * X.509 certificates read from the stream (PEM or DER), held in a key store under the password.
 */
public class TrustedSslFactory {

    public static SSLSocketFactory createTrustedFactory(InputStream certificates, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading from no stream makes an empty store; a null password is allowed.
        keyStore.load(null, password == null ? null : password.toCharArray());
        int i = 0;
        // The stream may hold several certificates; they are stored as server0, server1 and so on.
        // The stream is not closed here.
        for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(certificates)) {
            keyStore.setCertificateEntry("server" + i++, certificate);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Only these certificates are trust anchors; the system's CAs are not.
        tmf.init(keyStore);
        return new TlsSocketFactory(tmf.getTrustManagers(), new SecureRandom());
    }
}
