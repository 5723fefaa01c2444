/*
 * Shows the question the player has picked to ask, with its picture and banner ads, and lets the
 * player send it or back out. The caller builds it once with a Handler and then calls showDialog
 * with a question key. showDialog sets the text and image from that key, builds new ad views and
 * shows the window. The send button reports the key with result true. The other button reports
 * result false without a key. Both use operation "question_dialog" and reset the ads first. Unlike
 * the opponent dialogs, back also closes this one; the cancel listener then resets the ads without
 * sending any message.
 */
package com.pelralix.obnora.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.obnora.util.ResourceUtility;
import com.obnora.util.SoundUtility;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

/**
 * Dialog to show the player questions
 * The dialog is also responsible for the generating and disposal of the ads
 */
public class QuestionDialog extends Dialog {

    //Dialog UI objects
    private LinearLayout dialogCharacter;
    private TextView questionText;
    private ImageView questionImage;
    private AdView googleAdView;
    private MMAdView mmAdView;
    /**
     * Built on the constructing thread's looper and used only for the delayed Google ad load,
     * which resetDialog clears.
     */
    private Handler adHandler = new Handler();
    /**
     * Cast from the context, so the dialog must be built from an AbstractActivity, or the
     * constructor throws ClassCastException.
     */
    private AbstractActivity activity;
    /**
     * Set by showDialog and read only by the send button.
     */
    private String key;
    /**
     * Receives a Message from either button, but none when the dialog is cancelled.
     */
    private Handler handler;

    public QuestionDialog(Context context, final Handler handler) {
        super(context);
        activity = (AbstractActivity) context;
        this.handler = handler;
        // Inflated once with no parent and reused, so ad views stay in it until resetDialog
        // removes them.
        dialogCharacter = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_question, null);
        final Button okButton = (Button) dialogCharacter.findViewById(R.id.ok_button);
        final Button revertButton = (Button) dialogCharacter.findViewById(R.id.revert_button);
        questionText = (TextView) dialogCharacter.findViewById(R.id.dialog_title);
        questionImage = (ImageView) dialogCharacter.findViewById(R.id.question_image);
        // The shared layout has a suggestion view that this dialog has no use for, so it is hidden
        // with GONE and takes no space.
        final View question = dialogCharacter.findViewById(R.id.question_suggestion);
        question.setVisibility(View.GONE);
        okButton.setSoundEffectsEnabled(false);
        revertButton.setSoundEffectsEnabled(false);
        // Only the send button's label is set here; the other button keeps the text from the
        // layout.
        okButton.setText(getContext().getResources().getString(R.string.send_label));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset comes first, so the ads are removed and the delayed load is cancelled
                // before the handler acts.
                resetDialog();
                SoundUtility.playSound(R.raw.click, activity, false);
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("operation", "question_dialog");
                // The chosen question key goes back with result true, so the receiver knows which
                // question to send.
                bundle.putString("key", key);
                bundle.putBoolean("result", true);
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
                bundle.putString("operation", "question_dialog");
                // No key is added for this button, so the receiver gets only operation
                // "question_dialog" and result false.
                bundle.putBoolean("result", false);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // Back or an outside tap resets the dialog as the buttons do.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetDialog();
            }
        });
        // This must come before setContentView, because Android does not allow window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the opponent dialogs, this one can be cancelled by back. No message reaches the
        // handler then; the cancel listener above resets the ads.
        setCancelable(true);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(dialogCharacter);
    }

    public void showDialog(String key) {
        this.key = key;
        // The title is the player label, a space, then the string resource found from the key.
        questionText.setText(getContext().getResources().getString(R.string.player_question_label) + " "
                + getContext().getResources().getString(ResourceUtility.getStringIdByString(getContext(), key)));
        // The picture is looked up by the lower-cased key, so a key "Hat" loads the drawable
        // stored under "hat".
        questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable(key.toLowerCase()));
        // Ads are rebuilt on each show, after the previous ones were removed by a button or by
        // cancelling.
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
                // otherwise the default banner.
                width = GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH;
                height = GuessTheCharacterApp.IAB_LEADERBOARD_HEIGHT;
            } else if (app.canFit(GuessTheCharacterApp.MED_BANNER_WIDTH)) {
                width = GuessTheCharacterApp.MED_BANNER_WIDTH;
                height = GuessTheCharacterApp.MED_BANNER_HEIGHT;
            }
            mmAdView.setWidth(width);
            mmAdView.setHeight(height);
            // Converts the dp sizes to pixels; for example, 468 dp at density 1.5 gives 702 px,
            // and the int cast drops any fraction.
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
            // The delay comes from resources, in milliseconds; loadAd runs only after it.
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
            // The banner spans the full width of the dialog and takes only the height it needs. It
            // is appended after the existing views.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogCharacter.addView(googleAdView, layoutParams);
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
        // Only removed, and removeView leaves the layout unchanged if the request never completed
        // and the view was never added.
        if (mmAdView != null) {
            dialogCharacter.removeView(mmAdView);
        }
    }

}
