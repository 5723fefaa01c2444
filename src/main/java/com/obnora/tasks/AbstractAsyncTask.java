/*
 * Runs one server request off the main thread and hands the result to a Handler as a Bundle.
 * onPreExecute may show a progress bar through Utility. doInBackground sends the first RequestVO
 * to AndroidServer.callServer with the configured server URL. onPostExecute sorts the raw response
 * into a "resultJSON" or an "ERROR" entry, tagged with "operation". The setters must be called
 * before execute, because these callbacks read the fields when they run.
 */
package com.obnora.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obnora.AndroidServer;
import com.obnora.util.Utility;
import com.obnora.vo.RequestVO;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe che implementa un AsyncTask.
 * 
 * @see AsyncTask
 */
public class AbstractAsyncTask extends AsyncTask<RequestVO, String, String> {
	private Handler handler;

	private Activity context;

	private String progressBarMessage;

	private boolean progressCancelable = true;

	private boolean dialogVisible = true;

	/**
	 * True only while a server call is under way: doInBackground sets it, and onPostExecute,
	 * onCancelled and cancelTask clear it. With an empty operation it is never set.
	 */
	private boolean running = false;

	private String operation;
	
	private String serverUrl;

	public AbstractAsyncTask(Handler handler, Activity context) {
		super();
		this.handler = handler;
		this.context = context;
	}

	public boolean isRunning() {
		return running;
	}

	public void setProgressBarMessage(String progressBarMessage) {
		this.progressBarMessage = progressBarMessage;
	}

	public void setDialogVisible(boolean visible) {
		this.dialogVisible = visible;
	}

	public void setProgressCancelable(boolean progressCancelable) {
		this.progressCancelable = progressCancelable;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Clears only the flag. The background call still finishes and its result is still delivered,
	 * because isCancelled stays false.
	 */
	public void cancelTask() {
		running = false;
	}
	
	public void setServerUrl(String serverUrl) {
	    this.serverUrl = serverUrl;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialogVisible == true) {
			// A null message is shown as an empty string rather than passed through.
			if (progressBarMessage == null) {
				Utility.activateProgessBar(context, "", progressCancelable);
			} else {
				Utility.activateProgessBar(context, progressBarMessage,
						progressCancelable);
			}
		}
	}

	@Override
	protected String doInBackground(RequestVO... request) {
		String responseString = null;
		try {
			// An empty or null operation skips the server call entirely, and the Toast is shown
			// on the main thread.
			if (operation == null || operation.equals("")) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Inserire il nome dell'operazione per effettuare la chiamata al servizio." ,
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				// Only the first request is sent; any further ones are ignored.
				RequestVO requestVO = request[0];
				running = true;
				responseString = AndroidServer.callServer(requestVO, context, serverUrl);
			}
		} catch (IOException e) {
			// After an IOException responseString stays null, which onPostExecute reports as
			// "Connection error!".
			e.printStackTrace();
		}
		return responseString;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Utility.removeProgressBar();
		running = false;
	}

	@Override
	protected void onPostExecute(String responseString) {
		// A cancelled task delivers nothing here, and onCancelled removes the progress bar
		// instead.
		if (!isCancelled()) {
			running = false;
			super.onPostExecute(responseString);
			Message myMessage = new Message();
			Bundle resBundle = new Bundle();
			// The operation name is always included, so the handler can match the reply to the
			// call it answers.
			resBundle.putString("operation", operation);
			
			if (responseString != null) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// A JSON object carrying ERROR_TYPE counts as a server error. If it has no
					// ERROR_TEXT, getString throws, the catch below fails to parse the object as
					// an array, and that parse message becomes ERROR.
					if (jsonObject.has("ERROR_TYPE")) {
						resBundle.putString("ERROR", jsonObject.getString("ERROR_TEXT"));
					} else {
						resBundle.putString("resultJSON", responseString);
					}
				} catch (JSONException e) {
					// Not a JSON object: accept the response if it is a JSON array
					try {
						new JSONArray(responseString);
						resBundle.putString("resultJSON", responseString);
					} catch (JSONException jsonException) {
						resBundle.putString("ERROR", jsonException.getMessage());
					} catch (Throwable t) {
						resBundle.putString("ERROR", t.getMessage());
					}
				} catch (NullPointerException e) {
					resBundle.putString("ERROR", "Connection error!");
				} catch (Throwable e) {
					resBundle.putString("ERROR", e.getMessage());
				}
			} else {
				resBundle.putString("ERROR", "Connection error!");
			}
			// The Bundle in obj is the only payload, since what is never set. With no handler the
			// result is dropped, but the progress bar is still removed.
			myMessage.obj = resBundle;
			if(handler != null)
				handler.sendMessage(myMessage);

			Utility.removeProgressBar();
		}
	}
}
