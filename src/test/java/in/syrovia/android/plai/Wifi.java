/*
 * Sets Robolectric's connectivity and Wi-Fi shadows so the app sees an active, connected Wi-Fi
 * network with a chosen address. It also clears the static server socket that HomeActivity keeps
 * across tests. Call connect before the app checks the network, and call closeLocalServer after
 * each test.
 */
package in.syrovia.android.plai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import in.syrovia.android.plai.Activities.HomeActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The phone on a Wi-Fi network, with the given address. */
final class Wifi {
    private Wifi() {
    }

    static void connect(String address) {
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The detailed state and the plain state are both CONNECTED, with subtype 0 and
            // available set to true.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network is registered both by its type and as the active network, so either way
            // the app asks, it sees Wi-Fi.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(connectivity).setActiveNetworkInfo(wifi);
            WifiInfo info = ShadowWifiInfo.newInstance();
            // A literal IP address is parsed without a name lookup.
            shadowOf(info).setInetAddress(InetAddress.getByName(address));
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifiManager).setConnectionInfo(info);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ends the app's local server with the test, as its process would end, so that the next test's
     * Home binds its own: the old accept loop fails on the cleared socket and stops.
     */
    static void closeLocalServer() throws IOException {
        ServerSocket socket = HomeActivity.serverSocket;
        // The field is cleared before the close, so it is already null when the accept loop fails.
        HomeActivity.serverSocket = null;
        HomeActivity.deviceSockets.clear();
        if (socket != null) socket.close();
    }
}
