/*
 * Builds a TLS socket factory whose trust comes from a single certificate stored as a raw
 * resource. The static method reads that X.509 certificate, puts it under the alias "ca" in an
 * empty in-memory KeyStore, builds trust managers from that store, and hands them to a TLS
 * SSLContext, whose factory it returns. The constructor only forwards a handshake timeout to the
 * platform factory. GeneralHelper's HTTPS request method calls the static method on every request.
 */
package com.miveto.eshototobussaatleri;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ClientSSLSocketFactory extends SSLCertificateSocketFactory {

    /**
     * The timeout is in milliseconds; getSocketFactory is static and does not use an instance
     * built here.
     */
    public ClientSSLSocketFactory(int handshakeTimeoutMillis) {
        super(handshakeTimeoutMillis);
    }

    // Ham kaynaktaki sertifikaya güvenen bir SSLSocketFactory oluşturur
    public static SSLSocketFactory getSocketFactory(Context context, int certRaw)
            throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        // Load CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // It starts as null so the finally block closes only a stream that was actually opened; if
        // openRawResource throws, there is nothing to close.
        InputStream caInput = null;
        Certificate ca;
        try {
            caInput = new BufferedInputStream(context.getResources().openRawResource(certRaw));

            // If the resource does not hold a valid certificate, a CertificateException propagates
            // after the stream has been closed.
            ca = cf.generateCertificate(caInput);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            if (caInput != null) {
                caInput.close();
            }
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty store; without this call setCertificateEntry would
        // throw a KeyStoreException because the store is uninitialized.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The trust managers see only the one certificate in this store, so a server chain that
        // does not lead to it fails the handshake.
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With null key managers no client certificate is offered, and the null random source
        // makes the default be used.
        sslContext.init(null, tmf.getTrustManagers(), null);

        return sslContext.getSocketFactory();
    }

}
