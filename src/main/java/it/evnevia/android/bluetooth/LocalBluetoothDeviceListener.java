/*
 * Callbacks for the local adapter being turned on or off and for device discovery, which ends with
 * the list of devices found.
 */
package it.evnevia.android.bluetooth;

import java.util.ArrayList;

public interface LocalBluetoothDeviceListener {
    void deviceFound(String device);
    void bluetoothDisabled();
    void bluetoothEnabled();
    void scanStarted();
    void scanCompleted(ArrayList<String> list);
}
