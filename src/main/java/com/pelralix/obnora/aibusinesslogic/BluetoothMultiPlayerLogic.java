package com.pelralix.obnora.aibusinesslogic;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralix.obnora.AbstractActivity;
import com.pelralix.obnora.IOpponentLogic;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.tasks.TurnAsyncTask;
import com.pelralix.obnora.vo.GWCharacterVO;
import com.pelralix.obnora.vo.QuestionItemVO;
import com.pelralix.obnora.vo.RequestVO;
import com.pelralix.obnora.vo.ResponseVO;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Opponent logic for a game played against another device over Bluetooth.
 */
public class BluetoothMultiPlayerLogic implements IOpponentLogic{
    // Debugging
    private static final String TAG = "BluetoothMultiPlayerLogic";
    private static final boolean D = true;

    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    protected Handler handler;

    private AbstractActivity context;

    // Member fields
    private BluetoothChatService bluetoothService;

    private BluetoothDevice device;

	/**
	 * Local character table, used to look up the character named in an opponent's guess.
	 */
	private Hashtable<Integer, GWCharacterVO> characters;

	/**
	 * Set before each request and cleared when bytes are read; waitOpponent polls it. Volatile, as
	 * the handler writes it on its looper thread.
	 */
	private volatile boolean waiting;

    public BluetoothMultiPlayerLogic(Handler handler, AbstractActivity context, BluetoothDevice device, GWDatabaseHandler databaseHandler) {
        this.handler = handler;
        this.context = context;
        this.device = device;
        characters = databaseHandler.getCharacters();
        bluetoothService = new BluetoothChatService(context, mHandler);
    }

	/**
	 * Cleared when the service reports state 3 or 0, which waitOpponent polls for.
	 */
	private volatile boolean connecting = false;

