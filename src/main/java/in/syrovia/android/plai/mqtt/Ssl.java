/*
 * Builds a TLS v1.2 SSLSocketFactory from a single PEM certificate file, using Bouncy Castle to
 * parse it. The certificate goes into an in-memory keystore that backs the trust managers, so
 * peers are checked against it. A second in-memory keystore holding the same certificate backs the
 * key managers, opened with the given password. Any exception along the way is printed and the
 * method returns null, so callers must check for null before using the factory.
 */
package in.syrovia.android.plai.mqtt;

import java.io.FileReader;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;

public class Ssl {
    public static SSLSocketFactory getSocketFactory(String crtFile, String password){

        try{
            // The provider must be registered before the converter asks for provider "BC";
            // addProvider leaves an already-installed provider in place, so repeated calls do not
            // stack it.
            Security.addProvider(new BouncyCastleProvider());
            JcaX509CertificateConverter jcaX509CertificateConverter = new JcaX509CertificateConverter().setProvider( "BC" );
            // Load certificate from key file
            System.out.println("CRT File" + crtFile);
            PEMParser certificatePemParser = new PEMParser(new FileReader(crtFile));
            // Only the first PEM object in the file is read; if it is not a certificate the cast
            // throws and the catch block returns null.
            X509CertificateHolder certificateHolder = (X509CertificateHolder) certificatePemParser.readObject();
            certificatePemParser.close();
            X509Certificate certificate = jcaX509CertificateConverter.getCertificate( certificateHolder );

            // Create the keystore that contain our certificate
            KeyStore keyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
            // Loading with a null stream and null password creates an empty keystore in memory
            // rather than reading one from storage.
            keyStore.load( null, null );
            keyStore.setCertificateEntry( "ca-certificate", certificate );

            // Create the TrustManagerFactory object
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm());
            // Set the key store to be used by that TrustManagerFactory instance
            trustManagerFactory.init( keyStore );

            KeyStore clientKeyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
            clientKeyStore.load( null, null );
            clientKeyStore.setCertificateEntry( "certificate", certificate);

            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
            keyManagerFactory.init( clientKeyStore, password.toCharArray());

            // Create the SSLContext object that use our keystore
            SSLContext sslContext = SSLContext.getInstance( "TLSv1.2"  );
            // Passing null for the SecureRandom lets the context use its default source of
            // randomness.
            sslContext.init( keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null );

            // Return the SSLSocketFactory from that SSLContext, which will include our certificate
            return sslContext.getSocketFactory();

        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
