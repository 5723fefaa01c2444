/*
 * Plays whole Bluetooth games under Robolectric, with the test acting as the remote phone. receive
 * writes the peer's JSON into the shadow socket's input feeder, and expect scans what this phone
 * wrote to the output sink. Setup parses database.xml so tests can look up question keys and
 * character names, fixes one peer device and starts the main screen. startAsClient and
 * startAsServer walk the main screen, the device list and the game activity in that order, and
 * both set the link field that receive and expect depend on. The two radio shadows expose the
 * app's listening socket and its client socket to the test.
 */
package com.pelralix.obnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralix.obnora.aibusinesslogic.BluetoothChatService;
import com.pelralix.obnora.aibusinesslogic.BluetoothPlayerLogic;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.dialogs.ChooseCharacterDialog;
import com.pelralix.obnora.dialogs.MyAttemptDialog;
import com.pelralix.obnora.dialogs.OpponentAttemptDialog;
import com.pelralix.obnora.dialogs.OpponentQuestionDialog;
import com.pelralix.obnora.dialogs.QuestionDialog;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Bluetooth games from the device list on. The test plays the other phone: it writes that phone's
 * JSON messages into the link and reads what this phone wrote. The game logic polls once a second.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothGameTest.Radio.class, BluetoothGameTest.RadioDevice.class})
public class BluetoothGameTest {

	private MainActivity main;
	private BluetoothDevice peer;
	private GameActivity game;
	private ShadowBluetoothSocket link;
	// Holds what this phone wrote that expect has not yet matched; each match drops everything up
	// to its end, so messages must be expected in the order they were sent.
	private final StringBuilder sent = new StringBuilder();
	// Filled by the SAX parse in setup; ask and name read question keys and character names from
	// it.
	private GWDatabaseHandler database = new GWDatabaseHandler();

	@Before
	public void startTheMainScreen() throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(RuntimeEnvironment.getApplication().getAssets().open("database.xml"), database);
		// A fixed address gives one peer that the device list, the server socket and the client
		// socket all share.
		peer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("Other phone");
		// setup() takes the activity through create, start and resume, so its buttons can be
		// clicked at once.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void asClientIPickTheDeviceAskEndTheTurnAndWinWithTheRightGuess() throws Exception {
		// Returns once both sides have chosen and the wait view is hidden, so the first question
		// is this phone's.
		startAsClient();
		ask("hat");
		receive("{\"operation\":\"CheckResponse\",\"params\":[{\"question\":\"hat\",\"response\":true}]}");
		// The answer is only applied after the reply is read, so ending the turn must wait until
		// the wait view is hidden again.
		waitUntilMyMove();
		game.findViewById(R.id.change_turn_button).performClick();
		// Ending the turn hands the move to the peer with an OpponentQuestion message.
		expect("{\"operation\":\"OpponentQuestion\",\"params\":[]}");

		// name(2) reads index 2 of the database list directly, so the peer's guess is a character
		// this phone did not choose.
		receive("{\"operation\":\"CheckMyAttempt\",\"params\":[{\"question\":\"" + name(2) + "\",\"response\":false}]}");
		// The revert button denies the guess, which this phone reports as a false attempt
		// response.
		waitUntilShowing(OpponentAttemptDialog.class).findViewById(R.id.revert_button).performClick();
		expect("{\"operation\":\"CheckAttemptResponse\",\"params\":[{\"response\":false}]}");
		receive("{\"operation\":\"OpponentQuestion\",\"params\":[]}");
		waitUntilMyMove();

