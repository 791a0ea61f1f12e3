package model.ble;

/**
 * callbacks of BLE state changes and BLE scanning
 */
public interface MyBleScanInterface {

    /**
     * Called when enabling or disabling the adapter fails.
     */
    void doBleFailed();
    void doBleClose();
    void doBleOpen();
    /**
     * Called from the scanning thread while its lock is held.
     */
    void doBleScanStart();
    void doBleScanStop();

    /**
     * get a scanned device
     * @param deviceMac : mac address of the device
     * @param deviceName: device name
     * @param rssi      : the rssi of the received advertisement data
     */
    void doBleScanGetResult(String deviceMac, String deviceName, int rssi);

}
