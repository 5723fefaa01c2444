/*
 * Sets up three ways out of the picker: a click on a listed device, the broadcast receiver that
 * fills the second list during a scan, and the handler that finishes when the service reports a
 * connection. The BluetoothChatService kept on the application object is reused across activities.
 * Here it is pointed at this activity's handler and restarted as a listener, so its messages reach
 * this activity. The receiver registered in onCreate is unregistered in onDestroy, which also
 * cancels any discovery still running.
 */
package com.pelralix.obnora;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralix.obnora.aibusinesslogic.BluetoothChatService;
import com.pelralix.obnora.aibusinesslogic.BluetoothPlayerLogic;

/**
 * Picks the other phone of a Bluetooth game. The paired devices are listed at once and nearby
 * ones after a scan; picking one returns its address (this phone connects). Meanwhile this phone
 * listens, and a connection from the other phone returns with no address (this phone serves).
 */
public class DeviceListActivity_v2 extends Activity {

	/**
	 * Key of the result extra holding the picked device's address. It is absent when the result
	 * comes from an incoming connection.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevicesAdapter;
	private TextView mNewDevicesTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Leaving with back cancels the game.
		setResult(Activity.RESULT_CANCELED);

		// The service lives on the application, so the link outlives this activity; a service made
		// earlier only gets this activity's handler.
		GuessTheCharacterApp application = (GuessTheCharacterApp) getApplication();
		if (application.mChatService == null)
			application.mChatService = new BluetoothChatService(application, mHandler);
		else
			application.mChatService.changeHandler(mHandler);
		// start() first stops any listening or connected thread, then listens; if listening fails,
		// the state stays at none.
		application.mChatService.start();

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);
		// Rows are the name, a newline, then the address; the click listener relies on the address
		// coming last.
		for (BluetoothDevice device : mBtAdapter.getBondedDevices())
			pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
		// With no bonded devices, the paired-devices title reads none_paired instead.
		if (pairedDevicesAdapter.isEmpty())
			((TextView) findViewById(R.id.title_paired_devices)).setText(R.string.none_paired);

		mNewDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);
		mNewDevicesTitle = (TextView) findViewById(R.id.title_new_devices);

		// FOUND adds devices to the second list, and DISCOVERY_FINISHED restores the title after a
		// scan.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTitle(R.string.scanning);
				mNewDevicesTitle.setText(R.string.title_other_devices);
				mNewDevicesTitle.setVisibility(View.VISIBLE);
				mNewDevicesAdapter.clear();
				// A scan already running is cancelled, so the fresh one refills the cleared list.
				if (mBtAdapter.isDiscovering())
					mBtAdapter.cancelDiscovery();
				mBtAdapter.startDiscovery();
			}
		});
		// The other phone finds this one only while it is discoverable; the list keeps waiting.
		findViewById(R.id.button_wait).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; discovery is also stopped, in case a scan
		// outlives the screen.
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// A scan still running slows a Bluetooth connection, and the caller connects right
			// after this result.
			mBtAdapter.cancelDiscovery();
			// Each row ends with the 17-character address.
			String info = (String) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			// A MAC address is six two-digit hex pairs joined by five colons, 17 characters in
			// all, so the suffix is the address however long the name is.
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action reaching here is DISCOVERY_FINISHED, the only other action the
			// filter registers.
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired ones are listed already.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
					mNewDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
			} else {
				// Restores the title that the scan button set to scanning.
				setTitle(R.string.select_device);
				if (mNewDevicesAdapter.isEmpty())
					mNewDevicesTitle.setText(R.string.none_found);
			}
		}
	};

	// The other phone connected to this one.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the change to connected counts; the listen and none states that start() reports
			// are ignored.
			if (msg.what == BluetoothPlayerLogic.MESSAGE_STATE_CHANGE && msg.arg1 == BluetoothChatService.STATE_CONNECTED) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};
}
