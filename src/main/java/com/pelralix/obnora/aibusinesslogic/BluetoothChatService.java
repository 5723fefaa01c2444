package com.pelralix.obnora.aibusinesslogic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds the one RFCOMM link between the two phones of a Bluetooth game. start() waits for the
 * other phone, connect() reaches it; the link then reads on a thread of its own. Everything is
 * reported to the current handler with BluetoothPlayerLogic's MESSAGE_* codes.
 */
public class BluetoothChatService {

	private static final String TAG = "BluetoothChatService";

	// Both phones run this app, so they meet on this fixed service record.
	private static final String NAME = "GuessTheCharacterGame";
	private static final UUID APP_UUID = UUID.fromString("4e9f1c2a-7d35-4b68-a0c1-93e5f2d8b716");

	// States, as BluetoothPlayerLogic reads them
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter mAdapter;
	// Read by the link threads, swapped by changeHandler.
	private volatile Handler mHandler;
	private int mState = STATE_NONE;
	private String mConnectedDeviceName;
	private AcceptThread mAcceptThread;
	private ConnectedThread mConnectedThread;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	public void changeHandler(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	public String getConnectedDeviceName() {
		return mConnectedDeviceName;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(BluetoothPlayerLogic.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	private void send(int what, String key, String value) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Waits for the other phone to connect; the connection that comes in becomes the link.
	 */
	public synchronized void start() {
		stop();
		try {
			// The other phone connects with connect(device, false), so the record is insecure.
			mAcceptThread = new AcceptThread(mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME, APP_UUID));
		} catch (IOException e) {
			Log.e(TAG, "listen failed", e);
			return;
		}
		mAcceptThread.start();
		setState(STATE_LISTEN);
	}

	/**
	 * Connects to device and returns once the link is up (state 3) or has failed (state 0), as the
	 * callers read the state right after.
	 */
	public void connect(final BluetoothDevice device, final boolean secure) {
		stop();
		setState(STATE_CONNECTING);
		Thread connectThread = new Thread("ConnectThread") {
			@Override
			public void run() {
				try {
					BluetoothSocket socket = secure
							? device.createRfcommSocketToServiceRecord(APP_UUID)
							: device.createInsecureRfcommSocketToServiceRecord(APP_UUID);
					socket.connect();
					connected(socket, device);
				} catch (IOException e) {
					Log.e(TAG, "connect failed", e);
					send(BluetoothPlayerLogic.MESSAGE_TOAST, BluetoothPlayerLogic.TOAST, "Unable to connect device");
					setState(STATE_NONE);
				}
			}
		};
		connectThread.start();
		try {
			connectThread.join();
		} catch (InterruptedException e) {
			Log.e(TAG, "connect wait interrupted", e);
		}
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) throws IOException {
		mConnectedThread = new ConnectedThread(socket);
		mConnectedDeviceName = device.getName();
		send(BluetoothPlayerLogic.MESSAGE_DEVICE_NAME, BluetoothPlayerLogic.DEVICE_NAME, mConnectedDeviceName);
		setState(STATE_CONNECTED);
		mConnectedThread.start();
	}

	public void write(byte[] out) {
		ConnectedThread thread;
		synchronized (this) {
			thread = mConnectedThread;
		}
		if (thread != null)
			thread.write(out);
	}

	public synchronized void stop() {
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		setState(STATE_NONE);
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		// A link ended by stop() is no longer the current one and is not reported.
		if (mConnectedThread != thread)
			return;
		mConnectedThread = null;
		send(BluetoothPlayerLogic.MESSAGE_TOAST, BluetoothPlayerLogic.TOAST, "Device connection was lost");
		setState(STATE_NONE);
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mServerSocket;

		AcceptThread(BluetoothServerSocket serverSocket) {
			super("AcceptThread");
			mServerSocket = serverSocket;
		}

		@Override
		public void run() {
			try {
				BluetoothSocket socket = mServerSocket.accept();
				// One game, one peer: stop listening.
				mServerSocket.close();
				synchronized (BluetoothChatService.this) {
					mAcceptThread = null;
					connected(socket, socket.getRemoteDevice());
				}
			} catch (IOException e) {
				Log.i(TAG, "listening ended", e);
			}
		}

		void cancel() {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final InputStream mIn;
		private final OutputStream mOut;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			super("ConnectedThread");
			mSocket = socket;
			mIn = socket.getInputStream();
			mOut = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				int bytes;
				byte[] buffer = new byte[1024];
				// A fresh buffer per read, since the handler decodes it later on its own thread.
				while ((bytes = mIn.read(buffer)) > 0) {
					mHandler.obtainMessage(BluetoothPlayerLogic.MESSAGE_READ, bytes, -1, buffer).sendToTarget();
					buffer = new byte[1024];
				}
			} catch (IOException e) {
				Log.i(TAG, "read failed", e);
			}
			connectionLost(this);
		}

		void write(byte[] buffer) {
			try {
				mOut.write(buffer);
				mHandler.obtainMessage(BluetoothPlayerLogic.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}
}
