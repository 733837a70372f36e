package in.syrovia.android.plai.SupportClasses;

import java.util.ArrayList;

/**
 * Listener that will used to get Callback of scan status.
 *
 */
public interface FinishScanListener {
    /**
     * The list is typed as ArrayList, so callers must pass that concrete type.
     */
    void onFinishScan(final ArrayList<ClientScanResult> clients);
}
