/*
 * Holds one scanned network client: its IP address, hardware (MAC) address, device name and a
 * reachable flag, each with a getter and a setter.
 */
package in.syrovia.android.plai.SupportClasses;

public class ClientScanResult {
    private String IpAddr;
    /**
     * Mac Address
     **/
    private String HWAddr;
    private String Device;
    private boolean isReachable;

    /**
     * Values are stored exactly as passed, and no argument is checked for null or format, so any
     * field may be null afterwards.
     */
    public ClientScanResult(String ipAddr, String hWAddr, String device, boolean isReachable) {
        super();
        IpAddr = ipAddr;
        HWAddr = hWAddr;
        Device = device;
        this.isReachable = isReachable;
    }

    public String getIpAddr() {
        return IpAddr;
    }

    public void setIpAddr(String ipAddr) {
        IpAddr = ipAddr;
    }

    public String getHWAddr() {
        return HWAddr;
    }

    public void setHWAddr(String hWAddr) {
        HWAddr = hWAddr;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public boolean isReachable() {
        return isReachable;
    }

    public void setReachable(boolean isReachable) {
        this.isReachable = isReachable;
    }
}
