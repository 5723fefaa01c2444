/*
 * The socket a remote device opens on one of its service channels.
 */
package it.evnevia.android.bluetooth;

public interface BluetoothSocket {
}
