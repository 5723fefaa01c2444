/*
 * A Bluetooth device as this package sees it; RemoteBluetoothDevice adds what a remote one offers.
 */
package it.evnevia.android.bluetooth;

public interface BluetoothDevice {
}
