/*
 * Runs background work that turns a RequestVO into a ResponseVO while a progress dialog is shown.
 * onPreExecute reads the visibility, message and cancelable settings, so the setters must be
 * called before execute. The running flag is set in onPreExecute and cleared in onPostExecute and
 * onCancelled, which also removes the dialog. Subclasses supply the background work itself.
 */
package com.pelralix.obnora.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.pelralix.obnora.vo.ResponseVO;
import com.obnora.util.Utility;
import com.obnora.vo.RequestVO;

public abstract class TurnAsyncTask extends AsyncTask<RequestVO, String, ResponseVO> {

    private boolean progressDialogVisible = true;
    private boolean cancelable = true;
    private String progressBarMessage;
    protected Handler handler;
    private boolean running = false;
    private Context context;

    public boolean isRunning() {
        return running;
    }

    public void setProgressBarMessage(String progressBarMessage) {
        this.progressBarMessage = progressBarMessage;
    }

    public void setProgressDialogVisible(boolean progressDialogVisible) {
        this.progressDialogVisible = progressDialogVisible;
    }

    public TurnAsyncTask(Handler handler, Context context) {
        super();
        this.handler = handler;
        this.context = context;

    }

    /**
     * Only clears the running flag; it does not call cancel, so it never triggers onCancelled.
     */
    public void cancelTask() {
        running = false;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Runs on the UI thread before the background work starts; the dialog is shown only when
     * progressDialogVisible is still true.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;

        if (progressDialogVisible) {
            // A null message falls back to a fixed default text, so setting none still shows a
            // labelled dialog.
            if (progressBarMessage == null) {
                Utility.activateProgessBar(context, "Caricamento...", cancelable);
            } else {
                Utility.activateProgessBar(context, progressBarMessage, cancelable);
            }
        }
    }

    @Override
    protected void onPostExecute(ResponseVO responseVO) {
        super.onPostExecute(responseVO);
        running = false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Removes the dialog even when progressDialogVisible was false.
        Utility.removeProgressBar();
        running = false;
    }

}
