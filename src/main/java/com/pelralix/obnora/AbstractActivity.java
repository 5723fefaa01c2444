/*
 * Base activity that loads a shared font and makes every subclass window fullscreen without a
 * title bar. It also wraps the private SharedPreferences files that hold player names and the mute
 * flag. Writers and readers pair up by file and key: the single-player name is stored under
 * "defaultPlayer" in "player", each numbered multiplayer name in its own "player_N" file under the
 * same key, and the mute flag in "muteMode". Both writers and readers substitute a "Player ..."
 * name for null or empty values. Subclasses must run this onCreate before calling setDefaultFont,
 * because that is where the font is loaded.
 */
package com.pelralix.obnora;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnora.util.Utility;

public class AbstractActivity extends FragmentActivity {
	private Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		typeface = Typeface.createFromAsset(getAssets(), "default_font.ttf");

		// requestWindowFeature has to run before any setContentView, so it belongs in this base
		// onCreate, which subclasses call before they inflate their layouts.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	public void insertPlayerInSharedPreference(String playerName) {
		SharedPreferences prefs = getSharedPreferences("player",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Null or empty input is stored as "Player 1", the same fallback that
		// getPlayerFromSharedPreference uses when reading.
		if (playerName == null || playerName.equals(""))
			playerName = "Player 1";

		editor.putString("defaultPlayer", playerName);
		// commit writes synchronously and returns only after the value has been persisted.
		editor.commit();

	}

	public void insertMultiPlayerInSharedPreference(String playerName,
			String player) {
		// Each player number gets its own file: player "2" writes key "player_2" into file
		// "player_2", and an empty name is stored as "Player 2".
		SharedPreferences prefs = getSharedPreferences("player_" + player, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		if (playerName == null || playerName.equals(""))
			playerName = "Player " + player;

		editor.putString("player_" + player, playerName);
		editor.commit();

	}

	public void insertMuteModeInSharedPreference(boolean muteMode) {
		SharedPreferences prefs = getSharedPreferences("muteMode",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("muteMode", muteMode);
		editor.commit();
	}

	public boolean getMuteModeFromSharedPreference() {
		SharedPreferences settings = getSharedPreferences("muteMode",
				MODE_PRIVATE);
		// Defaults to false, so sound stays on until the user first toggles it.
		return settings.getBoolean("muteMode", false);
	}

	public String getMultiPlayerFromSharedPreference(String player) {
		SharedPreferences settings = getSharedPreferences("player_" + player,
				MODE_PRIVATE);
		String player_name = settings.getString("player_" + player, "");

		// Uses the same fallback as the writer, so an unset slot for player "3" reads as "Player
		// 3".
		if (player_name == null || player_name.equals(""))
			player_name = "Player " + player;

		return player_name;
	}

	public String getPlayerFromSharedPreference() {
		SharedPreferences settings = getSharedPreferences("player",
				MODE_PRIVATE);
		String player = settings.getString("defaultPlayer", "");

		if (player == null || player.equals(""))
			player = "Player 1";

		return player;
	}

	/**
	 * The argument is treated as a package name. getPackageInfo throws NameNotFoundException when
	 * no such package is installed, and that is the only way this returns false.
	 */
	protected boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * This Listener hides the keyboard of an EditText when the "Enter"
	 * button is pressed by the user
	 */
	public class OnEditorEnterActionListener implements TextView.OnEditorActionListener {

		private EditText editText;

		private Context context;

		/**
		 * Constructor that retrieve the EditText and the Context object
		 * 
		 * @param textField
		 *            the editText used for user input
		 * @param ctx
		 *            the context hosting the EditText
		 */
		public OnEditorEnterActionListener(final EditText textField, Context ctx) {
			this.editText = textField;
			this.context = ctx;
		}

		// Questo mi cattura l'enter (evento cambia a seconda dell'h/w del
		// device)
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean processed = false;
			// Only key events carrying KEYCODE_ENTER are consumed. A null event, which some editor
			// actions send, or any other key returns false, so the default editor handling still
			// runs.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				Utility.removeKeyboard(editText, this.context);
				processed = true;
			}

			return processed;
		}
	}

	/**
	 * Imposta il font di default sulla TextView.
	 * 
	 * @param textview
	 */
	public void setDefaultFont(TextView textview) {

		// Uses the typeface loaded in onCreate; calling this before onCreate passes a null
		// typeface.
		textview.setTypeface(typeface);
	}
}
