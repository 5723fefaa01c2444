/*
 * Adds to a BluetoothDevice its signal strength and class values, pairing with an optional PIN,
 * service-channel lookup by UUID, opening a socket on a channel, and a listener for pairing and
 * channel events.
 */
package it.evnevia.android.bluetooth;

public interface RemoteBluetoothDevice extends BluetoothDevice {

    public short getRSSI();
    public int getDeviceClass();
    public int getDeviceMajorClass();
    public int getDeviceMinorClass();
   
    void pair();
    void pair(String pin);
    void unpair();
    boolean isPaired();
    void setPin(String pin)throws BluetoothException;
    void setListener(RemoteBluetoothDeviceListener listener);
    int getServiceMajorClass();
    void getRemoteServiceChannel(int uuid)throws Exception;
    BluetoothSocket openSocket(int channel)throws BluetoothException;
    String getAddress();

}
