/*
 * Callbacks from a remote device for pairing, PIN requests and the results of service-channel
 * lookups.
 */
package it.evnevia.android.bluetooth;

public interface RemoteBluetoothDeviceListener {
    void paired();
    void pinRequested();
    void gotServiceChannel(int uuid, int channel);
    void serviceChannelNotAvailable(int uuid);
}
