/*
 * Shows a yes/no dialog asking whether the opponent's guess of a character is right, with that
 * character's name and picture and banner ads under them. The caller builds it once with a Handler
 * and then calls showDialog for each guess. showDialog fills in the text and image, builds new ad
 * views and shows the window. Either button calls resetDialog to remove the ads, plays a click and
 * dismisses. It then sends the handler a Bundle with operation "opponent_attempt_dialog" and
 * result true for yes or false for no. The dialog cannot be cancelled, so the buttons are the only
 * way to close it, and each close resets the ads.
 */
package com.pelralix.obnora.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelralix.obnora.AbstractActivity;
import com.pelralix.obnora.GuessTheCharacterApp;
import com.pelralix.obnora.R;
import com.obnora.util.DrawableUtility;
import com.obnora.util.SoundUtility;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

/**
 * Dialog to confirm the opponent answer (character attempt)
 * The dialog is also responsible for the generating and disposal of the ads
 */
public class OpponentAttemptDialog extends Dialog {

    //Dialog UI objects
    private LinearLayout dialogCharacter;
    private TextView questionText;
    private ImageView questionImage;
    private AdView googleAdView;
    private MMAdView mmAdView;
    /**
     * Built on the thread that constructs the dialog, so the delayed ad load runs on that thread's
     * looper. It only ever holds that load, which lets resetDialog clear everything it has queued.
     */
    private Handler adHandler = new Handler();
    /**
     * The context is cast here, so the dialog must be built from an AbstractActivity, or the
     * constructor throws ClassCastException.
     */
    private AbstractActivity activity;
    /**
     * Receives one Message per button tap. The receiver tells dialogs apart by the "operation"
     * string in the data Bundle.
     */
    private Handler handler;

