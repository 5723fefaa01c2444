/*
 * Raised when a remote device refuses a PIN or a socket cannot be opened.
 */
package it.evnevia.android.bluetooth;

public class BluetoothException extends Exception {
}
