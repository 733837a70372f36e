/*
 * getClientList reads the ARP table line by line on a new thread and keeps the rows that carry a
 * real hardware address. It probes each address and posts the list to the listener through a
 * handler on the main looper. The listener is called exactly once per scan, with whatever was
 * collected before any I/O error.
 */
package in.syrovia.android.plai.SupportClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The clients of the phone's Wi-Fi hotspot, read from the kernel's ARP table. The scan runs off
 * the main thread and the listener is called back on the main thread.
 */
public class WifiApManager {
    /** The ARP table the hotspot keeps; a run may point it at another file of the same format. */
    public static String arpTablePath = "/proc/net/arp";

    private final Handler handler;

    public WifiApManager(Context context) {
        // Uses the main looper whatever thread builds this object, so callbacks always run on the
        // main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads the IP address, MAC address and interface of each entry, skipping the header line and
     * incomplete entries (00:00:00:00:00:00). With onlyReachables, clients that do not answer are
     * left out.
     */
    public void getClientList(final boolean onlyReachables, final FinishScanListener finishListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ClientScanResult> result = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new FileReader(arpTablePath))) {
                    // The first line is the column header and is dropped.
                    String line = reader.readLine();
                    while ((line = reader.readLine()) != null) {
                        // Split on runs of spaces: field 0 is the IP address, 3 the hardware
                        // address and 5 the device.
                        String[] parts = line.trim().split(" +");
                        // A row of five or fewer fields, or one whose fourth field is not six
                        // colon-separated pairs, is skipped as well.
                        if (parts.length < 6 || !parts[3].matches("..:..:..:..:..:..") || parts[3].equals("00:00:00:00:00:00")) {
                            continue;
                        }
                        // Each probe waits up to 500 ms, so 10 silent entries take about 5 s. With
                        // onlyReachables false, an unreachable client is still added, flagged
                        // false. An IOException here ends the scan early.
                        boolean reachable = InetAddress.getByName(hostOf(parts[0])).isReachable(500);
                        if (!onlyReachables || reachable) {
                            result.add(new ClientScanResult(parts[0], parts[3], parts[5], reachable));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted even after an I/O error, so the caller always gets its callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishListener.onFinishScan(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps only what comes before the first colon; an address without a colon is returned whole.
     */
    private static String hostOf(String address) {
        int colon = address.indexOf(':');
        return colon < 0 ? address : address.substring(0, colon);
    }
}
