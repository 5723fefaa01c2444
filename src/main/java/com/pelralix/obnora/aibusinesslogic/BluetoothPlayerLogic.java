/*
 * Plays the Bluetooth opponent for a character-guessing game. Each public game action builds a
 * RequestVO and runs it on a new TurnAsyncTask, whose background step calls doInBackground here.
 * That step sends the request as JSON over the application's chat service and, for most
 * operations, blocks until the peer replies. Replies come in through mServiceHandler, which stores
 * the text in message and clears waiting; the background thread polls those two fields.
 * onPostExecute then turns the ResponseVO into a Bundle for the caller's handler, so a request
 * only succeeds while the service reports state 3. message and the flags are volatile, as the
 * handler writes them on its looper thread.
 */
package com.pelralix.obnora.aibusinesslogic;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralix.obnora.AbstractActivity;
import com.pelralix.obnora.GuessTheCharacterApp;
import com.pelralix.obnora.IOpponentLogic;
import com.pelralix.obnora.R;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.tasks.TurnAsyncTask;
import com.pelralix.obnora.vo.GWCharacterVO;
import com.pelralix.obnora.vo.QuestionItemVO;
import com.pelralix.obnora.vo.ResponseVO;
import com.obnora.util.Utility;
import com.obnora.vo.IParameterDeserializer;
import com.obnora.vo.RequestVO;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;

public class BluetoothPlayerLogic implements IOpponentLogic {
	
	/**
	 * Gates the verbose Log.i calls in the service handler; as a compile-time true they always
	 * run.
	 */
	private static final boolean D = true;
	/**
	 * Last text received from the peer: nulled at the start of each doInBackground, set by the
	 * service handler on MESSAGE_READ, and parsed once waitOpponent returns.
	 */
	private volatile String message;
	/**
	 * waiting is true from the start of a request until a MESSAGE_READ arrives; connecting and
	 * connected follow service state changes, while decisions in doInBackground query the service
	 * through isConnected().
	 */
	private volatile boolean waiting, connecting = false, connected = false;
	/**
	 * Holds the name taken from MESSAGE_DEVICE_NAME, so it is null until that message has arrived.
	 */
	@Override
	public String getOpponentName() {
		return mConnectedDeviceName;
	}

	// Debugging
	private static final String TAG = "BluetoothPlayerLogic";
	// Message types sent from the BluetoothService Handler
		public static final int MESSAGE_STATE_CHANGE = 1;
		public static final int MESSAGE_READ = 2;
		public static final int MESSAGE_WRITE = 3;
		public static final int MESSAGE_DEVICE_NAME = 4;
		public static final int MESSAGE_TOAST = 5;

		// Key names received from the BluetoothService Handler
		public static final String DEVICE_NAME = "device_name";
		public static final String TOAST = "toast";
	
	// Name of the connected device
	private String mConnectedDeviceName;
	
	/**
	 * Caller's handler: passed to every TurnAsyncTask and the target of the result Bundles built
	 * in onPostExecute.
	 */
	protected Handler handler;
	private BluetoothDevice device;
	private AbstractActivity context;
	public boolean characterChoosing = false;
	/**
	 * Installed on the chat service by the constructor, so service events reach this object. Built
	 * with the no-argument Handler constructor, it runs on the looper of the thread that creates
	 * this object, not on the task's background thread. It is the only code that fills message and
	 * clears waiting.
	 */
	private final Handler mServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	        	case MESSAGE_STATE_CHANGE:
                    if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    // service states: 0 none, 1 listening, 2 connecting, 3 connected
                    switch (msg.arg1) {
                        // State 3 is the same value isConnected() and sendMessage test for.
                        case BluetoothChatService.STATE_CONNECTED:
                                connecting = false;
        						connected = true;
                                break;
                        case BluetoothChatService.STATE_CONNECTING:
                                connecting = true;
                                break;
                        case BluetoothChatService.STATE_LISTEN:
                        case BluetoothChatService.STATE_NONE:
                                // Listening or idle both count as a lost link for the connected
                                // flag, and end a connection attempt.
                                Log.i(TAG, "Non connesso!");
                                connecting = false;
                                if(connected) {
                                        //TODO is it right?
    								connected = false;
                                }
                                break;
                    }
                    break;
                case MESSAGE_WRITE:
                    if(D) Log.i(TAG, "MESSAGE_WRITE: ");
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
           			    // msg.arg1 is the count of valid bytes, e.g. a 1024-byte buffer with arg1
           			    // 40 yields a 40-byte decode in the default charset. Each read replaces
           			    // message, and clearing waiting releases waitOpponent.
           			    message = readMessage;
           			    waiting = false;
           			    