		game.findViewById(R.id.response_button).performClick();
		((ViewGroup) waitUntilShowing(MyAttemptDialog.class).findViewById(R.id.response_layout)).getChildAt(4).performClick();
		// Clicking child 4 of the attempt list is expected to send the name at index 5 of the
		// database list, one place further on.
		expect("{\"operation\":\"CheckMyAttempt\",\"params\":[{\"question\":\"" + name(5) + "\",\"response\":false}]}");
		receive("{\"operation\":\"CheckAttemptResponse\",\"params\":[{\"response\":true}]}");
		// The peer confirming the guess brings up the result dialog titled with the winner label.
		assertEquals(game.getString(R.string.winner_label), text(waitForResult(), R.id.dialog_title));
	}

	@Test
	public void asServerIAnswerThePeersQuestionAndLoseToItsRightGuess() throws Exception {
		startAsServer();
		// As server this phone chooses and then hands the first move over with OpponentQuestion.
		chooseMyCharacter();
		expect("{\"operation\":\"OpponentQuestion\",\"params\":[]}");

		receive("{\"operation\":\"AskQuestion\",\"params\":[{\"question\":\"hat\",\"response\":false}]}");
		waitUntilShowing(OpponentQuestionDialog.class).findViewById(R.id.ok_button).performClick();
		// The peer sent response false, yet true comes back, so the answer is taken from the
		// button clicked, not from the incoming field.
		expect("{\"operation\":\"CheckResponse\",\"params\":[{\"question\":\"hat\",\"response\":true}]}");
		receive("{\"operation\":\"OpponentQuestion\",\"params\":[]}");
		waitUntilMyMove();

		ask("hat");
		receive("{\"operation\":\"CheckResponse\",\"params\":[{\"question\":\"hat\",\"response\":false}]}");
		waitUntilMyMove();
		game.findViewById(R.id.change_turn_button).performClick();
		expect("{\"operation\":\"OpponentQuestion\",\"params\":[]}");
		receive("{\"operation\":\"CheckMyAttempt\",\"params\":[{\"question\":\"" + name(1) + "\",\"response\":false}]}");
		// Confirming the peer's guess with ok sends a true attempt response, and this phone loses.
		waitUntilShowing(OpponentAttemptDialog.class).findViewById(R.id.ok_button).performClick();
		expect("{\"operation\":\"CheckAttemptResponse\",\"params\":[{\"response\":true}]}");
		assertEquals(game.getString(R.string.lose_label), text(waitForResult(), R.id.dialog_title));
	}

	@Test
	public void theLinkDroppingMidGameEndsTheGameWithAConnectionError() throws Exception {
		startAsClient();
		ask("hat");
		// Closing the feeder ends the stream the app reads from, just as a dropped link would.
		link.getInputStreamFeeder().close();
		waitUntil(() -> game.isFinishing());
		assertEquals(game.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusingToTurnBluetoothOnLeavesWithAToast() {
		// No test enables the adapter here, as openDeviceList does, so the button asks to turn
		// Bluetooth on.
		main.findViewById(R.id.play_bluetooth_button).performClick();
		ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		// Answering the enable request with RESULT_CANCELED makes the main screen leave with the
		// toast checked next.
		shadowOf(main).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
		assertEquals(main.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asServerWhenThePeerChoosesLastIWaitForItsFirstMove() throws Exception {
		startAsServer();
		((ViewGroup) waitUntilShowing(ChooseCharacterDialog.class).findViewById(R.id.response_layout)).getChildAt(0).performClick();

		receive("{\"operation\":\"ChoosedCharacter\",\"params\":[true]}");
		expect("{\"operation\":\"OpponentQuestion\",\"params\":[]}");
		// Idling lets posted UI work settle before the wait view is checked; this phone must still
		// wait for the peer's first question.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(isWaiting());
		receive("{\"operation\":\"AskQuestion\",\"params\":[{\"question\":\"hat\",\"response\":false}]}");
		waitUntilShowing(OpponentQuestionDialog.class);
	}

	/** I am ready while the link to the peer is still being made; the signal goes out once it is up. */
	@Test
	public void theReadySignalWaitsForTheLinkBeingMade() throws Exception {
		GuessTheCharacterApp app = (GuessTheCharacterApp) main.getApplication();
		// A new chat service with a null handler replaces the app's, so the connect below starts
		// from a fresh state.
		app.mChatService = new BluetoothChatService(app, null);
		BluetoothPlayerLogic logic = new BluetoothPlayerLogic(new Handler(Looper.getMainLooper()), main, peer, database);
		// The socket is taken before connecting, so blockConnect holds the connect call made on
		// the next line.
		link = shadowOf(peer.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		link.blockConnect();
		// A blocked connect would stall the test thread, so it runs on its own thread.
		new Thread(() -> app.mChatService.connect(peer, false)).start();
		waitUntil(() -> app.mChatService.getState() == BluetoothChatService.STATE_CONNECTING);
		shadowOf(Looper.getMainLooper()).idle();
		logic.imReady();
		// 1500 ms spans more than one of the logic's one-second polls while the link is still
		// blocked, so no ready message can leave early.
		Thread.sleep(1500);
		link.unblockConnect();
		// Once the connect is released, the ready signal goes out as ChoosedCharacter.
		expect("{\"operation\":\"ChoosedCharacter\",\"params\":[true]}");
	}

	/** The peer connects to my listening game, which then starts. */
	private void startAsServer() throws Exception {
		DeviceListActivity_v2 list = openDeviceList();
		// deviceConnected on the socket the app listens on acts as the peer connecting and returns
		// the socket accepted for it.
		link = shadowOf(shadowOf(Radio.listening).deviceConnected(peer));
		// The list closes by itself once the connection is made, so the test waits for that before
		// starting the game.
		waitUntil(() -> list.isFinishing());
		startGame(list);
	}

	/** Picks the paired peer in the device list; the game connects to it, the peer chooses, then I do. */
	private void startAsClient() throws Exception {
		DeviceListActivity_v2 list = openDeviceList();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		// Row 0 is the only bonded device, the peer set in openDeviceList.
		paired.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		startGame(list);
		// Taken after the game starts; RadioDevice makes the game's insecure client socket this
		// same one.
		link = shadowOf(peer.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		chooseMyCharacter();
		waitUntilMyMove();
	}

	private DeviceListActivity_v2 openDeviceList() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Enabled, so the button opens the device list instead of asking to turn Bluetooth on.
		shadowOf(adapter).setEnabled(true);
		// One bonded device gives the paired list a single row.
		shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
		main.findViewById(R.id.play_bluetooth_button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(DeviceListActivity_v2.class, intent).setup().get();
	}

	/** Hands the list's result to the main screen, which starts the game. */
	private void startGame(DeviceListActivity_v2 list) {
		// The list's result code and intent are passed on unchanged, as the framework would do on
		// finish.
		shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The game is started in Bluetooth mode, marked by the action extra.
		assertEquals("BLUETOOTH", intent.getStringExtra("action"));
		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/** The peer says it has chosen, then I pick the first character and say so. */
	private void chooseMyCharacter() throws Exception {
		receive("{\"operation\":\"ChoosedCharacter\",\"params\":[true]}");
		ChooseCharacterDialog choose = waitUntilShowing(ChooseCharacterDialog.class);
		// The pick is made only once the wait view is hidden.
		waitUntil(() -> !isWaiting());
		((ViewGroup) choose.findViewById(R.id.response_layout)).getChildAt(0).performClick();
		expect("{\"operation\":\"ChoosedCharacter\",\"params\":[true]}");
	}

	private void ask(String key) throws Exception {
		// Question buttons are laid out in the order of the definition map's keys, so the key's
		// place there is its child index; a missing key gives -1 and the click fails.
		int index = new ArrayList<String>(database.getPropertiesDefinition().keySet()).indexOf(key);
		game.findViewById(R.id.question_button).performClick();
		((ViewGroup) game.findViewById(R.id.question_layout)).getChildAt(index).performClick();
		waitUntilShowing(QuestionDialog.class).findViewById(R.id.ok_button).performClick();
		// The outgoing question always carries response false; the peer answers with
		// CheckResponse.
		expect("{\"operation\":\"AskQuestion\",\"params\":[{\"question\":\"" + key + "\",\"response\":false}]}");
	}

	private void receive(String json) throws IOException {
		link.getInputStreamFeeder().write(json.getBytes());
		// The flush makes the bytes readable from the other end at once.
		link.getInputStreamFeeder().flush();
	}

	/** Waits until this phone has written json (everything it writes is kept in order). */
	private void expect(String json) throws Exception {
		PipedInputStream sink = link.getOutputStreamSink();
		waitUntil(() -> {
			// Each byte becomes one char, so only single-byte text matches exactly.
			while (sink.available() > 0)
				sent.append((char) sink.read());
			return sent.indexOf(json) >= 0;
		});
		// Unmatched text before the match is dropped too, so a later expect cannot match an older
		// message.
		sent.delete(0, sent.indexOf(json) + json.length());
	}

	private void waitUntilMyMove() throws Exception {
		waitUntil(() -> !isWaiting());
	}

	// The wait view is shown while it is the peer's move or while a reply is pending.
	private boolean isWaiting() {
		return game.findViewById(R.id.wait_text_view).getVisibility() == View.VISIBLE;
	}

	private String name(int boardNumber) {
		// Indexes the database list directly, with no offset.
		return database.getCharacters().get(boardNumber).getName();
	}

	private Dialog waitForResult() throws Exception {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only a plain Dialog, not a subclass, that holds an image view counts as the result
			// dialog.
			return d != null && d.getClass() == Dialog.class && d.findViewById(R.id.image) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	private <T extends Dialog> T waitUntilShowing(Class<T> type) throws Exception {
		// Filled by the last poll only, because waitUntil stops as soon as the list is non-empty;
		// the first dialog found in shown order is returned.
		List<T> found = new ArrayList<T>();
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (type.isInstance(d) && d.isShowing())
					found.add(type.cast(d));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	// Polls for up to 10 seconds, running due main-looper work and then sleeping 50 ms between
	// checks, so posted UI updates happen while the test waits.
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** The radio: keeps the socket the app listens on, so the test can connect to it. */
	@Implements(BluetoothAdapter.class)
	public static class Radio extends ShadowBluetoothAdapter {
		/**
		 * Static, so the test can reach the server socket the app created; each new listen
		 * replaces it.
		 */
		static BluetoothServerSocket listening;

		@Implementation
		protected BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) {
			// Records the socket and still returns it to the app, so the listen goes on unchanged.
			return listening = super.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
		}
	}

	/** The radio: an insecure client link is the shadow's one client socket, as a secure one is. */
	@Implements(BluetoothDevice.class)
	public static class RadioDevice extends ShadowBluetoothDevice {
		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			// Delegates to the secure call, so an insecure connect gets the socket the test fed.
			return createRfcommSocketToServiceRecord(uuid);
		}
	}
}
