/*
 * Application object that reads ad unit ids and ad-enable flags from the manifest metadata at
 * startup, exposes them through getters, and initialises ACRA crash reporting. It also holds a
 * public Bluetooth chat service reference that activities can reach through the application
 * instance. canFit checks whether an ad of a given dp width fits the current screen width. The
 * size constants are dp dimensions of banner formats.
 */
package com.pelralix.obnora;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.pelralix.obnora.aibusinesslogic.BluetoothChatService;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

// uri dove andranno inviati i file di log
//TODO: modificare questo valore con l'url del server che deve ricevere il file di log
@ReportsCrashes(formKey = "", formUri = "http://yourserver.com/yourscript", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class GuessTheCharacterApp extends Application {

	/**
	 * All sizes here are in dp; canFit converts a width to pixels before comparing.
	 */
	public static final int BANNER_AD_HEIGHT = 50;
	public static final int BANNER_AD_WIDTH = 320;
	public static final int MED_BANNER_HEIGHT = 60;
	public static final int MED_BANNER_WIDTH = 480;
	public static final int IAB_LEADERBOARD_HEIGHT = 90;
    public static final int IAB_LEADERBOARD_WIDTH = 728;

	/**
	 * Member object for the chat services
	 */
	public BluetoothChatService mChatService = null;
	
    private String mMediaApid;
    private String googleAdID;
    private String googleInterstitialAdID;
    
    /**
     * Both flags stay false unless the metadata sets them, including when the metadata lookup
     * throws.
     */
    private boolean isMMediaAdsEnabled = false;
    private boolean isGoogleAdsEnabled = false;
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	try {
    		ApplicationInfo appInfo = this.getApplicationContext().getPackageManager().
    		        getApplicationInfo(this.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
    		        
    		        // Unlike the other ids, this one is read with get().toString(), so a numeric
    		        // metadata value is accepted as well. The getBoolean calls below return false
    		        // for absent keys.
    		        mMediaApid = appInfo.metaData.get("MMEDIA_AD_ID").toString();
    		        googleAdID = appInfo.metaData.getString("ADMOB_UNIT_ID");
    		        googleInterstitialAdID = appInfo.metaData.getString("ADMOB_INTERSTITIAL_UNIT_ID");
    		        isMMediaAdsEnabled = appInfo.metaData.getBoolean("MMediaAdsEnabled");
    		        isGoogleAdsEnabled = appInfo.metaData.getBoolean("GoogleAdsEnabled");

    	} catch (PackageManager.NameNotFoundException e) {
    		// The fallback restores only the ids from string resources; the enable flags keep
    		// their false defaults, so both ad types stay off.
    		Log.e("GuessTheCharacterApp", e.getMessage(), e);
    		mMediaApid = this.getResources().getString(R.string.mmAdId);
    		googleAdID = this.getResources().getString(R.string.adMobUnitId);
    		googleInterstitialAdID= this.getResources().getString(R.string.adMobInterstitialUnitId);
    	}

    	
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
    }
	
	public boolean isGoogleAdsEnabled(){
		return isGoogleAdsEnabled;
	}

	public boolean isMMediaAdsEnabled(){
		return isMMediaAdsEnabled;
	}
	
    public String getGoogleAdID() {
    	return googleAdID;
    }
    
    public String getGoogleInterstitialAdID() {
        	return googleInterstitialAdID;
    }
	
	/**
	 * Returns the same id as getMMediaApid; no separate interstitial id is stored.
	 */
	public String getMMInterstitialAdID() {
    	return mMediaApid;
    }
    
    public String getMMediaApid() {
    	return mMediaApid;
    }

	/**
	 * Converts dp to pixels with the screen density and compares the result with the screen width.
	 * At density 2.0, a 320 dp banner needs 640 px and fits a 720 px wide screen, but a 728 dp
	 * leaderboard needs 1456 px and does not.
	 */
	public boolean canFit(int adWidth) {
		int adWidthInPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources()
						.getDisplayMetrics());

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		return metrics.widthPixels >= adWidthInPixels;
	}
}