    public OpponentAttemptDialog(Context context, final Handler handler) {
        super(context);
        activity = (AbstractActivity) context;
        this.handler = handler;
        // Inflated once with no parent and reused for every show, so any ad view added to it stays
        // until resetDialog removes it.
        dialogCharacter = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_question, null);
        final Button okButton = (Button) dialogCharacter.findViewById(R.id.ok_button);
        final Button revertButton = (Button) dialogCharacter.findViewById(R.id.revert_button);
        questionText = (TextView) dialogCharacter.findViewById(R.id.dialog_title);
        questionImage = (ImageView) dialogCharacter.findViewById(R.id.question_image);
        okButton.setText(getContext().getResources().getString(R.string.yes_label));
        revertButton.setText(getContext().getResources().getString(R.string.no_label));
        // System click sounds are off so that only the game's own click sound plays when a button
        // is tapped.
        okButton.setSoundEffectsEnabled(false);
        revertButton.setSoundEffectsEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset comes first, so the ad views are out of the layout and the delayed
                // load is cancelled before the dialog closes and the handler acts on the answer.
                resetDialog();
                SoundUtility.playSound(R.raw.click, activity, false);
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("operation", "opponent_attempt_dialog");
                bundle.putBoolean("result", true);
                // Only the data Bundle is filled in and what stays 0, so the receiver must read
                // the Bundle, for example operation "opponent_attempt_dialog" with result true.
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        revertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog();
                SoundUtility.playSound(R.raw.click, activity, false);
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("operation", "opponent_attempt_dialog");
                // Same message as the yes button except that result is false.
                bundle.putBoolean("result", false);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // This must come before setContentView, because Android does not allow window features to
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do nothing, so every close goes through a button, which sends a
        // message and resets the ads.
        setCancelable(false);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(dialogCharacter);
    }

    public void showDialog(String characterName) {
        // The title is the opponent label, a space, then the response label with each "x"
        // character replaced by the name; for a label "x?" and the name "Ana" this gives "Ana?".
        questionText.setText(getContext().getResources().getString(R.string.opponent_question_label) + " "
                + getContext().getResources().getString(R.string.response_label).replace("x", characterName));
        // The picture is looked up by the lower-cased name, so "Ana" loads the drawable stored
        // under "ana".
        questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable(characterName.toLowerCase()));
        // Ads are rebuilt on each show, and the views from the previous show were removed when one
        // of its buttons ran resetDialog.
        createAdComponents();
        show();
    }

    /**
     * Creates the ad components used in the dialog
     */
    private void createAdComponents() {
        //Generate the ad components according to global flags
        GuessTheCharacterApp app = (GuessTheCharacterApp) getContext().getApplicationContext();
        //Millennial Media ad
        int width = GuessTheCharacterApp.BANNER_AD_WIDTH;
        // The plain banner size is the default. It is kept when neither larger format fits.
        int height = GuessTheCharacterApp.BANNER_AD_HEIGHT;
        if (app.isMMediaAdsEnabled()) {
            mmAdView = new MMAdView(getContext());
            // Kept in a final local so the callback can compare it with mmAdView after a later
            // show has replaced the field.
            final MMAdView requestedAdView = mmAdView;
            mmAdView.setApid(app.getMMediaApid());
            MMRequest request = new MMRequest();
            mmAdView.setMMRequest(request);
            mmAdView.setId(MMSDK.getDefaultAdId());
            //Resize the ad according to the devices resolution
            if (app.canFit(GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH)) {
                // Widest first: leaderboard if canFit accepts its width, otherwise medium banner,
                // otherwise the default banner set above.
                width = GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH;
                height = GuessTheCharacterApp.IAB_LEADERBOARD_HEIGHT;
            } else if (app.canFit(GuessTheCharacterApp.MED_BANNER_WIDTH)) {
                width = GuessTheCharacterApp.MED_BANNER_WIDTH;
                height = GuessTheCharacterApp.MED_BANNER_HEIGHT;
            }
            mmAdView.setWidth(width);
            mmAdView.setHeight(height);
            // The chosen sizes are in dp. applyDimension turns them into pixels for the layout
            // params; for example, 320 dp at density 1.5 gives 480 px, and the int cast drops any
            // fraction.
            int newWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getContext().getResources().getDisplayMetrics());
            int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getContext().getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWidth, newHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mmAdView.setLayoutParams(lp);
            //Make the listener to see the ad status
            mmAdView.getAd(new RequestListener() {
                @Override
                public void MMAdOverlayLaunched(MMAd mmAd) {

                }

                @Override
                public void MMAdOverlayClosed(MMAd mmAd) {

                }

                @Override
                public void MMAdRequestIsCaching(MMAd mmAd) {

                }

                @Override
                public void requestCompleted(MMAd mmAd) {
                    //Show the ad
                    // An earlier request's view was reset already; only the latest one is added.
                    if (isShowing() && requestedAdView == mmAdView) {
                        dialogCharacter.addView(mmAdView);
                    }
                }

                @Override
                public void requestFailed(MMAd mmAd, MMException e) {

                }

                @Override
                public void onSingleTap(MMAd mmAd) {

                }
            });
        }
        //Google Play ad
        if (app.isGoogleAdsEnabled()) {
            // A new AdView on every show, because resetDialog destroys the previous one.
            googleAdView = new AdView(activity);
            googleAdView.setAdUnitId(app.getGoogleAdID());
            googleAdView.setAdSize(AdSize.BANNER);
            //Load the ad after a delay
            // The delay value comes from resources, in milliseconds. The view is added at once but
            // loads its ad only after this delay.
            adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Show the ad
                    final AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
                    // The request marks the emulator as a test device, so test ads are served
                    // there.
                    googleAdView.loadAd(adRequest);
                }
            }, activity.getResources().getInteger(R.integer.google_play_admob_delay));
            // Added with default params after the views already in the layout, so the banner sits
            // at the bottom.
            dialogCharacter.addView(googleAdView);
        }
    }

    /**
     * Disposes the ad components
     */
    public void resetDialog() {
        // A delayed ad load still pending is dropped, so it never reaches a destroyed view.
        adHandler.removeCallbacksAndMessages(null);
        // Null until the first show with Google ads enabled.
        if (googleAdView != null) {
            dialogCharacter.removeView(googleAdView);
            googleAdView.destroy();
        }
        // The Millennial Media view may never have been added if its request had not completed. In
        // that case removeView leaves the layout unchanged.
        if (mmAdView != null) {
            dialogCharacter.removeView(mmAdView);
        }
    }

}
