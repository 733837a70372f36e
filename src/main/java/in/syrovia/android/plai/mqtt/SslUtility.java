/*
 * One shared instance. Approach 0 gives the platform's default plain socket factory; any other
 * value gives Ssl.getSocketFactory with caFile and an empty second argument.
 */
package in.syrovia.android.plai.mqtt;

import javax.net.SocketFactory;

/**
 * The socket factory for the MQTT link: plain sockets for approach 0, else TLS that trusts the CA
 * certificate in caFile.
 */
public class SslUtility {
    private static final SslUtility instance = new SslUtility();

    public static SslUtility getInstance() {
        return instance;
    }

    public SocketFactory getSocketFactory(int approach, String caFile) {
        if (approach == 0) {
            return SocketFactory.getDefault();
        }
        return Ssl.getSocketFactory(caFile, "");
    }
}
