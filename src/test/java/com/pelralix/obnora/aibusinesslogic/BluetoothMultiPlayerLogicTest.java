/*
 * Checks BluetoothMultiPlayerLogic against a peer that the test scripts by hand. Before each test,
 * setup parses the shipped database, builds the logic for a fixed remote device and completes the
 * character choice. exchange runs one doInBackground call on a worker thread. Meanwhile the test
 * writes the peer's JSON reply into the shadow socket's input feeder, after the logic has sent its
 * own request. The tests cover an answered question, a guess by the peer, and destroy leaving the
 * socket unconnected.
 */
package com.pelralix.obnora.aibusinesslogic;

import static com.pelralix.obnora.aibusinesslogic.CharacterDatabaseTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.pelralix.obnora.BluetoothGameTest;
import com.pelralix.obnora.HelpActivity;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.vo.GWCharacterVO;
import com.pelralix.obnora.vo.QuestionItemVO;
import com.pelralix.obnora.vo.RequestVO;
import com.pelralix.obnora.vo.ResponseVO;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * The older Bluetooth opponent, which makes the link itself. The test plays the other phone and
 * runs each request on a worker thread, as its task would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothGameTest.RadioDevice.class})
public class BluetoothMultiPlayerLogicTest {

	// A single worker runs each doInBackground call, which waits for the peer's reply, off the
	// test thread that has to feed that reply in.
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final GWDatabaseHandler database = new GWDatabaseHandler();
	private BluetoothDevice peer;
	private BluetoothMultiPlayerLogic logic;
	private ShadowBluetoothSocket link;

	@Before
	public void connectToThePeerWhichHasChosen() throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new File("assets/database.xml"), database);
		peer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		logic = new BluetoothMultiPlayerLogic(new Handler(Looper.getMainLooper()), Robolectric.buildActivity(HelpActivity.class).setup().get(), peer, database);
		// The UUID is random, so reaching the logic's link this way relies on the shadowed device
		// returning the same socket whatever UUID it is given; destroyClosesTheLink relies on this
		// too.
		link = shadowOf(peer.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		// Every test starts only after this choice has succeeded.
		assertEquals(true, exchange(request("ChooseCharacter", null), request("ChoosedCharacter", null)).results[0]);
	}

	@Test
	public void myQuestionGetsThePeersAnswer() throws Exception {
		// The peer answers true for "hat", so the result must carry the question together with the
		// peer's answer.
		ResponseVO res = exchange(request("AskQuestion", answer("hat", false)), request("CheckResponse", answer("hat", true)));
		assertEquals("hat", res.results[0]);
		assertEquals(true, res.results[1]);
	}

	@Test
	public void thePeersGuessIsTheCharacterItNames() throws Exception {
		String name = database.getCharacters().get(2).getName();
		// The peer's CheckMyAttempt names a character. The logic turns it into a CheckAttempt
		// carrying the database character with that name; key 2 is simply one of the shipped
		// characters.
		ResponseVO res = exchange(request("OpponentQuestion", null), request("CheckMyAttempt", answer(name, false)));
		assertEquals("CheckAttempt", res.operation);
		assertEquals(name, ((GWCharacterVO) res.results[0]).getName());
	}

	@Test
	public void destroyClosesTheLink() throws Exception {
		logic.destroy();
		assertFalse(peer.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
	}

	/** Runs req; the peer sends reply once this phone has written the request (ChooseCharacter writes none). */
	private ResponseVO exchange(RequestVO req, RequestVO reply) throws Exception {
		Future<ResponseVO> result = worker.submit(() -> logic.doInBackground(req));
		// ChooseCharacter writes nothing, so waiting for output there would only stall. For every
		// other operation the reply follows the request, as it would from a real peer.
		if (!"ChooseCharacter".equals(req.operation))
			BluetoothGameTest.waitUntil(() -> link.getOutputStreamSink().available() > 0);
		link.getInputStreamFeeder().write(reply.toJSON().getBytes());
		link.getInputStreamFeeder().flush();
		BluetoothGameTest.waitUntil(result::isDone);
		// If doInBackground threw, get rethrows the exception wrapped in an ExecutionException,
		// which fails the test.
		return result.get();
	}

	private static RequestVO request(String operation, QuestionItemVO vo) {
		RequestVO req = new RequestVO();
		req.operation = operation;
		req.vo = vo;
		return req;
	}
}