    /**
     * The Handler that gets information back from the BluetoothService
     */
    private final Handler mHandler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                // State 3 is treated as connected, matching the check in sendMessage; state 0 ends
                // a failed attempt.
                case BluetoothChatService.STATE_NONE:
                case BluetoothChatService.STATE_CONNECTED:
                	connecting = false;
                    break;
                }
                break;
            case MESSAGE_WRITE:
                break;
            case MESSAGE_READ:
                byte[] readBuf = (byte[]) msg.obj;
                waiting = false;
                // construct a string from the valid bytes in the buffer
                message = new String(readBuf, 0, msg.arg1);
                break;
            }
        }
        
    };

	private volatile String message;

	/**
	 * Sends each request as JSON and then reads the reply to it. The parsed reply decides the
	 * resulting operation; without a link nothing is sent and the result is NOT_CONNECTED.
	 */
	protected ResponseVO doInBackground(RequestVO... abstractVOs) {
		RequestVO req = abstractVOs[0];
        waiting = true;
        message = null;

		ResponseVO res = new ResponseVO();

		res.operation = req.operation;

		if(req.operation.equals(OPERATION_CHOOSE_CHARACTER)) {

            connecting = true;
            bluetoothService.connect(device, false);
            waitOpponent();
			res.results = new Serializable[1];
			// Chosen once the opponent's message has come in
			res.results[0] = !waiting;
		} else if(bluetoothService.getState() != BluetoothChatService.STATE_CONNECTED) {
			res.operation = NOT_CONNECTED;
		} else if(OPERATION_ASK_QUESTION.equals(req.operation)) {
            sendMessage(req.toJSON());
            waitOpponent();
            QuestionItemVO q = new RequestVO().fromJSON(message).vo;
            res.results = new Serializable[2];
            res.results[0] = q.question;
            res.results[1] = q.response;
		} else if(OPERATION_OPPONENT_QUESTION.equals(req.operation)) {
            sendMessage(req.toJSON());
            waitOpponent();
            RequestVO requestResultVO = new RequestVO().fromJSON(message);
            // The remote side answers either with a question, which is forwarded as its key, or
            // with a guess, which is turned into CheckAttempt.
            if(requestResultVO.operation.equals(OPERATION_ASK_QUESTION)){
                res.results = new Serializable[1];
                res.results[0] = requestResultVO.vo.question;
            }else if(requestResultVO.operation.equals(OPERATION_CHECK_MY_ATTEMPT)){
                // The guess carries the character's name; the table is keyed by number.
                GWCharacterVO character = null;
                for (GWCharacterVO c : characters.values()) {
                    if (c.getName().equals(requestResultVO.vo.question)) {
                        character = c;
                    }
                }
                res.results = new Serializable[1];
                res.operation = OPERATION_CHECK_ATTEMPT;
                res.results[0] = character;
            }
		} else if(OPERATION_CHECK_ATTEMPT_RESPONSE.equals(req.operation)) {//response for the your last turn
            sendMessage(req.toJSON());
            waitOpponent();
            RequestVO requestResultVO = new RequestVO().fromJSON(message);
			boolean givenResponse = requestResultVO.vo.response;
			if(givenResponse){
				res.operation = OPERATION_YOU_LOSE;
			} else {
				res.operation = OPERATION_ITS_YOUR_TURN;
			}
		} else if(OPERATION_CHECK_MY_ATTEMPT.equals(req.operation)) {
            sendMessage(req.toJSON());
            waitOpponent();
            RequestVO requestResultVO = new RequestVO().fromJSON(message);
			boolean givenResponse = requestResultVO.vo.response;
			res.operation = OPERATION_MY_ATTEMPT_RESPONSE;
			res.results = new Serializable[1];
			res.results[0] = givenResponse;
		} else if(OPERATION_CHECK_RESPONSE.equals(req.operation)) {
            sendMessage(req.toJSON());
            waitOpponent();
			res.operation = OPERATION_ITS_YOUR_TURN;
		}
		return res;
	}

    /**
     * Blocks the calling worker thread, checking once per second, until the connection attempt has
     * ended and a reply message has come in, the link is down or the thread is interrupted.
     */
    private void waitOpponent() {
        while(connecting || waiting && bluetoothService.getState() == BluetoothChatService.STATE_CONNECTED){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }


    @Override
	public String getOpponentName() {
		return null;
	}


	@Override
	public void chooseYourCharacter() {
		TurnAsyncTask task = createAsyncTask();
		RequestVO req = new RequestVO();
		req.operation = OPERATION_CHOOSE_CHARACTER;
	}

	/**
	 * Returns null, and the request-building methods below never execute their requests.
	 */
	private TurnAsyncTask createAsyncTask() {
		return null;
	}


	@Override
	public void sendQuestion(QuestionItemVO questionItemVO) {
		TurnAsyncTask task = createAsyncTask();
		RequestVO req = new RequestVO();
		req.operation = OPERATION_ASK_QUESTION;
		req.vo = questionItemVO;
	}


	@Override
	public void makeYourMove() {
		TurnAsyncTask task = createAsyncTask();
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_OPPONENT_QUESTION;
	}


	@Override
	public void sendResponse(String questionKey, boolean response) {
		TurnAsyncTask task = createAsyncTask();
		QuestionItemVO question = new QuestionItemVO();
		question.question = questionKey;
		question.response = response;
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_CHECK_RESPONSE;
		requestVO.vo = question;
	}


	@Override
	public void sendAttemptResponse(boolean response) {
		TurnAsyncTask task = createAsyncTask();
		QuestionItemVO question = new QuestionItemVO();
		question.response = response;
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_CHECK_ATTEMPT_RESPONSE;
		requestVO.vo = question;
	}


	@Override
	public void sendMyAttempt(String characterName) {
		TurnAsyncTask task = createAsyncTask();
		QuestionItemVO question = new QuestionItemVO();
		question.question = characterName;
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_CHECK_MY_ATTEMPT;
		requestVO.vo = question;
	}


	@Override
	public void imReady() {
	}

    @Override
    public short getFirstTurn() {
        return OPPONENT_TURN;
    }

    @Override
	public void destroy() {
        bluetoothService.stop();
    }

    protected void onPostExecute(ResponseVO responseVO) {
		Message myMessage = new Message();
		Bundle resBundle = new Bundle();
		resBundle.putString("operation", responseVO.operation);
		if(OPERATION_ASK_QUESTION.equals(responseVO.operation)) {
			resBundle.putString("Question", (String) responseVO.results[0]);
			resBundle.putBoolean("QuestionAnswer", (Boolean) responseVO.results[1]);
		} else if(OPERATION_CHOOSE_CHARACTER.equals(responseVO.operation)) {
			resBundle.putBoolean("CharacterChosen", (Boolean) responseVO.results[0]);
		}else if(OPERATION_OPPONENT_QUESTION.equals(responseVO.operation)) {
			resBundle.putString("QuestionKey", (String) responseVO.results[0]);
		}else if(OPERATION_MY_ATTEMPT_RESPONSE.equals(responseVO.operation)) {
			resBundle.putSerializable("MyAttemptResult", responseVO.results[0]);
		}else if(OPERATION_CHECK_ATTEMPT.equals(responseVO.operation)) {
			resBundle.putSerializable("OpponentAttempt", responseVO.results[0]);
		}
		myMessage.obj = resBundle;
		handler.sendMessage(myMessage);
	}

	/**
     * Sends a message.
     * @param message  A string of text to send.
     */
    private void sendMessage(String message) {
        // Only send when connected (state 3) and there's actually something to send
        if (bluetoothService.getState() == BluetoothChatService.STATE_CONNECTED && message.length() > 0) {
            // Get the message bytes and tell the BluetoothService to write
            byte[] send = message.getBytes();
            bluetoothService.write(send);
        }
    }
}
