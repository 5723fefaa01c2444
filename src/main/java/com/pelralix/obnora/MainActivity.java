/*
 * Home screen. onCreate loads the sounds and the stored mute flag, registers named drawables,
 * inflates the layout and wires the buttons. It then reads the AppBrain and interpromotion
 * switches from manifest metadata, optionally fetches promoted apps, and finally throws if
 * VerifyCharacters returns any entries. Buttons open the help screen or start GameActivity in "AI"
 * mode. The Bluetooth path goes through enabling the adapter and picking a device in
 * DeviceListActivity_v2, and onActivityResult chains those request codes into GameActivity in
 * "BLUETOOTH" mode with the chosen device. The sound pool set up here is released in onDestroy.
 */
package com.pelralix.obnora;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.obnora.tasks.AbstractAsyncTask;
import com.obnora.tasks.LoadImagesAsyncTask;
import com.obnora.util.DrawableUtility;
import com.obnora.util.NetworkUtility;
import com.obnora.util.SoundUtility;
import com.obnora.vo.PromotedAppVO;
import com.obnora.vo.RequestVO;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends AbstractActivity {

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	/**
	 * Only these two codes are handled in onActivityResult; help and single-player games are
	 * started with code 0, and their results fall through the switch untouched.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 990;
	private static final int REQUEST_ENABLE_BT = 991;

	private static final String TAG = "MainActivity";
	private static final boolean D = true;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * These defaults apply only when the metadata lookup throws. Otherwise the metadata values
	 * replace them, and absent boolean keys become false.
	 */
	private boolean appbrainEnabled = true;
	private boolean interpromotionEnabled = true;
	private String interpromotionMarket = "GOOGLEPLAY";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int[] sounds = {
				R.raw.winner,
				R.raw.click,
				R.raw.angry,
				R.raw.lose,
				R.raw.flip};
		// The sound pool must be ready before any click handler calls playSound.
		SoundUtility.initSoundPool(this, sounds);

		//Checks the button state saved as a preference
		SoundUtility.MuteMode = getMuteModeFromSharedPreference();

		// Drawables are registered before the layout is inflated.
		initDrawable();
		
		setContentView(R.layout.main);
		
		initComponents();
		
		try {
			ApplicationInfo appInfo = this.getApplicationContext()
					.getPackageManager().getApplicationInfo(
							this.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			
			// getBoolean returns false for a missing key, so a manifest without these entries
			// turns both features off; getString yields null for a missing market.
			appbrainEnabled = appInfo.metaData.getBoolean("AppbrainEnabled");
			interpromotionEnabled = appInfo.metaData.getBoolean("InterpromotionEnabled");
			interpromotionMarket = appInfo.metaData.getString("InterpromotionMarket");
		
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		if(appbrainEnabled)
			AppBrain.init(this);
		
		if(interpromotionEnabled)
			promotionApps();
			
		// Runs after the UI is built. A non-empty result list aborts creation with an
		// IllegalArgumentException.
		List<String> res = VerifyCharacters.verify(this);
		if(res.size()>0)
			throw new IllegalArgumentException("Verificare il database!");
	}

	private void initComponents() {

		final ImageView soundButton = (ImageView) findViewById(R.id.sound_button);
		final LinearLayout playButton = (LinearLayout) findViewById(R.id.play_button);
		final LinearLayout helpButton = (LinearLayout) findViewById(R.id.help_button);
		final LinearLayout playBluetoothButton = (LinearLayout) findViewById(R.id.play_bluetooth_button);
		
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtility.playSound(R.raw.click,MainActivity.this,false);
				
				Intent intent = new Intent(MainActivity.this, HelpActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtility.playSound(R.raw.click,MainActivity.this,false);
				
				Intent intent = new Intent(MainActivity.this, GameActivity.class);
				Bundle bundle = new Bundle();
				// The "action" extra is "AI" here and "BLUETOOTH" in onActivityResult, which
				// distinguishes the two ways this screen launches GameActivity.
				bundle.putString("action",
						"AI");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		playBluetoothButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SoundUtility.playSound(R.raw.click,MainActivity.this,false);

				// Get local Bluetooth adapter
				mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();

				// If the adapter is null, then Bluetooth is not supported
				if (mBluetoothAdapter == null) {
					Toast.makeText(MainActivity.this,
							"Bluetooth is not available",
							Toast.LENGTH_LONG).show();
				}// If BT is not on, request that it be enabled.
				else if (!mBluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// The answer returns to onActivityResult under REQUEST_ENABLE_BT, which then
					// opens the device list.
					startActivityForResult(enableIntent,
							REQUEST_ENABLE_BT);
					// otherwise pick the device to connect to
				} else {
					Intent serverIntent = new Intent(
							MainActivity.this,
							DeviceListActivity_v2.class);
					startActivityForResult(serverIntent,
							REQUEST_CONNECT_DEVICE);
				}
			}

		});
		
		// Disables the platform click sound, since the handlers play their own click through
		// SoundUtility.
		playButton.setSoundEffectsEnabled(false);
		playBluetoothButton.setSoundEffectsEnabled(false);

		// The Bluetooth entry is hidden at start, so the home screen offers only single-player and
		// help.
		playBluetoothButton.setVisibility(View.GONE);

		//Sets the image according to the mute mode
		if(SoundUtility.MuteMode)
			soundButton.setImageDrawable(getResources().getDrawable(R.drawable.mute));
		else
			soundButton.setImageDrawable(getResources().getDrawable(R.drawable.sound));

		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips the shared static flag, persists it, and swaps the icon, so the picture
				// matches the stored state.
				SoundUtility.MuteMode = !SoundUtility.MuteMode;
				insertMuteModeInSharedPreference(SoundUtility.MuteMode);

				if(SoundUtility.MuteMode)
					soundButton.setImageDrawable(getResources().getDrawable(R.drawable.mute));
				else
					soundButton.setImageDrawable(getResources().getDrawable(R.drawable.sound));
			}
		});

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {

				Intent intent = new Intent(MainActivity.this, GameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("action",
						"BLUETOOTH");

				// Without a device address, the game still starts in Bluetooth mode, just with no
				// "bluetoothDevice" extra.
				if(data != null && data.getExtras() != null
						&& data.getExtras().containsKey(DeviceListActivity_v2.EXTRA_DEVICE_ADDRESS)){

					// Relies on mBluetoothAdapter having been set by the Bluetooth button handler,
					// which opened the device list that returns here.
					String address = data.getExtras().getString(
							DeviceListActivity_v2.EXTRA_DEVICE_ADDRESS);
					// Get the BluetoothDevice object
					BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

					bundle.putParcelable("bluetoothDevice", device);
				}

				intent.putExtras(bundle);

				// Started with startActivity rather than for a result, so nothing comes back from
				// the game.
				MainActivity.this.startActivity(intent);
			}
			break;

		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so pick the device to connect to
				Intent serverIntent = new Intent(MainActivity.this,
						DeviceListActivity_v2.class);
				// Goes straight into device selection once the user accepts enabling Bluetooth.
				startActivityForResult(serverIntent,
						REQUEST_CONNECT_DEVICE);
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void initDrawable() {

		// Resource names handed to DrawableUtility: character portraits, feature icons and game UI
		// images.
		String[] drawableMap =  new String[]{
				"alex",
				"alfred",
				"anita",
				"anne",
				"bernard",
				"bill",
				"charles",
				"claire",
				"lucy",
				"samuel",
				"zhu",
				"indra",
				"antony",
				"joe",
				"maria",
				"paul",
				"jun",
				"philip",
				"richard",
				"sam",
				"susan",
				"tom",
				"robert",
				"max",
				"hair_color_black",
				"hair_color_brown",
				"hair_color_blonde",
				"hair_color_white",
				"hair_color_red",
				"skin_black",
				"skin_brown",
				"skin_yellow",
				"skin_white",
				"bald",
				"mouth_open",
				"mouth_rouge",
				"hair_style_curly",
				"hair_style_smooth",
				"hair_measure_short",
				"hair_measure_long",
				"moustaches",
				"beard",
				"eyes_color_brown",
				"eyes_color_blue",
				"eyes_color_black",
				"eyes_size_big",
				"eyes_size_small",
				"pointy_chin",
				"accessories_hair",
				"accessories_ear",
				"sex_female",
				"sex_male",
				"hat",
				"glasses",
				"frame",

				"delete",
				"ok",
				"cover_item_background",
				"winner",
				"lose",
				"angry"
		};

		DrawableUtility.initDrawableMap(this, drawableMap);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Releases the sound pool loaded in onCreate.
		SoundUtility.destroySoundPool(this);
	}

	@Override
	public void onBackPressed() {
        // The interstitial is requested before the default back handling finishes the activity.
        if(appbrainEnabled)
        	AppBrain.getAds().showInterstitial(this);
		
		super.onBackPressed();
	}

	private void promotionApps(){
		// Skips the request when the device is offline or the activity is already finishing.
		if(NetworkUtility.isNetworkAvailable(getApplicationContext()) && !this.isFinishing()){
			RequestVO request = new RequestVO();
			request.operation = "PromotionServices.getPromotionApps";
			request.params = new Serializable[]{interpromotionMarket};

			AbstractAsyncTask asyncTask = new AbstractAsyncTask(
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							// The Handler is created on the thread running onCreate, so results
							// are handled there and views can be touched directly. msg.obj carries
							// a Bundle holding "resultJSON" or "ERROR".
							Bundle resBundle = (Bundle) msg.obj;
							String resultJSON = resBundle.getString("resultJSON");

							// An "ERROR" key takes priority over any JSON and is shown as a toast;
							// otherwise the JSON must be an array of app objects.
							if(resBundle.containsKey("ERROR"))
								Toast.makeText(MainActivity.this, resBundle.getString("ERROR"), Toast.LENGTH_LONG).show();
							else if(resultJSON!=null){
								try {
									JSONArray apps = new JSONArray(new JSONTokener(resultJSON));
									// The promotion area stays hidden unless at least one app
									// comes back. Each element is parsed into a PromotedAppVO and
									// gets an icon in promotion_layout.
									if(apps.length()>0){
										LinearLayout promotion_super_layout = (LinearLayout) MainActivity.this.findViewById(R.id.promotion_super_layout);
										promotion_super_layout.setVisibility(LinearLayout.VISIBLE);

										LinearLayout promotion_layout = (LinearLayout) MainActivity.this.findViewById(R.id.promotion_layout);
										for(int i=0;i<apps.length();i++){
											JSONObject appJSON = apps.getJSONObject(i);
											final PromotedAppVO appVO = new PromotedAppVO().fromJSON(appJSON.toString());

											addPromotionApp(appVO, promotion_layout);
										}
									}
								} catch (JSONException e) {
									// Malformed JSON is only printed; icons added before the
									// failing element remain on screen.
									e.printStackTrace();
								}
							}

						}
					},MainActivity.this);
			asyncTask.setOperation("PromotionServices.getPromotionApps");
			// No progress dialog is shown, although a waiting message is still supplied to the
			// task.
			asyncTask.setDialogVisible(false);
			asyncTask.setProgressBarMessage(MainActivity.this.getResources().getString(R.string.waiting_label));
			asyncTask.setServerUrl("http://www.promo-server.example/GameServer/serverCall2.php");
			asyncTask.execute(request);
		}
	}
	
	private void addPromotionApp(final PromotedAppVO appVO, LinearLayout promotion_layout){
		ImageView imgIcon = new ImageView(MainActivity.this);
		
		// Converts dp to pixels with rounding: at density 1.5 the icon is (int)(70*1.5+0.5) = 105
		// px wide, and each margin is (int)(5*1.5+0.5) = 8 px.
		int size = 70; //70 dp * (px/dp) = RESOLUTION (px)
		float scale = getResources().getDisplayMetrics().density;
		int pixels = (int) (size * scale + 0.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixels,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		int marginSize= 5; 
		int marginPixels = (int) (marginSize * scale + 0.5f);
		params.setMargins(marginPixels, marginPixels, marginPixels, marginPixels);
		
		//setto i parametri di layout delle impostazioni appena definite
		imgIcon.setLayoutParams(params);
		// Keeps the image's aspect ratio, so the height follows the loaded icon within the fixed
		// width.
		imgIcon.setAdjustViewBounds(true);
				
		imgIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the icon opens the app's market link through an ACTION_VIEW intent.
				Uri uri = Uri.parse(appVO.marketLink);
				
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				
				startActivity(i);
			}
		});
		
		// The icon loads asynchronously into imgIcon without being saved to a temp directory. The
		// view is added to the layout right away, before the image arrives.
		LoadImagesAsyncTask loadImageTask = new LoadImagesAsyncTask(null, imgIcon, null, null, MainActivity.this);
		loadImageTask.saveInTempDirectory(false);
		loadImageTask.execute(new String[]{appVO.icon});
		promotion_layout.addView(imgIcon);
	}
}