                    if(D) Log.i(TAG, "MESSAGE_RECEIVED: " + readMessage);
                    
                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    if(D) Log.i(TAG, "MESSAGE_DEVICE_NAME: " + mConnectedDeviceName);
                    break;
                case MESSAGE_TOAST:
                    if(D) Log.i(TAG, "MESSAGE_TOAST: " + msg.getData().getString(TOAST));
                    break;
            }
        }
    };
	/**
	 * Every character from the database; used to turn a guessed name from the opponent into a
	 * GWCharacterVO.
	 */
	private Hashtable<Integer, GWCharacterVO> characters;
	
	/**
	 * Non occorre la difficoltà in quanto non siamo online
	 * @param context
	 * @param databaseHandler
	 */
	public BluetoothPlayerLogic(Handler handler, AbstractActivity context, BluetoothDevice device, GWDatabaseHandler databaseHandler) {
		this.handler = handler;
		this.context = context;
		this.device = device;
		// Loads the characters once, up front, for the whole game.
		characters = databaseHandler.getCharacters();
		GuessTheCharacterApp application = (GuessTheCharacterApp) context.getApplication();
        // Without a chat service no events arrive here and isConnected() stays false, so every
        // request ends as NOT_CONNECTED.
        if (application.mChatService != null) {
        	application.mChatService.changeHandler(mServiceHandler);
        }
	}
	
	/**
	 * Esegue la richiesta verso l'avversario e ne restituisce l'esito
	 */
	protected ResponseVO doInBackground(RequestVO... params) {

		// Only the first request is handled; any further params are ignored.
		RequestVO req = params[0];

		// waiting is raised before anything is sent, so a reply that arrives quickly clears it
		// rather than being overwritten later.
		waiting = true;
		this.message = null;
		ResponseVO res = new ResponseVO();
		try {
			res.operation = req.operation;
		
			// Waits for the peer to send any message, then reports whether a character is chosen
			// (results[0] is false when the link ended first).
			if(req.operation.equals(OPERATION_CHOOSE_CHARACTER)) {
				long start = System.currentTimeMillis();
				//attendo la connessione
				while(connecting) {
					try {
						Thread.sleep(1000);
						// Checked after each 1 s sleep, so the wait ends after at most about 31 s.
						if(System.currentTimeMillis() - start > 30000) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if(isConnected()) {
					//TODO: sincronizzo (credo...)
					waitOpponent();
					res.results = new Serializable[1];
					res.results[0] = !waiting;
				} else {
					//TODO: controllare come riconosco di essere disconnesso
					res.operation = NOT_CONNECTED;
				}
			} else if(OPERATION_CHOOSED_CHARACTER.equals(req.operation)) {
				// Announces readiness without waiting for a reply, with a shorter 10 s connection
				// wait.
				long start = System.currentTimeMillis();
				//attendo la connessione
				while(connecting) {
					try {
						Thread.sleep(1000);
						if(System.currentTimeMillis() - start > 10000) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if(isConnected()) {
					sendMessage(req.toJSON());
				} else {
					//TODO: controllare come riconosco di essere disconnesso
					res.operation = NOT_CONNECTED;
				}
				
			} else if (OPERATION_ASK_QUESTION.equals(req.operation)) {
				// Sends our question, then blocks for the peer's reply, whose first param carries
				// the question together with its yes/no answer.
				sendMessage(req.toJSON());
				
				waitOpponent();
				
				if(isConnected()) {					
					RequestVO requestResultVO = new RequestVO().fromJSON(this.message, new IParameterDeserializer() {
						@Override
						public Serializable deserialize(int index, String parameterValue) {
							return new QuestionItemVO().fromJSON(parameterValue);
						}
					});
					
					//in results[0] metto la domanda in results[1] la risposta
					QuestionItemVO questionItemVO = (QuestionItemVO)requestResultVO.params[0];
					// A reply without a question item is reported the same way as a lost link.
					if(questionItemVO != null) {
						res.results = new Serializable[2];
						res.results[0] = questionItemVO.question;
						res.results[1] = questionItemVO.response;
					} else {
						res.operation = NOT_CONNECTED;
					}
				} else {
					res.operation = NOT_CONNECTED;
				} 
				
			} else if (OPERATION_OPPONENT_QUESTION.equals(req.operation)) {
				// Hands the turn to the peer, whose reply is either a question (AskQuestion) or a
				// guess (CheckMyAttempt).
				sendMessage(req.toJSON());

				waitOpponent();
				
				if(isConnected()) {	
					// l'avversario può fare una domanda (AskQuestion) o un tentativo (CheckMyAttempt)
					RequestVO requestResultVO = new RequestVO().fromJSON(this.message, new IParameterDeserializer() {
						@Override
						public Serializable deserialize(int index, String parameterValue) {
							return new QuestionItemVO().fromJSON(parameterValue);
						}
					});
					
					// For a question, the result keeps the OpponentQuestion operation and carries
					// only the question key, as onPostExecute expects.
					if(requestResultVO.operation.equals(OPERATION_ASK_QUESTION)) {
						//in results[0] metto la domanda
						res.results = new Serializable[1];
						res.results[0] = ((QuestionItemVO)requestResultVO.params[0]).question;
					} else if(requestResultVO.operation.equals(OPERATION_CHECK_MY_ATTEMPT)) {
						// Linear scan by name. With duplicate names the last match wins; with no
						// match find stays null and null is returned as the attempt.
						Collection<GWCharacterVO> values = characters.values();
						GWCharacterVO find = null;
						for (GWCharacterVO gwCharacterVO : values) {
							if(gwCharacterVO.getName().equals(((QuestionItemVO)requestResultVO.params[0]).question)) {
								find = gwCharacterVO;
							}
						}
						res.results = new Serializable[1];
						res.operation = OPERATION_CHECK_ATTEMPT; 
						res.results[0] = find;
					}
					
					
				} else {
					res.operation = NOT_CONNECTED;
				} 
			} else if (OPERATION_CHECK_ATTEMPT_RESPONSE.equals(req.operation)) {
				// Sends our verdict on the opponent's guess. A correct guess ends the game at once
				// with no reply awaited; otherwise the peer's acknowledgement passes the turn
				// back.
				sendMessage(req.toJSON());
				// params[0] must be a QuestionItemVO with response set, as sendAttemptResponse
				// builds it.
				QuestionItemVO questionItemVO = (QuestionItemVO)req.params[0];
				
				if(questionItemVO.response) {
					res.operation = OPERATION_YOU_LOSE;
				} else {
					waitOpponent();
					if(isConnected()) {	
						res.operation = OPERATION_ITS_YOUR_TURN;
					} else {
						res.operation = NOT_CONNECTED;
					}
				}
			} else if(OPERATION_CHECK_MY_ATTEMPT.equals(req.operation)) {
				// Sends our guess and waits for the peer's verdict, returned as a boolean under
				// MyAttemptResponse.
				sendMessage(req.toJSON());
				waitOpponent();
				if(isConnected()) {	
					RequestVO opponentRequestResultAttempt = new RequestVO().fromJSON(this.message, new IParameterDeserializer() {
						@Override
						public Serializable deserialize(int index, String parameterValue) {
							return new QuestionItemVO().fromJSON(parameterValue);
						}
					});
					
					QuestionItemVO attemptResult = (QuestionItemVO)opponentRequestResultAttempt.params[0];
					res.operation = OPERATION_MY_ATTEMPT_RESPONSE;
					res.results = new Serializable[1];
					res.results[0] = attemptResult.response;
				} else {
					res.operation = NOT_CONNECTED;
				} 
				
			} else if(OPERATION_CHECK_RESPONSE.equals(req.operation)) {
				//CheckResponse è semplicemente l'opposto della altre
				// 
				//res in questo caso mi serve per mostrare che ho ricevuto la risposta
				sendMessage(req.toJSON());
				
				// After we answer the peer's question, any next message from the peer hands the
				// turn to us.
				waitOpponent();
				if(isConnected()) {	
					res.operation = OPERATION_ITS_YOUR_TURN;
				} else {
					res.operation = NOT_CONNECTED;
				} 
			}
		} catch (Throwable t) {
			// Any failure, including a cast or parse error on a malformed reply, is reported as a
			// lost connection.
			res.operation = NOT_CONNECTED;
		}
		return res;
	}

	private boolean isConnected() {
		// The state is read live on every call, not taken from the connected flag.
		GuessTheCharacterApp application = (GuessTheCharacterApp) context.getApplication();
		return application.mChatService != null && application.mChatService.getState() == BluetoothChatService.STATE_CONNECTED; 
	}

	private void waitOpponent() {
		// Polls once a second with no timeout; returns when a reply clears waiting, the service
		// leaves state 3 or the thread is interrupted.
		while(waiting && isConnected()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@Override
	public void chooseYourCharacter() {
		TurnAsyncTask task = createAsyncTask();
		// Only character choice runs without the progress dialog.
		task.setProgressDialogVisible(false);
		RequestVO req = new RequestVO();
		req.operation = OPERATION_CHOOSE_CHARACTER;
		task.execute(req);		
	}

	@Override
	public void sendQuestion(QuestionItemVO questionItemVO) {
		TurnAsyncTask task = createAsyncTask();		
		
		// Each action builds one request; its operation string selects the doInBackground branch,
		// and its params travel to the peer as JSON.
		RequestVO request = new RequestVO();
		request.operation = OPERATION_ASK_QUESTION;
		
		request.params = new Serializable[1];
		request.params[0] = questionItemVO;

		task.execute(request);
	}

	@Override
	public void makeYourMove() {
		TurnAsyncTask task = createAsyncTask();
		
		RequestVO request = new RequestVO();
		// The peer's reply may turn this into a CheckAttempt result instead.
		request.operation = OPERATION_OPPONENT_QUESTION;

		task.execute(request);
	}

	@Override
	public void sendResponse(String questionKey, boolean response) {
		TurnAsyncTask task = createAsyncTask();
		
		QuestionItemVO questionItemVO = new QuestionItemVO();
		// questionKey is sent back to the peer along with our answer.
		questionItemVO.question = questionKey;
		questionItemVO.response = response;
		
		RequestVO request = new RequestVO();
		request.operation = OPERATION_CHECK_RESPONSE;
		request.params = new Serializable[1];
		request.params[0] = questionItemVO;

		task.execute(request);		
	}

	@Override
	public void sendAttemptResponse(boolean response) {
		TurnAsyncTask task = createAsyncTask();
		
		QuestionItemVO questionItemVO = new QuestionItemVO();
		// Only the verdict is set; the question field stays unset.
		questionItemVO.response = response;
		
		RequestVO request = new RequestVO();
		request.operation = OPERATION_CHECK_ATTEMPT_RESPONSE;
		request.params = new Serializable[1];
		request.params[0] = questionItemVO;

		task.execute(request);
	}

	@Override
	public void sendMyAttempt(String characterName) {
		TurnAsyncTask task = createAsyncTask();
		
		QuestionItemVO questionItemVO = new QuestionItemVO();
		// The guessed name travels in the question field, which the receiving side matches against
		// character names.
		questionItemVO.question = characterName;
		
		RequestVO request = new RequestVO();
		request.operation = OPERATION_CHECK_MY_ATTEMPT;
		request.params = new Serializable[1];
		request.params[0] = questionItemVO;

		task.execute(request);
	}

	@Override
	public void imReady() {
		TurnAsyncTask task = createAsyncTask();
		RequestVO req = new RequestVO();
		req.operation = OPERATION_CHOOSED_CHARACTER;
		req.params = new Serializable[1];
		// The peer treats any message as the signal, so the value itself is not read here.
		req.params[0] = true; 
		task.execute(req);
	}

	@Override
	public short getFirstTurn() {
		// 1 when this side was given a device, 0 otherwise.
		return (device == null ? OPPONENT_TURN : MY_TURN);
	}

	@Override
	public void destroy() {
		//disconnessione Bluetooth...
		GuessTheCharacterApp application = (GuessTheCharacterApp) context.getApplication();

		if(application.mChatService != null) {
			// Stopping the service ends state 3, which releases any waitOpponent loop still
			// polling.
			application.mChatService.stop();
		}
	}
	
	private TurnAsyncTask createAsyncTask() {
		//TODO: spostare questa roba
		TurnAsyncTask task = new TurnAsyncTask(handler, context) {
			
			@Override
			protected ResponseVO doInBackground(RequestVO... params) {
				return BluetoothPlayerLogic.this.doInBackground(params);
			}
			
			@Override
			protected void onPostExecute(ResponseVO responseVO) {
				if(!isCancelled()) {
					super.onPostExecute(responseVO);
					// The superclass runs first, then the result Bundle is dispatched, and the
					// progress bar is removed last.
					BluetoothPlayerLogic.this.onPostExecute(responseVO);
					Utility.removeProgressBar();
				}
			}
		};
		// The opponent name is formatted in when the task is created, so it may be null before the
		// device name has arrived.
		task.setProgressBarMessage(String.format(context.getResources().getString(R.string.opponent_wait_label), getOpponentName()));
		return task;
	}

	/**
	 * Every result carries its operation string. Only the five operations listed add extras, so
	 * NOT_CONNECTED, ItsYourTurn and OpponentWin reach the handler with the operation alone, in
	 * obj with what left at 0.
	 */
	protected void onPostExecute(ResponseVO responseVO) {
		Message myMessage = new Message();
		Bundle resBundle = new Bundle();
		resBundle.putString("operation", responseVO.operation);
		
		if(OPERATION_ASK_QUESTION.equals(responseVO.operation)) {
			resBundle.putString("Question", (String)responseVO.results[0]);
			// results[1] holds the autoboxed Boolean set by the AskQuestion branch.
			resBundle.putBoolean("QuestionAnswer", (Boolean)responseVO.results[1]);
		} else if(OPERATION_CHOOSE_CHARACTER.equals(responseVO.operation)){
			resBundle.putBoolean("CharacterChosen", (Boolean)responseVO.results[0]);
		} else if(OPERATION_OPPONENT_QUESTION.equals(responseVO.operation)){
			resBundle.putString("QuestionKey", (String)responseVO.results[0]);
		} else if(OPERATION_MY_ATTEMPT_RESPONSE.equals(responseVO.operation)) {
			resBundle.putSerializable("MyAttemptResult", responseVO.results[0]);
		} else if(OPERATION_CHECK_ATTEMPT.equals(responseVO.operation)) {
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
		// Expects mChatService to be non-null. Outside state 3 the message is dropped silently,
		// and an empty string is never written.
		Log.i(TAG, "Sending message: " + message);
		GuessTheCharacterApp application = (GuessTheCharacterApp) context.getApplication();
		// Check that we're actually connected before trying anything
        if (application.mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothChatService to write
            byte[] send = message.getBytes();
            // Bytes are taken in the platform default charset, which is the same charset
            // MESSAGE_READ decodes with.
            application.mChatService.write(send);

        }
	}
}
